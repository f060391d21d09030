/*
 * Changes the login password. The form is checked locally, then both passwords go to the server
 * AES-encrypted under a per-request key taken from the request's sign. A status of "1" closes the
 * screen.
 */
package com.dralabex.haikepos.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.dralabex.haikepos.R;
import com.dralabex.haikepos.http.HttpUrls;
import com.dralabex.haikepos.http.IRequest;
import com.dralabex.haikepos.http.RequestJsonListener;
import com.dralabex.haikepos.model.RegeditBean;
import com.dralabex.haikepos.utils.AESOperator;
import com.dralabex.haikepos.utils.AppConfig;
import com.yanzhenjie.nohttp.rest.Response;
import com.calrivo.commom.utils.TimeUtils;
import com.calrivo.commom.utils.Toast;
import com.calrivo.commom.utils.sharepreferences.SharedPreferencesUtil;

import java.util.UUID;

/**
 * 修改登录密码: the old password and the new one twice, sent encrypted with the sign's last 6 characters.
 */
public class ModifyPassWordActivity extends BaseActivity {
    @BindView(R.id.edt_old_psw)
    EditText edtOldPsw;
    @BindView(R.id.edt_psw)
    EditText edtPsw;
    @BindView(R.id.edt_modify_psw)
    EditText edtModifyPsw;

    @Override
    public int getLayoutId() {
        return R.layout.activity_modify_pass_word;
    }

    @Override
    public void initActionBar() {
        super.initActionBar();
        tvTitle.setText("修改登录密码");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @OnClick(R.id.btn_sure)
    public void onViewClicked(View view) {
        // Passwords are taken as typed, not trimmed, so spaces count.
        String oldPsw = edtOldPsw.getText().toString();
        String psw = edtPsw.getText().toString();
        // Checks run in order and stop at the first failure: the old password, the new password,
        // then whether the two new entries match.
        if (TextUtils.isEmpty(oldPsw)) {
            Toast.show(aty, "请输入原密码！");
            return;
        }
        if (TextUtils.isEmpty(psw)) {
            Toast.show(aty, "请输入新密码！");
            return;
        }
        if (!psw.equals(edtModifyPsw.getText().toString())) {
            Toast.show(aty, "输入的密码与新设置密码不一致，请重输！");
            return;
        }
        // The shared request map is cleared so that no field from an earlier request is sent
        // along.
        map.clear();
        String time = TimeUtils.getCurrentTimeFull();
        String userid = SharedPreferencesUtil.getInstance().getId();
        UUID uuid = UUID.randomUUID();
        // A fresh time and UUID make each sign different, and the key with it.
        String sign = AppConfig.getSign(time + SharedPreferencesUtil.getInstance().getIUID() + userid + uuid.toString());
        map.put("random", uuid.toString());
        map.put("sign", sign);
        map.put("timestr", time);
        map.put("userid", userid);
        // The key is the sign's last six characters, so the sign must be at least six characters
        // long.
        String key = sign.substring(sign.length() - 6);
        map.put("oldpassword", AESOperator.getInstance().defaultEcrypt(key, oldPsw));
        map.put("newpassword", AESOperator.getInstance().defaultEcrypt(key, psw));
        IRequest.post(aty, HttpUrls.MODIFYPASSWORD, map).loading(true).execute(RegeditBean.class, new RequestJsonListener<RegeditBean>() {
            @Override
            public void onSuccess(Response<RegeditBean> response) {
                RegeditBean rb = response.get();
                // Only status "1" counts as success. Otherwise the server's msg is shown and the
                // form stays open for another try.
                if (rb.getStatus().equals("1")) {
                    Toast.show(aty, "修改成功！");
                    finish();
                } else {
                    Toast.show(edtOldPsw, rb.getMsg());
                }
            }
        });
    }
}
