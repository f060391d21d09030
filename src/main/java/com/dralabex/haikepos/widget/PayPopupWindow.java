/*
 * Shows a popup in which the user types a payment PIN on the in-app number keyboard and, once the
 * PIN field reports it is finished, checks the PIN with the server. The constructor wires the
 * keyboard util to the PIN field on click and on focus change, and the finish listener calls
 * checkPayPasspwd. That method builds a signed form in the shared map, encrypts the PIN and posts
 * it. A response with status 1 dismisses the popup and fires ICheckPayPassListener; otherwise the
 * popup either sends the user to the login screen or shows the server message, and the PIN is
 * cleared in both branches. The remaining setters only change the title text or the listener.
 */
package com.dralabex.haikepos.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralabex.haikepos.R;
import com.dralabex.haikepos.activity.LoginActivity;
import com.dralabex.haikepos.http.IRequest;
import com.dralabex.haikepos.http.RequestJsonListener;
import com.dralabex.haikepos.utils.AESOperator;
import com.dralabex.haikepos.utils.AppConfig;
import com.dralabex.haikepos.utils.KeyboardPayUtil;
import com.yanzhenjie.nohttp.rest.Response;
import com.calrivo.commom.model.AccountBean;
import com.calrivo.commom.utils.TimeUtils;
import com.calrivo.commom.utils.Toast;
import com.calrivo.commom.utils.sharepreferences.SharedPreferencesUtil;
import com.calrivo.commom.widget.BasePopuWindow;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class PayPopupWindow extends BasePopuWindow {


    private PayPwdEditText pwdEdit;
    private XNumberKeyboardView xNumberKeyboardView;
    private KeyboardPayUtil keyboardUtil;

    private ICheckPayPassListener iCheckPayPassListener;

    Context mContext;
    /**
     * Reused for every check; checkPayPasspwd clears it first so no field from an earlier attempt
     * is sent again.
     */
    Map<String, String> map = new HashMap<>();
    TextView tv_title;

    public PayPopupWindow(Context context, ICheckPayPassListener listener) {
        super(context);
        mContext = context;
        iCheckPayPassListener = listener;
        View contentView = View.inflate(mContext, R.layout.input_dialog_lyaout, null);
        pwdEdit = contentView.findViewById(R.id.ppet);
        xNumberKeyboardView = contentView.findViewById(R.id.view_keyboard);
        tv_title = contentView.findViewById(R.id.tv_title);
        //设置整个控件的Style
        pwdEdit.initStyle(R.drawable.bg_radius3_whiteffffff_black333333, 6, 0.33f, R.color.color_333333, R.color.color_333333, 20);
        // The cast requires the context passed to the constructor to be an Activity; any other
        // Context throws ClassCastException here.
        keyboardUtil = new KeyboardPayUtil((Activity) mContext, contentView, true);
        keyboardUtil.attachKeyboard(xNumberKeyboardView);
        pwdEdit.getEditText().setOnClickListener(v -> {
            keyboardUtil.attachTo(pwdEdit.getEditText());
        });
        pwdEdit.getEditText().setOnFocusChangeListener((v, hasFocus) -> {
            keyboardUtil.attachTo(pwdEdit.getEditText());
        });

        // Fires when the PIN field reports completion; the PIN is read again from pwdEdit rather
        // than taken from str.
        pwdEdit.setOnTextFinishListener(str -> {
            checkPayPasspwd(pwdEdit.getPwdText());
        });

        pwdEdit.setFocus();

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(contentView);
        setFocusable(true);
        setTouchable(true);
        setBackgroundDrawable(new ColorDrawable());
    }


    private void checkPayPasspwd(String paypwd) {
        map.clear();
        String timestr = TimeUtils.getCurrentTimeFull();
        String userid = SharedPreferencesUtil.getInstance().getId();
        // A fresh UUID per attempt is both sent as random and mixed into the signed string, so
        // each request gets a different sign.
        UUID randomUUID = java.util.UUID.randomUUID();
        map.put("random", randomUUID.toString());
        String sign = AppConfig.getSign(timestr + SharedPreferencesUtil.getInstance().getIUID()
                + userid + randomUUID.toString());
        map.put("sign", sign);
        map.put("timestr", timestr);
        map.put("userid", userid);
        // The encryption key is the last six characters of the sign, e.g. a sign ending in 9f3a2b
        // gives the key 9f3a2b. The sign must be at least six characters long or substring throws.
        String password = sign.substring(sign.length() - 6);
        //加密密码
        String encryptPass = AESOperator.getInstance().encrypt(password, paypwd);
        map.put("paypassword", encryptPass);
        IRequest.post(mContext, "https://api.pay.example/api/User/CheckPayPassword", map)
                .loading(true).execute(AccountBean.class, new RequestJsonListener<AccountBean>() {
            @Override
            public void onSuccess(Response<AccountBean> response) {
                AccountBean accountBean = response.get();
                // A non-empty newkey is decrypted and stored whatever the status, so even a failed
                // check can replace the stored key.
                if (!TextUtils.isEmpty(accountBean.getNewkey())) {
                    String decrypt = AESOperator.getInstance().decrypt(accountBean.getNewkey());
                    SharedPreferencesUtil.getInstance().setDecryptKey(decrypt);
                }
                // Only status 1 counts as success. The PIN is cleared before dismiss so the field
                // starts empty next time, and the listener runs after the popup has closed.
                if (accountBean.getStatus().equals("1")) {
                    pwdEdit.clearText();
                    PayPopupWindow.this.dismiss();
                    iCheckPayPassListener.checkPayPassSuccessListener();
                } else {
                    pwdEdit.clearText();
                        // The server message meaning invalid request is treated as an expired
                        // login: the popup closes, a login-timeout toast shows and LoginActivity
                        // is started. Any other message is shown as it came.
                        if (accountBean.getMsg().equals("无效的请求")) {
                            PayPopupWindow.this.dismiss();
                            Toast.show(PayPopupWindow.this.mContext, "登录超时！");
                            PayPopupWindow.this.mContext.startActivity(new Intent(PayPopupWindow.this.mContext, LoginActivity.class));
                        } else {
                            Toast.show(PayPopupWindow.this.mContext, accountBean.getMsg());
                        }
                }
            }
        });
    }

    public void setCheckPayPassListener(ICheckPayPassListener listener) {
        iCheckPayPassListener = listener;
    }

    /**
     * Picks a fixed title for codes 1, 2, 3, 6, 8 and 9, with 8 and 9 sharing one text. Any other
     * code, such as 4, leaves the current title unchanged.
     */
    public void setPayType(int type) {
        switch (type) {
            case 1:
                tv_title.setText("将对卡片信息进行修改，通过支付密码进行安全校验");
                break;
            case 2:
                tv_title.setText("将对卡片进行解绑，通过支付密码进行安全校验");
                break;
            case 3:
                tv_title.setText("你将对信用卡计划进行取消，请完成验证");
                break;
            case 6:
                tv_title.setText("计划撤销后，请核对银行账单，若未完成还款，可重新制定，也可自行线下还款！");
                break;
            case 8:
                tv_title.setText("您将启动计划，请确保卡片中有足够的消费金额用于消费及还款，以免影响计划的正常执行。");
                break;
            case 9:
                tv_title.setText("您将启动计划，请确保卡片中有足够的消费金额用于消费及还款，以免影响计划的正常执行。");
                break;
        }
    }

    /**
     * setTypeContent, setSubMsg and setPayType all write the same title view, so whichever runs
     * last decides the text.
     */
    public void setTypeContent(String text) {
        tv_title.setText(text);
    }

    public void setSubMsg(String subMsg) {
        tv_title.setText(subMsg);
    }

    public interface ICheckPayPassListener {
        void checkPayPassSuccessListener();
    }
}
