/*
 * Shows the face photo passed in the Intent and checks it against the given name and ID number.
 * initData starts the check at once through getFaceState, which shows pass or fail in tvTip and
 * records the outcome in isSuccess. Tapping tv_set then saves a passed result through
 * saveFaceState, returning RESULT_OK to the caller when the server accepts it, or simply closes
 * the screen. postFaceBean is the body of the verification request.
 */
package com.dralabex.haikepos.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dralabex.haikepos.R;
import com.dralabex.haikepos.http.IRequest;
import com.dralabex.haikepos.http.PostRequest;
import com.dralabex.haikepos.http.RequestJsonListener;
import com.dralabex.haikepos.model.AccountBean;
import com.dralabex.haikepos.utils.AppConfig;
import com.yanzhenjie.nohttp.rest.Response;
import com.calrivo.commom.utils.FileUtils;
import com.calrivo.commom.utils.TimeUtils;
import com.calrivo.commom.utils.Toast;
import com.calrivo.commom.utils.sharepreferences.SharedPreferencesUtil;

import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public class FaceCompleteActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.img_face)
    ImageView imgFace;
    @BindView(R.id.tv_tip)
    TextView tvTip;
    @BindView(R.id.linear_bottom)
    LinearLayout linearBottom;
    /**
     * Raw image bytes from the data extra; they are shown as a bitmap and sent Base64-encoded.
     */
    private byte[] picbyte;
    /**
     * Outcome of the last check; onViewClicked reads it to choose between saving and closing.
     */
    private boolean isSuccess;
    private String mName;
    private String mIdcard;

    @Override
    public int getLayoutId() {
        return R.layout.activity_face_complete;
    }

    @Override
    public void initData() {
        super.initData();
        tvTitle.setText("人脸识别");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        picbyte = getIntent().getByteArrayExtra("data");
        mName = getIntent().getStringExtra("name");
        mIdcard = getIntent().getStringExtra("idcard");
        // If getPicFromBytes returns null the image view stays empty, but the check still runs.
        Bitmap bitmap = FileUtils.getPicFromBytes(picbyte);
        if (bitmap != null)
            imgFace.setImageBitmap(bitmap);
        getFaceState();
    }

    private void getFaceState() {

        // Base64.DEFAULT wraps its output every 76 characters, so the photo string contains line
        // breaks.
        String photo = Base64.encodeToString(picbyte, Base64.DEFAULT);

        // TreeMap keeps its keys sorted, so the map given to getSign iterates as idcard, merno,
        // name, photo, random, rtype.
        Map<String, String> map = new TreeMap<>();
        map.put("merno", "YOUR_MERCHANT_NO");
        map.put("idcard", mIdcard);
        map.put("name", mName);
        map.put("rtype", "face_zx");
        map.put("photo", photo);
        map.put("random", UUID.randomUUID().toString());

        //秘钥进行签名
        String sign = AppConfig.getSign(map);

        // The sign covers only the six fields above; appid, appcode, appsystem and ver are added
        // after signing and go out unsigned.
        map.put("sign", sign);
        map.put("appid", "YOUR_APP_ID");
        map.put("appcode", "YOUR_APP_CODE");
        map.put("appsystem", "0");
        map.put("ver", AppConfig.getVerCode(this) + "");
        // The values are copied from the map into postFaceBean, and that bean is what gets posted.
        postFaceBean bean = new postFaceBean();
        bean.setMerno(map.get("merno"));
        bean.setIdcard(map.get("idcard"));
        bean.setName(map.get("name"));
        bean.setRtype(map.get("rtype"));
        bean.setPhoto(map.get("photo"));
        bean.setRandom(map.get("random"));
        bean.setSign(map.get("sign"));
        bean.setAppid(map.get("appid"));
        bean.setAppcode(map.get("appcode"));
        bean.setAppsystem(map.get("appsystem"));
        bean.setVer(map.get("ver"));

        PostRequest request;

        request = IRequest.post(aty, "https://verify.example/sys/api/faceverify", bean)
                .loading(true);
        request.executeJson(AccountBean.class, new RequestJsonListener<AccountBean>() {
            @Override
            public void onSuccess(Response<AccountBean> response) {
                AccountBean accountBean = response.get();
                // Only a server reply reveals the bottom bar; onFailed updates the text but leaves
                // the bar as it was.
                linearBottom.setVisibility(View.VISIBLE);
                // Only status "1" counts as a pass; any other status shows the red failure text,
                // the same as a failed request.
                if (accountBean.getStatus().equals("1")) {
                    tvTip.setText("人脸识别通过！");
                    tvTip.setTextColor(ContextCompat.getColor(aty, R.color.color_222222));
                    isSuccess = true;
                } else {
                    tvTip.setText("人脸识别失败！");
                    tvTip.setTextColor(ContextCompat.getColor(aty, R.color.color_e94b4b));
                    isSuccess = false;
                }
            }

            @Override
            public void onFailed(int what, Response response) {
                super.onFailed(what, response);
                tvTip.setText("人脸识别失败！");
                tvTip.setTextColor(ContextCompat.getColor(aty, R.color.color_e94b4b));
                isSuccess = false;
            }
        });


    }

    /**
     * Reports the passed check to the shop API. It is only reached when isSuccess is true, so
     * IsFacePass is sent as the string "true". The sign is getSign over timestamp + IUID + user id
     * + a fresh UUID, and the same time and UUID are also sent as timestr and random.
     */
    private void saveFaceState() {
        map.clear();
        map.put("IsFacePass", isSuccess + "");
        String userid = SharedPreferencesUtil.getInstance().getId();
        String time = TimeUtils.getCurrentTimeFull();
        UUID uuid = UUID.randomUUID();
        map.put("random", uuid.toString());
        map.put("sign", AppConfig.getSign(time + SharedPreferencesUtil.getInstance().getIUID() + userid + uuid.toString()));
        map.put("timestr", time);
        map.put("userid", userid);

        PostRequest request;

        request = IRequest.post(aty, "https://api.example/api/Shop/SaveFaceState", map)
                .loading(true);


        request.execute(AccountBean.class, new RequestJsonListener<AccountBean>() {
            @Override
            public void onSuccess(Response<AccountBean> response) {
                AccountBean accountBean = response.get();
                linearBottom.setVisibility(View.VISIBLE);
                // Status "1" hands RESULT_OK back to the caller; otherwise the server message is
                // shown and the screen stays open, so the user can tap again.
                if (accountBean.getStatus().equals("1")) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Toast.show(aty, accountBean.getMsg());
                }
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.tv_set)
    public void onViewClicked() {
        // A failed check closes without setting a result, so the caller receives RESULT_CANCELED.
        if (isSuccess)
            saveFaceState();
        else
            finish();
    }

    /**
     * Holds the eleven fields of the verification request, named the same as the map keys.
     */
    class postFaceBean {

        private String merno;
        private String idcard;
        private String name;
        private String rtype;
        private String photo;
        private String random;
        private String sign;
        private String appid;
        private String appcode;
        private String appsystem;
        private String ver;

        public String getMerno() {
            return merno;
        }

        public void setMerno(String merno) {
            this.merno = merno;
        }

        public String getIdcard() {
            return idcard;
        }

        public void setIdcard(String idcard) {
            this.idcard = idcard;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getRtype() {
            return rtype;
        }

        public void setRtype(String rtype) {
            this.rtype = rtype;
        }

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public String getRandom() {
            return random;
        }

        public void setRandom(String random) {
            this.random = random;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public String getAppid() {
            return appid;
        }

        public void setAppid(String appid) {
            this.appid = appid;
        }

        public String getAppcode() {
            return appcode;
        }

        public void setAppcode(String appcode) {
            this.appcode = appcode;
        }

        public String getAppsystem() {
            return appsystem;
        }

        public void setAppsystem(String appsystem) {
            this.appsystem = appsystem;
        }

        public String getVer() {
            return ver;
        }

        public void setVer(String ver) {
            this.ver = ver;
        }
    }
}
