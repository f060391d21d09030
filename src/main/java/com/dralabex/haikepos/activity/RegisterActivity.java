/*
 * Runs one screen in two modes picked by the "type" extra: 1 resets a forgotten password (phone,
 * SMS code, image captcha), 2 registers a new account (phone, SMS code, optional invite code,
 * agreement checkbox). Every request carries a timestamp, a fresh UUID and a sign built by
 * AppConfig.getSign from them. Reset mode fetches a captcha image first, and its order id must
 * travel with the reset request. Register mode loads two article titles, then a third article, and
 * shows it in a reused popup whose Yes/No buttons set the agreement checkbox. Four password and
 * phone fields share one watcher that enables the submit button.
 */
package com.dralabex.haikepos.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dralabex.haikepos.R;
import com.dralabex.haikepos.http.IRequest;
import com.dralabex.haikepos.http.RequestJsonListener;
import com.dralabex.haikepos.model.ArticleBean;
import com.dralabex.haikepos.model.QRBean;
import com.dralabex.haikepos.model.RegeditBean;
import com.dralabex.haikepos.model.RegeditValidCodeBean;
import com.dralabex.haikepos.utils.AESOperator;
import com.dralabex.haikepos.utils.AppConfig;
import com.dralabex.haikepos.widget.RegisterAgreementPopupWindow;
import com.yanzhenjie.nohttp.rest.Response;
import com.calrivo.commom.utils.TimeUtils;
import com.calrivo.commom.utils.Toast;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class RegisterActivity extends BaseActivity {


    @BindView(R.id.edt_phone)
    EditText edtPhone;
    @BindView(R.id.edt_verification_code)
    EditText edtVerificationCode;
    @BindView(R.id.tv_verification_code)
    TextView tvVerificationCode;
    @BindView(R.id.edt_psw)
    EditText edtPsw;
    @BindView(R.id.img_eye)
    ImageView imgEye;
    /**
     * Bound to btn_forget but used as the submit button in both modes; its label becomes "确定" or
     * "注册" in initWidget.
     */
    @BindView(R.id.btn_forget)
    TextView btnRegister;
    @BindView(R.id.edt_modify_psw)
    EditText edtModifyPsw;
    @BindView(R.id.img_code)
    ImageView imgCode;
    @BindView(R.id.edt_img_code)
    EditText edtImgCode;
    @BindView(R.id.linear_img_code)
    LinearLayout linearImgCode;
    @BindView(R.id.linear_modify_psw)
    LinearLayout linearModifyPsw;
    @BindView(R.id.tv_sub_title)
    TextView tvSubTitle;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.check_Agreement)
    CheckBox checkAgreement;
    @BindView(R.id.tv_Agreement)
    TextView tvAgreement;

    @BindView(R.id.edt_invite_code)
    EditText edtInviteCode;

    @BindView(R.id.lienar_agreement)
    LinearLayout lienarAgreement;

    /**
     * Tracks whether both password fields show plain text; starts false, so passwords begin
     * hidden.
     */
    private boolean isVisiblePwd;
    /**
     * Created on the first showAgreement call and reused after that.
     */
    private RegisterAgreementPopupWindow popupWindow;
    /**
     * Filled by getArticle2; read by the agreement text and by the popup's second article link.
     */
    private String articleTitle2;
    /**
     * Filled by getArticle1; its length positions the colour spans in getArticle2.
     */
    private String articleTitle1;
    private String articleContent1;
    private String articleContent2;
    /**
     * Captcha order id from the last getImageCode success; sent as imgCodeSeq so the server can
     * match the typed image code to that captcha.
     */
    private String imgOrderId;

    /**
     * 1 means reset mode and 2 means register mode. Any other value, including the default 0, runs
     * neither setup branch, and the reset endpoints are then used.
     */
    private int type;
    /**
     * Non-null only after a successful SMS send; onDestroy cancels it.
     */
    private MyCountDownTimer myCountDownTimer;

    @Override
    public int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    public void initActionBar() {
        super.initActionBar();
    }

    @Override
    public void initWidget() {
        super.initWidget();
        // A missing extra yields 0, which matches no case below.
        type = getIntent().getIntExtra("type", 0);
        switch (type) {
            case 1:
                tvTitle.setText("手机重置密码");
                tvSubTitle.setText("忘记密码？");
                 lienarAgreement.setVisibility(View.GONE);
                linearImgCode.setVisibility(View.VISIBLE);
                btnRegister.setText("确定");
                findViewById(R.id.linear_invite_code).setVisibility(View.GONE);
                // Reset mode needs a captcha at once, since register() rejects an empty image code
                // in this mode.
                getImageCode();
                break;
            case 2:
                tvTitle.setText(getString(R.string.app_name));
                tvSubTitle.setText("你好，欢迎注册");
                 lienarAgreement.setVisibility(View.VISIBLE);
                linearImgCode.setVisibility(View.GONE);
                btnRegister.setText("注册");
                // Starts the chain getArticle1 → getArticle2 → getPrivacyContent, which ends by
                // opening the agreement popup by itself.
                getArticle1();
                break;
        }

        // One watcher on four fields; the invite code and image code fields are not watched, so
        // they never affect whether the button is enabled.
        edtPsw.addTextChangedListener(myTextWatcher);
        edtPhone.addTextChangedListener(myTextWatcher);
        edtVerificationCode.addTextChangedListener(myTextWatcher);
        edtModifyPsw.addTextChangedListener(myTextWatcher);

    }
 
    
    
    @Override
    protected void onDestroy() {
        // Stops pending ticks so the timer does not update tvVerificationCode after the activity
        // is gone.
        if (myCountDownTimer != null)
            myCountDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE blocks screenshots and hides the window content in the recent-apps view
        // while passwords and codes are on screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        ButterKnife.bind(this);
    }

    @OnClick({R.id.img_close, R.id.tv_verification_code, R.id.img_eye, R.id.btn_forget, R.id.img_code, R.id.tv_Agreement})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_close:
                finish();
                break;
            // Checks the phone here and again in sendMessage, so an empty number shows a toast and
            // no request is sent.
            case R.id.tv_verification_code:
                String str_phone = edtPhone.getText().toString();
                if (TextUtils.isEmpty(str_phone)) {
                    Toast.show(edtPhone, "请输入手机号！");
                    return;
                }
                sendMessage();
                break;
            case R.id.img_eye:
                // Swaps both password fields together, so the two entries are always shown or
                // hidden as a pair.
                if (isVisiblePwd) {
                    edtPsw.setTransformationMethod(PasswordTransformationMethod.getInstance());//隐藏密码
                    edtModifyPsw.setTransformationMethod(PasswordTransformationMethod.getInstance());//隐藏密码
                    isVisiblePwd = false;
                } else {
                    edtPsw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());//显示密码
                    edtModifyPsw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());//显示密码
                    isVisiblePwd = true;
                }
                imgEye.setImageResource(isVisiblePwd ? R.drawable.icon_eye_open : R.drawable.icon_eye_close);
                // Changing the transformation method can move the cursor, so both carets are put
                // back at the end of the text.
                edtPsw.setSelection(edtPsw.getText().toString().length());
                edtModifyPsw.setSelection(edtModifyPsw.getText().toString().length());
                break;
            case R.id.btn_forget:
                register();
                break;
            case R.id.img_code:
                getImageCode();
                break;

            case R.id.tv_Agreement:
                getPrivacyContent();
                break;

        }
    }

    private void sendMessage() {
        // Clears the inherited shared map first, so no keys left by getImageCode or earlier sends
        // go into this request.
        map.clear();
        String phone = edtPhone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            Toast.show(edtPhone, "请输入手机号！");
            return;
        }

        map.put("phonenumber", phone);
        // The sign covers timestr + phone + uuid in that order, and the same timestr and uuid are
        // sent, so they must come from this one call.
        String timestr = TimeUtils.getCurrentTimeFull();
        UUID uuid = UUID.randomUUID();
        map.put("random", uuid.toString());
        map.put("sign", AppConfig.getSign(timestr + phone + uuid.toString()));
        map.put("timestr", timestr);

        // The reset endpoint is the default; only type 2 switches to the registration SMS
        // endpoint.
        String url = "https://api.example/api/User/getSMSCodeForResetPassword";
        if (type == 2)
            url = "https://api.example/api/User/getSMSCode";

        IRequest.post(aty, url, map).loading(true).execute(RegeditValidCodeBean.class, new RequestJsonListener<RegeditValidCodeBean>() {
            @Override
            public void onSuccess(Response<RegeditValidCodeBean> response) {
                RegeditValidCodeBean rvc = response.get();
                if (rvc != null) {
                    if (rvc.getStatus().equals("1")) {
                        // Starts a new 60 s timer that ticks each second only when status is "1".
                        // On any other status the button stays clickable and the server message is
                        // shown.
                        myCountDownTimer = new MyCountDownTimer(60000, 1000);
                        myCountDownTimer.start();
                        Toast.show(edtPhone, "验证码已发送,请注意查看手机短信！");
                    } else {
                        Toast.show(edtPhone, rvc.getMsg());
                    }
                }
            }
        });

    }

    /**
     * Checks fields in a fixed order and stops at the first failure, so the user sees one toast at
     * a time.
     */
    private void register() {
        if (TextUtils.isEmpty(edtPhone.getText().toString())) {
            Toast.show(aty, "请输入手机号码！");
            return;
        }

        if (TextUtils.isEmpty(edtVerificationCode.getText().toString())) {
            Toast.show(aty, "请输入验证码！");
            return;
        }
        if (TextUtils.isEmpty(edtPsw.getText().toString())) {
            Toast.show(aty, "请输入新密码！");
            return;
        }

        if (TextUtils.isEmpty(edtModifyPsw.getText().toString())) {
            Toast.show(aty, "请再次输入新密码！");
            return;
        }

        // Exact string match, so a trailing space in either field fails this check.
        if (!edtPsw.getText().toString().equals(edtModifyPsw.getText().toString())) {
           Toast.show(aty, "输入的密码与新设置密码不一致，请重输！");
            return;
        }


        // Only register mode checks the agreement box; only reset mode checks the image code.
        if (type == 2) {
            if (!checkAgreement.isChecked()) {
               Toast.show(aty, "请阅读并同意注册相关协议！");
                return;
            }

            // A local map, unlike sendMessage and getImageCode, so the shared map's contents don't
            // leak into the registration request.
            Map<String, String> map = new HashMap();
            map.put("phonenumber", edtPhone.getText().toString());
            // Sends the app's version code as a string.
            map.put("ver", "" + AppConfig.getVerCode(aty));
            map.put("phonecode", edtVerificationCode.getText().toString());

            String timestr = TimeUtils.getCurrentTimeFull();
            UUID uuid = UUID.randomUUID();
            map.put("random", uuid.toString());
            String sign = AppConfig.getSign(timestr + edtPhone.getText().toString() + uuid.toString());
            map.put("sign", sign);
            map.put("timestr", timestr);
            map.put("password", edtPsw.getText().toString());

            String code = edtInviteCode.getText().toString();
            // RegCode is added only when an invite code was typed; an empty field leaves the key
            // out instead of sending "".
            if (!TextUtils.isEmpty(code))
                map.put("RegCode", code);
            IRequest.post(aty, "https://api.example/api/User/reg", map).loading(true).execute(RegeditBean.class, new RequestJsonListener<RegeditBean>() {
                @Override
                public void onSuccess(Response<RegeditBean> response) {
                    RegeditBean rb = response.get();
                    if (rb.getStatus().equals("1")) {
                        Toast.show(aty, "注册成功！");
                        Intent intent = new Intent(aty, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        Toast.show(edtPhone, rb.getMsg());
                    }
                }

                @Override
                public void onFailed(int what, Response response) {
                    super.onFailed(what, response);
                }
            });
        } else {

            // The image code check comes after the shared checks, so it only appears once phone,
            // code and both passwords are valid.
            if (TextUtils.isEmpty(edtImgCode.getText().toString())) {
                Toast.show(aty, "请输入图形验证码！");
                return;
            }

            Map<String, String> map = new HashMap();
            map.put("phonenumber", edtPhone.getText().toString());
            map.put("phonecode", edtVerificationCode.getText().toString());
            map.put("imgCode", edtImgCode.getText().toString());
            // Null if no captcha has loaded yet; getImageCode sets it on success.
            map.put("imgCodeSeq", imgOrderId);

            String timestr = TimeUtils.getCurrentTimeFull();
            UUID uuid = UUID.randomUUID();
            map.put("random", uuid.toString());
            String sign = AppConfig.getSign(timestr + edtPhone.getText().toString() + uuid.toString());
            map.put("sign", sign);
            map.put("timestr", timestr);


            // The last six characters of this request's sign are the key argument for AESOperator.
            // The sign must be at least six characters long, or substring throws. The server can
            // find the same six characters from the sign it gets.
            map.put("newpassword", AESOperator.getInstance().defaultEcrypt(sign.substring(sign.length() - 6), edtPsw.getText().toString()));

            IRequest.post(aty, "https://api.example/api/User/reSetPassword", map).loading(true).execute(RegeditBean.class, new RequestJsonListener<RegeditBean>() {
                @Override
                public void onSuccess(Response<RegeditBean> response) {

                    RegeditBean rb = response.get();
                    if (rb.getStatus().equals("1")) {
                        Toast.show(aty, "修改成功！");
                        Intent intent = new Intent(aty, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        Toast.show(edtPhone, rb.getMsg());
                    }


                }

                @Override
                public void onFailed(int what, Response response) {
                    super.onFailed(what, response);

                }
            });
        }



    }

    /**
     * Re-reads all four watched fields on any single change, so the button state does not depend
     * on which field fired.
     */
    TextWatcher myTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String psw = edtPsw.getText().toString();

            String phone = edtPhone.getText().toString();

            String verificationCode = edtVerificationCode.getText().toString();

            String modifyPsw = edtModifyPsw.getText().toString();

            // Enables only when phone, SMS code and both passwords are all non-empty; whether the
            // two passwords match is checked later in register().
            if (!TextUtils.isEmpty(psw) && !TextUtils.isEmpty(phone) && !TextUtils.isEmpty(verificationCode) &&
                    !TextUtils.isEmpty(modifyPsw)) {

                refreshBtnRegister(true);
            } else {
                refreshBtnRegister(false);

            }


        }
    };


    /**
     * 验证码倒计时
     */
    class MyCountDownTimer extends CountDownTimer {
        /**
         * Intervals are in milliseconds; sendMessage passes 60000 and 1000 for a one-minute
         * countdown with one-second steps.
         */
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // 设置为不可点击
            tvVerificationCode.setClickable(false);
            // Whole seconds left, truncated: for example 42,300 ms left gives 42300 / 1000 = 42,
            // shown as "42s".
            tvVerificationCode.setText((millisUntilFinished / 1000) + "s");
        }

        //计时完毕时触发
        @Override
        public void onFinish() {
            // Makes the button clickable again so the user can ask for a new SMS code.
            tvVerificationCode.setText("重发验证码");
            tvVerificationCode.setClickable(true);
        }
    }


    /**
     * Both states use the same white text; only the background and the enabled flag change.
     */
    public void refreshBtnRegister(boolean enable) {

        if (enable) {
            btnRegister.setBackgroundResource(R.drawable.btn_theme);
            btnRegister.setTextColor(ContextCompat.getColor(aty, R.color.color_ffffff));
        } else {
            btnRegister.setBackgroundResource(R.drawable.bg_radius5_blued3d9fd);
            btnRegister.setTextColor(ContextCompat.getColor(aty, R.color.color_ffffff));
        }

        btnRegister.setEnabled(enable);
    }


    /**
     * Also runs when the captcha image is tapped, giving a new captcha and order id.
     */
    private void getImageCode() {
        map.clear();
        String timestr = TimeUtils.getCurrentTimeFull();
        UUID uuid = UUID.randomUUID();
        map.put("random", uuid.toString());
        // The sign here covers only timestr + uuid, with no phone, since none is needed to fetch a
        // captcha.
        map.put("sign", AppConfig.getSign(timestr + uuid.toString()));
        map.put("timestr", timestr);
        IRequest.get(aty, "https://api.example/api/captcha", map).loading(true).execute(QRBean.class, new RequestJsonListener<QRBean>() {
            @Override
            public void onSuccess(Response<QRBean> response) {
                QRBean accountBean = response.get();
                if (accountBean.getStatus().equals("1")) {
                    QRBean.DataBean data = accountBean.getData();
                    if (data != null) {
                        // Expects the image as text with a prefix before the first comma and
                        // Base64 after it. Without a comma, index 1 is out of bounds.
                        byte[] decode = android.util.Base64.decode(data.getImg().split(",")[1], android.util.Base64.DEFAULT);
                        Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
                        imgCode.setImageBitmap(bitmap);
                        // Replaces the stored order id, so only the code for the captcha now on
                        // screen will match.
                        imgOrderId = data.getOrderId();
                        // Clears any typed code because it belonged to the previous captcha.
                        edtImgCode.setText("");
                } else {
                        Toast.show(aty, "图形验证码失败！");
                    }
                } else {
                    Toast.show(aty, accountBean.getMsg());
                }
            }

            @Override
            public void onFailed(int what, Response response) {
                super.onFailed(what, response);
                Toast.show(aty, "图形验证码失败！");
                // A network failure closes the screen, since a reset cannot be sent without a
                // captcha.
                finish();
            }
        });
    }


    /**
     * 获取注册协议
     */
    private void getArticle1() {
        // The shared map is passed as the query parameters as it is, without clearing.
        IRequest.get(aty, "https://api.example/agent/Article/GetArticle?ArticleId=1304258105947664385", map).loading(true).execute(ArticleBean.class, new RequestJsonListener<ArticleBean>() {
            @Override
            public void onSuccess(Response<ArticleBean> response) {
                ArticleBean articleBean = response.get();
                if (articleBean.getStatus().equals("1")) {
                    articleTitle1 = articleBean.getArticleTitle();
                    articleContent1 = articleBean.getTheContent();

                    // The second article is fetched only after the first succeeds, so
                    // articleTitle1 is set before getArticle2 builds the spans.
                    getArticle2();

                } else {
                    // Any non-"1" status closes the screen, since registration needs the agreement
                    // text.
                    finish();
                    Toast.show(aty, articleBean.getMsg());
                }
            }

            @Override
            public void onFailed(int what, Response response) {
                super.onFailed(what, response);
                Toast.show(aty, "协议获取失败！");
                finish();
            }
        });


    }

    /**
     * 获取注册协议
     */
    private void getArticle2() {
        IRequest.get(aty, "https://api.example/agent/Article/GetArticle?ArticleId=1304257897377509377", map).loading(true).execute(ArticleBean.class, new RequestJsonListener<ArticleBean>() {
            @Override
            public void onSuccess(Response<ArticleBean> response) {
                ArticleBean articleBean = response.get();
                if (articleBean.getStatus().equals("1")) {
                    articleTitle2 = articleBean.getArticleTitle();
                    articleContent2 = articleBean.getTheContent();

                    // The text is "我已阅读并同意《" + title1 + "》及《" + title2 + "》". The prefix ends with
                    // 《 at index 7, so title1 begins at index 8.
                    SpannableString spannableString = new SpannableString("我已阅读并同意《" + articleTitle1 + "》及《" + articleTitle2 + "》");


                    // Covers 《title1》: with a 4-character title1, the span is 7 to 13, taking 《 at
                    // 7, the title at 8–11 and 》 at 12; 及 at 13 stays uncoloured.
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#0398FF")), 7, 9 + articleTitle1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Starts at the second 《, at 10 + title1 length (14 in the 4-character
                    // example), and runs to the end, covering 《title2》.
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#0398FF")), 10 + articleTitle1.length(), spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    tvAgreement.setText(spannableString);

                    // Opens the agreement popup only after both titles are stored, so the popup's
                    // two links are built with real titles.
                    getPrivacyContent();
                } else {
                    finish();
                    Toast.show(aty, articleBean.getMsg());
                }
            }

            @Override
            public void onFailed(int what, Response response) {
                super.onFailed(what, response);
                Toast.show(aty, "协议获取失败！");
                finish();
            }
        });
    }


    /**
     * 获取隐私协议并弹窗显示
     */
    private void getPrivacyContent() {
        // No loading indicator here, unlike the two article fetches, since it also runs when the
        // agreement text is tapped.
        IRequest.get(aty, "https://api.example/agent/Article/GetArticle?ArticleId=1304257285831208962", map).loading(false).execute(ArticleBean.class, new RequestJsonListener<ArticleBean>() {
            @Override
            public void onSuccess(Response<ArticleBean> response) {
                ArticleBean articleBean = response.get();
                if (articleBean.getStatus().equals("1")) {
                    showAgreement(articleBean.getArticleTitle(), articleBean.getTheContent());
                } else {
                    finish();
                    Toast.show(aty, articleBean.getMsg());
                }
            }

            @Override
            public void onFailed(int what, Response response) {
                super.onFailed(what, response);
                // Unlike the article fetches, a network failure here only shows a toast and keeps
                // the screen open; a non-"1" status still closes it.
                Toast.show(aty, "协议获取失败！");
            }
        });
    }

    private void showAgreement(String title, String msg) {
        // Listeners are set only once; the article titles passed to the two link setters are those
        // held when the popup is first built.
        if (popupWindow == null) {
            popupWindow = new RegisterAgreementPopupWindow(aty);

            // Each link opens WebViewHtmlActivity with the article content sent as its "url"
            // extra; the fields are read at click time.
            popupWindow.setArticle1Listener(articleTitle1, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(aty, WebViewHtmlActivity.class);
                    intent.putExtra("title", articleTitle1);
                    intent.putExtra("url", articleContent1);
                    startActivity(intent);
                }
            });

            popupWindow.setArticle2Listener(articleTitle2, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(aty, WebViewHtmlActivity.class);
                    intent.putExtra("title", articleTitle2);
                    intent.putExtra("url", articleContent2);
                    startActivity(intent);
                }
            });

            // Yes and No both dismiss the popup after setting the checkbox, so the dismiss
            // listener below runs in both cases.
            popupWindow.setYesListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    checkAgreement.setChecked(true);
                    popupWindow.dismiss();
                }
            });
            popupWindow.setNoListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    checkAgreement.setChecked(false);
                    popupWindow.dismiss();
                }
            });
            // Every dismissal, including Yes and No, calls makeWindowLight, pairing with the
            // makeWindowDark call after each show.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    makeWindowLight();
                }
            });

        }

        {
            // Outside the null check, so each call updates the reused popup with the latest title
            // and message.
            popupWindow.setMsg(msg);
            popupWindow.setTitle(title);
        }
        // Shown centred over the activity's content view; makeWindowDark follows each show.
        popupWindow.showAtLocation((View) findViewById(android.R.id.content), Gravity.CENTER, 0, 0);
        makeWindowDark();
    }


}
