/*
 * Shows and edits the signed-in user's profile. On widget setup it fetches the user record with a
 * signed GET, fills the mobile, avatar, shop code and shop name views, and caches the record in
 * the application object. Tapping the avatar row opens a one-image picker, crops the image square,
 * and the cropped file returned under request code 300 is compressed and kept as Base64. The name
 * and nickname dialogs only change on-screen text; nothing is sent until the toolbar save action
 * posts the collected changes, then updates the cached record, sets result 200 and closes.
 */
package com.dralabex.haikepos.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.dralabex.haikepos.MyApplication;
import com.dralabex.haikepos.R;
import com.dralabex.haikepos.http.GetRequest;
import com.dralabex.haikepos.http.IRequest;
import com.dralabex.haikepos.http.PostRequest;
import com.dralabex.haikepos.http.RequestJsonListener;
import com.dralabex.haikepos.model.AccountBean;
import com.dralabex.haikepos.model.ApplyNetInfoBean;
import com.dralabex.haikepos.model.UserInfoBean;
import com.dralabex.haikepos.utils.AESOperator;
import com.dralabex.haikepos.utils.AppConfig;
import com.dralabex.haikepos.utils.Utils;
import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.api.widget.Widget;
import com.yanzhenjie.durban.Controller;
import com.yanzhenjie.durban.Durban;
import com.yanzhenjie.nohttp.rest.Response;
import com.calrivo.commom.utils.TimeUtils;
import com.calrivo.commom.utils.Toast;
import com.calrivo.commom.utils.sharepreferences.SharedPreferencesUtil;
import com.calrivo.commom.widget.CircleImageView;
import com.calrivo.commom.widget.IOSEditDialog;
import com.calrivo.commom.widget.LoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class PersonalInfoActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.img_head)
    CircleImageView imgHead;
    @BindView(R.id.tv_user_mobile)
    TextView tvUserMobile;
    @BindView(R.id.tv_user_name)
    TextView tvUserName;
    @BindView(R.id.tv_user_nick)
    TextView tvUserNick;
    @BindView(R.id.tv_shopcode)
    TextView tvShopCode;

    /**
     * Path of the last cropped image; set in handleSelectImage before compression starts.
     */
    private String ImgUrl;
    /**
     * Created on the first image selection and reused for later ones; shown while compressing and
     * dismissed in both compression callbacks.
     */
    private LoadingDialog dialog;
    /**
     * Base64 of the compressed avatar; null until a compression succeeds, and saveHeadInfo sends
     * HeadImg only when it is non-empty.
     */
    private String base64;

    private UserInfoBean mUserInfo;

    /**
     * Set only when the user-name dialog is confirmed with non-empty text, so the shop name loaded
     * from the server into the same view is not sent as LoginUserName.
     */
    private boolean isModifyUserName;

    @Override
    public int getLayoutId() {
        return R.layout.activity_personal_info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injects the annotated view fields and the click handler for btn_save, the avatar row,
        // the name view and the nickname view.
        ButterKnife.bind(this);
    }

    @Override
    public void initActionBar() {
        super.initActionBar();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvTitle.setText("个人资料");
        // The right-side action is the only path that submits profile changes; the btn_save button
        // opens account cancellation instead.
        setRightTitle("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveHeadInfo();
            }
        });
    }

    @Override
    public void initWidget() {
        super.initWidget();
        getUserInfo();
    }

    /**
     * Clears the shared parameter map first so keys from an earlier request are not resent. The
     * sign covers time, the stored IUID, the user id and the random UUID concatenated in that
     * order; IUID is signed but not sent as a parameter.
     */
    private void getUserInfo() {
        String userid = SharedPreferencesUtil.getInstance().getId();
        String time = TimeUtils.getCurrentTimeFull();
        map.clear();
        // A fresh UUID per request makes each signed parameter set differ even when two requests
        // share the same time string.
        UUID uuid = UUID.randomUUID(); //获取一个随机数
        map.put("random", uuid.toString());
        String sign = AppConfig.getSign(time + SharedPreferencesUtil.getInstance().getIUID() + userid + uuid.toString());
        map.put("sign", sign);
        map.put("timestr", time);
        map.put("userid", userid);
        GetRequest request = IRequest.get(aty, "https://pos-api.example/api/User", map).loading(true);
        request.execute(UserInfoBean.class, new RequestJsonListener<UserInfoBean>() {
            @Override
            public void onSuccess(Response<UserInfoBean> response) {
                UserInfoBean personBean = response.get();
                // Status "1" means success; any other status shows the server message and leaves
                // every view as it was.
                if (personBean.getStatus().equals("1")) {
                    // Cached so that saveHeadInfo can later read this record back and edit it.
                    MyApplication.getInstance().setUserInfo(personBean);
                    tvUserMobile.setText(personBean.getUsername());
                    // TextUtils.isEmpty also covers null, so a missing URL is passed as an empty
                    // string with person_touxiang as the error image instead of failing on
                    // toLowerCase.
                    Glide.with(aty)
                            .load(TextUtils.isEmpty(personBean.getHeadImg()) ? "" : personBean.getHeadImg().toLowerCase())
                            .error(R.drawable.person_touxiang)
                            .into(imgHead);

                    // data is decrypted with decryptUserData and then parsed as ApplyNetInfoBean. A
                    // null parse leaves shop code and shop name unchanged.
                    String data = personBean.getData();
                    data = AESOperator.decryptUserData(data);
                    ApplyNetInfoBean applyNetInfoBean = JSON.parseObject(data, ApplyNetInfoBean.class);
                    if (applyNetInfoBean != null) {
                        // Shop name fills the user-name view, which the user-name dialog can later
                        // overwrite.
                        tvShopCode.setText(applyNetInfoBean.getPlatformCode());
                        tvUserName.setText(applyNetInfoBean.getShopName());
                    }
                } else {
                    Toast.show(aty, personBean.getMsg());
                }
            }
        });
    }

    /**
     * Handles taps from the four bound views; btn_save goes to the cancellation screen, not to
     * saving.
     */
    @OnClick({R.id.btn_save, R.id.linear_head_photo, R.id.tv_user_name, R.id.tv_user_nick})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_save://注销
                startActivity(new Intent(aty, CancellationAccountActivity.class));
                break;
            case R.id.linear_head_photo:
                // Picker in multiple-choice mode with camera enabled, two columns and
                // selectCount(1), so at most one path reaches cropImage.
                Album.image(this)
                        .multipleChoice()
                        .widget(Widget.newDarkBuilder(aty)
                                .title("图片")
                                .statusBarColor(getResources().getColor(R.color.color_theme))
                                .toolBarColor(getResources().getColor(R.color.color_theme))
                                .navigationBarColor(Color.WHITE)
                                .mediaItemCheckSelector(Color.GRAY, Color.RED)
                                .bucketItemCheckSelector(Color.RED, Color.YELLOW)
                                .build()
                        )
                        .camera(true)
                        .columnCount(2)
                        .selectCount(1)
                        .onResult(new Action<ArrayList<AlbumFile>>() {
                            @Override
                            public void onAction(@NonNull ArrayList<AlbumFile> result) {
                                // Collects each picked file's path for the cropper, which takes a
                                // list.
                                ArrayList<String> stringArrayList = new ArrayList<>();
                                for (AlbumFile obj : result) {
                                    stringArrayList.add(obj.getPath());
                                }
                                cropImage(stringArrayList);
                            }
                        }).start();
                break;
            case R.id.tv_user_name:
                showUserDialog();
                break;
            case R.id.tv_user_nick:
                showNickDialog();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only code 300, the code cropImage gives Durban, is handled; resultCode is not checked,
        // so a cancelled crop is skipped only through a null intent or an empty path list.
        switch (requestCode) {
            case 300:
                if (data != null) {
                    ArrayList<String> pathList = Durban.parseResult(data);
                    // Only the first cropped path is used; any further paths are ignored.
                    if (pathList.size() > 0) {
                        handleSelectImage(pathList.get(0));
                    }
                }
                break;
        }
    }

    /**
     * 图片裁剪
     */
    private void cropImage(ArrayList<String> imagePathList) {
        // Crops into the app root directory at a 1:1 ratio, output capped at 300 by 300 px and
        // saved as JPEG at quality 90.
        String cropDirectory = Utils.getAppRootPath(this).getAbsolutePath();
        int cropWidth = 300;
        int cropHeight = 300;
        Durban.with(aty)
                .statusBarColor(ContextCompat.getColor(this, R.color.color_theme))
                .toolBarColor(ContextCompat.getColor(this, R.color.color_theme))
                .navigationBarColor(ContextCompat.getColor(this, R.color.color_theme))
                .inputImagePaths(imagePathList)
                .outputDirectory(cropDirectory)
                .maxWidthHeight(cropWidth, cropHeight)
                .aspectRatio(1f, 1f)
                .compressFormat(Durban.COMPRESS_JPEG)
                .compressQuality(90)
                .gesture(Durban.GESTURE_ALL)
                .controller(
                        Controller.newBuilder()
                                .enable(false)
                                .rotation(true)
                                .rotationTitle(true)
                                .scale(true)
                                .scaleTitle(true)
                                .build()
                )
                .requestCode(300)
                .start();
    }

    /**
     * 处理选择的用户头像
     */
    private void handleSelectImage(String path) {
        // One dialog instance is kept for the activity's life rather than one per selection.
        if (dialog == null) {
            dialog = new LoadingDialog(aty);
        }
        ImgUrl = path;

        // The loading dialog is shown only while the activity is not finishing, since its window
        // needs a live activity.
        if (!PersonalInfoActivity.this.isFinishing()) {
            dialog.show();
        }
        File file = new File(ImgUrl);

        final long size = file.length();
        // Luban compresses in the background; only the compressed file, not the cropped one,
        // becomes the preview and the Base64 payload.
        Luban.with(this)
                .load(file)
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                        // TODO 压缩开始前调用，可以在方法内启动 loading UI
                    }

                    @Override
                    public void onSuccess(File file) {
                        Glide.with(aty).load(file).into(imgHead);
                        byte[] bytes = AppConfig.File2byte(file);
                        // Base64.DEFAULT wraps lines; saveHeadInfo sends the string as-is after a
                        // data:image/jpeg prefix.
                        base64 = Base64.encodeToString(bytes, Base64.DEFAULT);
                        dialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // 当压缩过程出现问题时调用
                        Toast.show(aty, "图片压缩失败，请重新拍照或者选择照片！");
                        // On failure base64 and the preview keep their previous values, so an
                        // avatar compressed earlier is still sent on save.
                        dialog.dismiss();
                    }
                }).launch();
    }

    /**
     * 更新用户昵称
     */
    private void showNickDialog() {
        // The confirmed nickname only updates the view; empty input is ignored, keeping the old
        // text. saveHeadInfo reads the nickname back from this view.
        final IOSEditDialog editDialog = new IOSEditDialog(aty);
        editDialog.builder()
                .setTitle("设置用户昵称")
                .setNegativeButton("取消",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        })
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String userText = editDialog.getEditText();
                        if (!TextUtils.isEmpty(userText)) {
                            tvUserNick.setText(userText);
                        }
                    }
                }).show();
    }

    /**
     * 商户设置个人用户名
     */
    private void showUserDialog() {
        final IOSEditDialog editDialog = new IOSEditDialog(aty);
        IOSEditDialog builder = editDialog.builder();
        // The edit view is taken from the builder before title and buttons are set so its input
        // rules can be changed first.
        EditText editText = builder.getEditTextView();
        editText.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS); //输入类型为英文
        final String regular = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890";
        // TextView.setKeyListener also takes the input type from this listener's getInputType.
        editText.setKeyListener(new DigitsKeyListener() {

            @Override
            public int getInputType() {
                return InputType.TYPE_TEXT_VARIATION_PASSWORD;
            }

            @Override
            protected char[] getAcceptedChars() {
                // Characters outside this set are filtered out as typed or pasted, so "ab_1"
                // becomes "ab1".
                return regular.toCharArray();
            }
        });
        builder.setTitle("设置用户名")
                .setSubTitle("用户名只能设置一次，一经提交不可修改")
                .setNegativeButton("取消",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        })
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Non-empty input replaces the shown shop name and sets the flag that
                        // makes saveHeadInfo send it.
                        String userText = editDialog.getEditText();
                        if (!TextUtils.isEmpty(userText)) {
                            tvUserName.setText(userText);
                            isModifyUserName = true;
                        }
                    }
                }).show();
    }

    /**
     * 保存头像信息
     */
    private void saveHeadInfo() {
        // Same parameters and signing as getUserInfo, then each optional field is added only when
        // non-empty; with only a nickname edited the map holds random, sign, timestr, userid and
        // Nickname.
        map.clear();
        String time = TimeUtils.getCurrentTimeFull();
        String userid = SharedPreferencesUtil.getInstance().getId();
        UUID uuid = UUID.randomUUID(); // 获取一个随机数
        map.put("random", uuid.toString());
        String sign = AppConfig.getSign(time + SharedPreferencesUtil.getInstance().getIUID() + userid + uuid.toString());
        map.put("sign", sign);
        map.put("timestr", time);
        map.put("userid", userid);
        if (!TextUtils.isEmpty(base64))
            map.put("HeadImg", "data:image/jpeg;base64," + base64);
        if (!TextUtils.isEmpty(tvUserNick.getText().toString()))
            map.put("Nickname", tvUserNick.getText().toString());
        if (isModifyUserName && !TextUtils.isEmpty(tvUserName.getText().toString()))
            map.put("LoginUserName", tvUserName.getText().toString());
        PostRequest request = IRequest.post(aty,
                "https://pos-api.example/api/User/PostHeadInfo", map).loading(true);
        request.execute(AccountBean.class, new RequestJsonListener<AccountBean>() {

            @Override
            public void onSuccess(Response<AccountBean> response) {
                AccountBean accountBean = response.get();
                // On success the returned data becomes the cached head image and the nickname view
                // text the cached nickname; result code 200 is returned to the caller before the
                // screen closes.
                if (accountBean.getStatus().equals("1")) {
                    UserInfoBean userInfoBean = MyApplication.getInstance().getUserInfo();
                    userInfoBean.setHeadImg(accountBean.getData());
                    userInfoBean.setNickname(tvUserNick.getText().toString());
                    MyApplication.getInstance().setUserInfo(userInfoBean);
                    Toast.show(tvUserNick, "修改成功!");
                    setResult(200);
                    finish();
                } else
                    Toast.show(aty, accountBean.getMsg());
            }
        });
    }
}
