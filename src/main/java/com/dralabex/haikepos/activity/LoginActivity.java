/*
 * Handles sign-in. The login button is enabled only while both the phone and password fields hold
 * text. A tap first asks an external service for the caller's city, then always goes on to a
 * signed login POST whose password is AES-encrypted with a key cut from the request sign. The
 * response may ask for an SMS code; a code dialog then sends the SMS and calls login again with
 * the entered code. On success the decrypted key, phone, token, user id and optionally the
 * password go to SharedPreferencesUtil, the global login flag is set, and MainActivity or a
 * gesture-password prompt follows.
 */
package com.dralabex.haikepos.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dralabex.haikepos.MyApplication;
import com.dralabex.haikepos.R;
import com.dralabex.haikepos.http.IRequest;
import com.dralabex.haikepos.http.RequestJsonListener;
import com.dralabex.haikepos.http.RequestListener;
import com.dralabex.haikepos.model.IpAddressBean;
import com.dralabex.haikepos.model.LoginBean;
import com.dralabex.haikepos.model.RegeditValidCodeBean;
import com.dralabex.haikepos.utils.AESOperator;
import com.dralabex.haikepos.utils.AppConfig;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.calrivo.commom.utils.ActivityUtils;
import com.calrivo.commom.utils.AlertDialog;
import com.calrivo.commom.utils.SystemUtil;
import com.calrivo.commom.utils.TimeUtils;
import com.calrivo.commom.utils.Toast;
import com.calrivo.commom.utils.sharepreferences.SharedPreferencesUtil;
import com.calrivo.commom.widget.IOSAlertDialog;
import com.calrivo.commom.widget.IOSEditCodeDialog;
import com.calrivo.commom.widget.IOSOneBDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class LoginActivity extends BaseActivity {

    @BindView(R.id.edt_phone)
    EditText edtPhone;
    @BindView(R.id.edt_psw)
    EditText edtPsw;
    @BindView(R.id.btn_login)
    TextView btnLogin;
    @BindView(R.id.checkPsw)
    CheckBox checkPsw;
    @BindView(R.id.img_eye)
    ImageView imgEye;
    @BindView(R.id.linear_main)
    LinearLayout linearMain;
    /**
     * True while the password is shown as plain text; the eye icon flips it and picks its own
     * image from it.
     */
    private boolean isVisiblePwd;
    /**
     * City name from the IP lookup; it keeps its earlier value, or stays null, when a lookup
     * fails, and null is sent as an empty LoginLocal.
     */
    private String mLoginLocal;
    /**
     * Last six characters of the sign built in login; it encrypts the outgoing password and
     * decrypts the returned ukey, so a response must be handled before another login call
     * overwrites it.
     */
    private String encryptKey;
    private AlertDialog alertDialog;
    private AlertDialog alertDialog2;
    private AlertDialog alertDialog3;
    private IOSOneBDialog iosOneBDialog;
    private IOSEditCodeDialog iosEditCodeDialog;
    private AlertDialog alertDialog4;
    /**
     * Countdown label inside the showPopup4 dialog, rewritten by MyCountDownTimer on each tick.
     */
    private TextView tv_time;
    private boolean isGuideInto;
    /**
     * Recreated empty on every login tap and passed on to MainActivity as its "data" extra.
     */
    private ArrayList<String> mMsgList;
    /**
     * User id returned when the server asks for an SMS code; sendMessage sends it as userid.
     */
    private String userId;

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        // Clears the global login flag; only a successful login response sets it back to true.
        MyApplication.setIsLogin(false);
        // Decides, after a successful login, between the gesture-password check in judgeOtherLogin
        // and opening MainActivity directly.
        isGuideInto = getIntent().getBooleanExtra("isGuideInto", false);
        ActivityUtils.getInstance().finishOtherActivity(LoginActivity.class);
        // The watchers are added before the saved phone and password are filled in, so the setText
        // calls below already run afterTextChanged and enable the button when both values are
        // present.
        edtPhone.addTextChangedListener(myTextWatcher);
        edtPsw.addTextChangedListener(myTextWatcher);
        String phone = SharedPreferencesUtil.getInstance().getPhone();
        edtPhone.setText(phone);
        String password = SharedPreferencesUtil.getInstance().getPassword();
        // A non-empty stored password checks the box and fills the field; login writes the
        // password back only while the box is checked.
        if (!TextUtils.isEmpty(password)) {
            checkPsw.setChecked(true);
            edtPsw.setText(password);
        } else {
            checkPsw.setChecked(false);
        }
        // Runtime request for storage and phone-state permissions; both callbacks are empty, so
        // granting or denying does not change what this screen does.
        AndPermission.with(aty)
                .runtime()
                .permission(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE
                )
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                    }
                }).onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                    }
                }).start();

    }

    TextWatcher myTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        // Reads both fields on every edit and touches the button only when its state must change.
        // For example, phone "138" with an empty password disables it with the inactive
        // background, and typing one password character enables it with the theme background.
        @Override
        public void afterTextChanged(Editable editable) {
            String phoneText = edtPhone.getText().toString();
            String pswText = edtPsw.getText().toString();
            boolean enabled = btnLogin.isEnabled();
            if (TextUtils.isEmpty(phoneText) || TextUtils.isEmpty(pswText)) {
                if (enabled) {
                    btnLogin.setBackgroundResource(R.drawable.bg_radius5_blued3d9fd);
                    btnLogin.setEnabled(false);
                }
            } else {
                if (!enabled) {
                    btnLogin.setBackgroundResource(R.drawable.btn_theme);
                    btnLogin.setEnabled(true);
                }
            }
        }
    };

    @OnClick({R.id.tv_forget_psw, R.id.btn_login, R.id.btn_register, R.id.img_eye})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_forget_psw:
                Intent intent1=new Intent(aty,RegisterActivity.class);
                // RegisterActivity serves both cases: type 1 comes from the forgot-password link
                // and type 2 from the register button below.
                intent1.putExtra("type", 1);
                startActivity(intent1);
                break;
            case R.id.btn_login:
                mMsgList = new ArrayList<>();
                // Login starts with the city lookup; every outcome of getIpAddress ends in
                // login("").
                getIpAddress();
                break;
            case R.id.btn_register:
                Intent intent = new Intent(aty, RegisterActivity.class);
                intent.putExtra("type", 2);
                startActivity(intent);
                break;
            case R.id.img_eye:
                if (isVisiblePwd) {
                    //当前可见，隐藏密码
                    edtPsw.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    isVisiblePwd = false;
                } else {
                    //否则显示密码
                    edtPsw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    isVisiblePwd = true;
                }
                imgEye.setImageResource(isVisiblePwd ? R.drawable.icon_eye_open : R.drawable.icon_eye_close);

                String pwd = edtPsw.getText().toString();
                // Swapping the transformation method can move the cursor, so it is put back after
                // the last character.
                edtPsw.setSelection(pwd.length());
                break;
        }
    }

    /**
     * Each call inflates a new dialog into alertDialog; the button dismisses whatever alertDialog
     * holds when it is clicked. showPopup2 and showPopup3 follow the same pattern with their own
     * layouts and fields.
     */
    private void showPopup1() {
        View inflate = View.inflate(aty, R.layout.ppp_quick_post_tip, null);
        inflate.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog = AlertDialog.newBuilder(aty)
                .setView(inflate)
                .create();
        alertDialog.show();
    }

    private void showPopup2() {
        View inflate = View.inflate(aty, R.layout.ppp_quick_post_tip2, null);
        inflate.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog2.dismiss();
            }
        });
        alertDialog2 = AlertDialog.newBuilder(aty)
                .setView(inflate)
                .create();
        alertDialog2.show();
    }

    private void showPopup3() {
        View inflate = View.inflate(aty, R.layout.ppp_quick_post_support, null);
        inflate.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog3.dismiss();
            }
        });
        alertDialog3 = AlertDialog.newBuilder(aty)
                .setView(inflate)
                .create();
        alertDialog3.show();

    }

    /**
     * Shows a non-cancelable loading dialog with an animated GIF and a 15-second countdown ticking
     * each second. tv_time and alertDialog4 are assigned before the timer starts because its
     * callbacks use both.
     */
    private void showPopup4() {
        View inflate = View.inflate(aty, R.layout.ppp_load_tip, null);
        ImageView img = inflate.findViewById(R.id.img);
        tv_time = inflate.findViewById(R.id.tv_time);
        Glide.with(aty).load(R.drawable.timg).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(img);
        alertDialog4 = AlertDialog.newBuilder(aty)
                .setCancelable(false)
                .setView(inflate)
                .create();
        alertDialog4.show();
        MyCountDownTimer mc = new MyCountDownTimer(15000, 1000);
        mc.start();
    }

    /**
     * 获取IP所在城市后登录
     */
    private void getIpAddress() {
        // A GET that uses the shared map as its parameters. Its result never blocks login, since
        // success, a failed status, any exception and onFailed all call login with an empty code.
        IRequest.get(aty, "http://pv.sohu.com/cityjson?ie=utf-8", map)
                .loading(true)
                .execute(new RequestListener() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            if (response.isSucceed()) {
                                String json = response.get();
                                if (TextUtils.isEmpty(json)) {
                                    // An empty body or a null bean is thrown as
                                    // JsonSyntaxException so it lands in the same catch, which
                                    // still logs in.
                                    throw new JsonSyntaxException("");
                                }
                                // The body is a script assignment, so stripping the prefix and
                                // every semicolon leaves the JSON object that Gson maps onto
                                // IpAddressBean.
                                json = json.replace("var returnCitySN = ", "");
                                json = json.replace(";", "");
                                Gson gson = new Gson();
                                IpAddressBean ipAddressBean = gson.fromJson(json, IpAddressBean.class);
                                if (ipAddressBean == null) {
                                    throw new JsonSyntaxException("");
                                }
                                mLoginLocal = ipAddressBean.getCname();
                                login("");
                            } else {
                                login("");
                            }
                        } catch (Exception e) {
                            login("");
                        }
                    }

                    @Override
                    public void onFailed(int what, Response response) {
                        super.onFailed(what, response);
                        login("");
                    }
                });
    }

    /**
     * 登录接口
     */
    private void login(final String code) {
        // Both fields are checked again here, since login is also reached from the lookup
        // callbacks and the SMS dialog; an empty field shows a toast and sends nothing.
        String phone = edtPhone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            Toast.show(edtPhone, "请输入用户名！");
            return;
        }
        if (edtPsw.getText().toString().isEmpty()) {
            Toast.show(edtPsw, "请输入密码！");
            return;
        }
        // The map is shared with sendMessage, so it is cleared first; Code is added only on the
        // repeat call from the SMS dialog, which passes a non-empty code.
        map.clear();
        if (!TextUtils.isEmpty(code)) {
            map.put("Code", code);
        }
        String timestr = TimeUtils.getCurrentTimeFull();
        UUID uuid = UUID.randomUUID();
        map.put("random", uuid.toString());
        // The sign covers the timestamp, the phone and a fresh UUID, so every call, including the
        // retry with a code, gets new random, sign and encryptKey values.
        String sign = AppConfig.getSign(timestr + phone + uuid.toString());
        // Needs a sign of at least six characters or substring throws; for a 32-character sign,
        // substring(26) takes indexes 26 to 31.
        encryptKey = sign.substring(sign.length() - 6);
        map.put("sign", sign);
        map.put("timestr", timestr);
        map.put("username", phone);
        // The password is sent AES-encrypted with encryptKey, not as typed.
        map.put("password", AESOperator.getInstance().defaultEcrypt(encryptKey, edtPsw.getText().toString()));
        map.put("ios", AppConfig.getVerCode(aty) + "");
        map.put("LoginLocal", TextUtils.isEmpty(mLoginLocal) ? "" : mLoginLocal);
        map.put("ios", AppConfig.getVerCode(aty) + "");
        map.put("DeviceId", SystemUtil.getIMEI(aty));
        IRequest.post(aty, "https://pos-api.example/api/User/login", map)
                .loading(true)
                .execute(LoginBean.class, new RequestJsonListener<LoginBean>() {
                    @Override
                    public void onSuccess(Response<LoginBean> response) {
                        LoginBean accountBean = response.get();
                        // Status "1" is success, "-1" opens the blocking message dialog, and any
                        // other status is shown as a toast.
                        if (TextUtils.equals(accountBean.getStatus(), "1")) {
                            LoginBean.DataBean data = accountBean.getData();
                            if (data != null) {
                                boolean sendSmS = data.isSendSmS();
                                // The server wants an SMS code: only the user id is kept here, and
                                // the code dialog will call login again with the code.
                                if (sendSmS) {
                                    userId = accountBean.getUserid();
                                    SharedPreferencesUtil.getInstance().setId(accountBean.getUserid());
                                    showSendCode();
                                } else {
                                    // ukey comes back encrypted with the key from this same
                                    // request and is stored decrypted.
                                    String ukey = AESOperator.getInstance().defaultDecrypt(encryptKey, accountBean.getUkey());
                                    SharedPreferencesUtil.getInstance().setDecryptKey(ukey);
                                    SharedPreferencesUtil.getInstance().setPhone(edtPhone.getText().toString());
                                    SharedPreferencesUtil.getInstance().setIUID(accountBean.getToken());
                                    // Writing an empty string when the box is unchecked forgets
                                    // any earlier remembered password.
                                    SharedPreferencesUtil.getInstance().setPassword(checkPsw.isChecked() ? edtPsw.getText().toString() : "");
                                    SharedPreferencesUtil.getInstance().setId(accountBean.getUserid());
                                    //登陆成功
                                    MyApplication.setIsLogin(true);
                                    if (isGuideInto){
                                        judgeOtherLogin();
                                    }else {
                                        Intent intent = new Intent(LoginActivity.this, MainActivity.class);intent.putExtra("data", mMsgList);
                                        baseStartActivity(intent);
                                        finish();
                                    }
                                }
                            } else {
                                // With no data object, the same credentials are stored as in the
                                // branch above, except that the remembered password is left
                                // unchanged.
                                String ukey = AESOperator.getInstance().defaultDecrypt(encryptKey, accountBean.getUkey());
                                SharedPreferencesUtil.getInstance().setDecryptKey(ukey);
                                SharedPreferencesUtil.getInstance().setPhone(edtPhone.getText().toString());
                                SharedPreferencesUtil.getInstance().setIUID(accountBean.getToken());
                                SharedPreferencesUtil.getInstance().setId(accountBean.getUserid());
                                //登陆成功
                                MyApplication.setIsLogin(true);
                                if (isGuideInto) {
                                    judgeOtherLogin();
                                } else {
                                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                    intent.putExtra("data", mMsgList);
                                    baseStartActivity(intent);
                                    finish();
                                }
                            }
                        } else if (TextUtils.equals(accountBean.getStatus(), "-1")) {
                            showMsg(accountBean.getMsg());
                        } else {
                            Toast.show(LoginActivity.this.edtPhone, accountBean.getMsg());
                        }
                    }
                });
    }

    /**
     * Builds the dialog once and reuses it; later calls only replace the message before showing
     * it.
     */
    private void showMsg(String msg) {
        if (iosOneBDialog == null) {
            iosOneBDialog = new IOSOneBDialog(aty);
            iosOneBDialog.builder()
                    .setCancelable(false)
                    .setTextColor(ContextCompat.getColor(aty, R.color.color_theme))
                    .setPositiveButton("我已知道", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    });
        }
        iosOneBDialog.setMsg(msg).show();
    }

    /**
     * 显示短信验证对话框
     */
    private void showSendCode() {
        if (iosEditCodeDialog == null) {
            iosEditCodeDialog = new IOSEditCodeDialog(aty);
            iosEditCodeDialog.builder().setCancelable(false);
        }
        // The dialog instance is reused across attempts, so any code typed for an earlier attempt
        // is cleared first.
        iosEditCodeDialog.clearEdit();
        String msg = "我们将发送一条短信验证码到:" + edtPhone.getText().toString() + ",请注意查收:";
        iosEditCodeDialog.setSubTitle(msg).
                setSendCodeButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendMessage();
                    }
                })
                .setNegativeButton("取消",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        })
                .setPositiveButton("确定",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // An empty code keeps the dialog open with a toast; otherwise the
                                // dialog closes and the whole login request is repeated with the
                                // code.
                                String code = iosEditCodeDialog.getEditText().toString();
                                if (TextUtils.isEmpty(code)) {
                                    Toast.show(aty, "请输入验证码！");
                                    return;
                                }
                                iosEditCodeDialog.dissDialog();
                                login(code);
                            }
                        }).show();
        // Sends the first SMS as soon as the dialog opens; the dialog's send button calls
        // sendMessage again for a new code.
        sendMessage();
    }

    /**
     * 发送验证码
     */
    private void sendMessage() {
        // Clears the map it shares with login; login clears and refills it on its next call, so
        // nothing carries over.
        map.clear();
        String phone = edtPhone.getText().toString();
        String id = SharedPreferencesUtil.getInstance().getId();
        if (TextUtils.isEmpty(phone)) {
            Toast.show(edtPhone, "请输入手机号！");
            return;
        }
        map.put("phonenumber", phone);
        String timestr = TimeUtils.getCurrentTimeFull();
        UUID uuid = UUID.randomUUID();
        map.put("random", uuid.toString());
        // The sign here uses the stored user id, which login writes just before showing the code
        // dialog, together with the timestamp and UUID; the same id is also sent as userid.
        map.put("sign", AppConfig.getSign(timestr + id + uuid.toString()));
        map.put("timestr", timestr);
        map.put("flag", "UserLogin");
        map.put("userid", userId);
        IRequest.post(aty, "https://pos-api.example/api/sms/getSMSCode", map)
                .loading(true)
                .execute(RegeditValidCodeBean.class, new RequestJsonListener<RegeditValidCodeBean>() {
                    @Override
                    public void onSuccess(Response<RegeditValidCodeBean> response) {
                        RegeditValidCodeBean rvc = response.get();
                        // A null body is ignored; status "1" calls setSendCodeStart and confirms
                        // by toast, and any other status shows the server message.
                        if (rvc != null) {
                            if (rvc.getStatus().equals("1")) {
                                iosEditCodeDialog.setSendCodeStart();
                                Toast.show(edtPhone, "验证码已发送,请注意查看手机短信！");
                            } else {
                                Toast.show(edtPhone, rvc.getMsg());
                            }
                        }
                    }
                });
    }

    /**
     * 判断是否设置手势密码
     */
    private void judgeOtherLogin() {
        String pwd = SharedPreferencesUtil.getInstance().getPwd();
        // No gesture password is stored, so the user is asked: cancel goes to MainActivity and
        // confirm opens GestureEditActivity with type 1, finishing this screen either way.
        if (TextUtils.isEmpty(pwd)) {
            IOSAlertDialog iosAlertDialog=new IOSAlertDialog(aty);
            iosAlertDialog.builder().
                    setTitle("提示").setMsg("是否设置手势密码").
                    setNegativeButton("取消",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                    intent.putExtra("data", mMsgList);
                                    baseStartActivity(intent);
                                    finish();
                                }
                            })
                    .setPositiveButton("确定",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    baseStartActivity(new Intent(LoginActivity.this, GestureEditActivity.class).putExtra("type", 1));
                                    finish();
                                }
                            }).show();
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("data", mMsgList);
            baseStartActivity(intent);
            finish();
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        MyApplication.getInstance().getActivityManager().finishAllActivity();
        System.exit(0);
    }

    /**
     * Shows the remaining whole seconds: 9400 ms left gives 9400 / 1000 = 9 and the label "9s".
     * When time runs out, the loading dialog is dismissed.
     */
    class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            tv_time.setText(millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish() {
            alertDialog4.dismiss();
        }
    }

    /**获取签名*/
    public void getSignInfo() {
        // Logs the first signing signature of this package as a character string under the tag
        // TAG; a lookup failure only prints the stack trace.
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            android.content.pm.Signature[] signatures = packageInfo.signatures;
            Log.e("TAG", signatures[0].toCharsString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
