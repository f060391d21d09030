/*
 * Shows the signed-in user's profile page. On setup, and on each pull-to-refresh, it requests the
 * user record, stores it on the application object and decrypts its data field into shop details.
 * It then sets the avatar, the name, the team label and the invite-code box. Taps on the real-name
 * and share rows fetch the same record again and open a screen only when the decrypted state is 1.
 * An invite code can be typed, or scanned through a camera-gated scanner whose result comes back
 * through onActivityResult. The code is then posted for binding, and success triggers a fresh
 * profile load.
 */
package com.dralabex.haikepos.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.dralabex.haikepos.MyApplication;
import com.dralabex.haikepos.R;
import com.dralabex.haikepos.activity.ApplyNetInfoActivity;
import com.dralabex.haikepos.activity.BaseActivity;
import com.dralabex.haikepos.activity.RateDisplayActivity;
import com.dralabex.haikepos.activity.ScanerCodeActivity;
import com.dralabex.haikepos.activity.SettingActivity;
import com.dralabex.haikepos.activity.WebViewHtmlActivity;
import com.dralabex.haikepos.http.IRequest;
import com.dralabex.haikepos.http.RequestJsonListener;
import com.dralabex.haikepos.model.AccountBean;
import com.dralabex.haikepos.model.ApplyNetInfoBean;
import com.dralabex.haikepos.model.ArticleBean;
import com.dralabex.haikepos.model.UserInfoBean;
import com.dralabex.haikepos.utils.AESOperator;
import com.dralabex.haikepos.utils.AppConfig;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;
import com.calrivo.commom.utils.TimeUtils;
import com.calrivo.commom.utils.Toast;
import com.calrivo.commom.utils.sharepreferences.SharedPreferencesUtil;
import com.calrivo.commom.widget.CircleImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The bound view fields are filled by ButterKnife in onCreateView and nulled again in
 * onDestroyView, so request callbacks that outlive the view must check them before use.
 */
public class MineFragment extends BaseFragment {

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.fl_code)
    FrameLayout flCode;
    @BindView(R.id.et_invite_code)
    EditText etInviteCode;
    @BindView(R.id.img_head)
    CircleImageView imgHead;
    @BindView(R.id.tv_user_name)
    TextView tvUserName;
    @BindView(R.id.tv_team)
    TextView tvTeam;
    @BindView(R.id.tv_sure)
    TextView tvSure;
    @BindView(R.id.img_sao)
    ImageView imgSao;
    @BindView(R.id.linear_main_mine)
    LinearLayout linearMainMine;
    /**
     * Holds the binding made in onCreateView; unbinding it in onDestroyView sets the annotated
     * view fields back to null.
     */
    Unbinder unbinder;


    /**
     * Shared request parameters: each signed request clears and refills this one map, so a later
     * call replaces what an earlier one put in, and getArticle sends whatever it last held.
     */
    private Map<String, String> map = new HashMap<>();

    /**
     * Returns a fresh instance on every call; nothing is cached.
     */
    public static MineFragment getInstance() {
        return new MineFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        //刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getUserInfo();
            }
        });
        etInviteCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            // Any text at all swaps the scan icon for the confirm button, e.g. typing one
            // character hides the icon; clearing the field brings the icon back and hides the
            // button.
            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    imgSao.setVisibility(View.VISIBLE);
                    tvSure.setVisibility(View.GONE);
                } else {
                    tvSure.setVisibility(View.VISIBLE);
                    imgSao.setVisibility(View.GONE);
                }
            }
        });
        // First profile load; no refresh is running yet, so the loading dialog is shown.
        getUserInfo();
    }


    /**
     * 获取个人数据
     */
    private void getUserInfo() {
        String userid = SharedPreferencesUtil.getInstance().getId();
        String time = TimeUtils.getCurrentTimeFull();
        map.clear();
        UUID uuid = UUID.randomUUID();
        map.put("random", uuid.toString());
        // The signature is computed over the time string, the stored IUID, the user id and the
        // UUID joined in that order; a new UUID per call makes two requests in the same second
        // still differ.
        map.put("sign", AppConfig.getSign(time + SharedPreferencesUtil.getInstance().getIUID() + userid + uuid.toString()));
        map.put("timestr", time);
        map.put("userid", userid);

        // The loading dialog appears only when the call does not come from a pull-to-refresh,
        // whose header already shows progress.
        IRequest.get(aty, "https://service.example/api/User", map)
                .loading(!refreshLayout.isRefreshing())
                .execute(UserInfoBean.class, new RequestJsonListener<UserInfoBean>() {
                    @Override
                    public void onSuccess(Response<UserInfoBean> response) {
                        UserInfoBean userInfoBean = response.get();
                        // Status "1" means success; any other value just shows the server's
                        // message.
                        if (userInfoBean.getStatus().equals("1")) {
                            // The record is saved before the view check below, so it is kept even
                            // if the screen is already gone.
                            MyApplication.getInstance().setUserInfo(userInfoBean);
                            // The views are unbound once the screen is left before the reply arrives.
                            if (imgHead == null) return;
                            Glide.with(aty).load(userInfoBean.getHeadImg()).error(R.drawable.person_touxiang).into(imgHead);
                            tvUserName.setText(userInfoBean.getUsername());
                            // The data field holds encrypted JSON; after decryption it is parsed
                            // into shop details, and a null parse result hides the team label
                            // instead of showing a shop name.
                            String data=userInfoBean.getData();
                            //  解密
                            data=AESOperator.getInstance().decryptUserData(data);
                            ApplyNetInfoBean applyNetInfoBean = JSON.parseObject(data, ApplyNetInfoBean.class);
                            if (applyNetInfoBean != null) {
                                tvTeam.setText(applyNetInfoBean.getShopName());
                                tvTeam.setVisibility(View.VISIBLE);
                            } else {
                                tvTeam.setVisibility(View.GONE);
                            }
                            // Only a bind state of 0 keeps the invite-code box visible; any other
                            // value hides it.
                            if (userInfoBean.getBindCodeState() != 0) {
                                flCode.setVisibility(View.GONE);
                            } else {
                                flCode.setVisibility(View.VISIBLE);
                            }
                        } else {
                            Toast.show(aty, userInfoBean.getMsg());
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Null-checked because the view may already be unbound when the request
                        // ends.
                        if (refreshLayout != null) refreshLayout.finishRefresh();
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 101 with RESULT_OK is treated as a scan result; every other combination, such as
        // returning from settings with 200 or cancelling a scan, reloads the profile.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {//  扫码
            if (data != null) {
                String result = data.getStringExtra("result");
                if (!TextUtils.isEmpty(result)) {
                    // Keeps only the text after the first "code=", e.g. "x?code=AB12" becomes
                    // "AB12"; a result without that marker is used whole.
                    if (result.contains("code=")) {
                        int i = result.indexOf("code=");
                        result = result.substring(i + 5);
                    }
                    // Setting the text fires afterTextChanged, which shows the confirm button for
                    // any non-empty code.
                    etInviteCode.setText(TextUtils.isEmpty(result) ? "" : result);
                }
            }
        } else {
            getUserInfo();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binds the annotated fields and the onViewClicked handler to the view built by the base
        // class.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, pending request callbacks see null view fields and skip their view updates.
        unbinder.unbind();
    }

    @OnClick({R.id.img_sao, R.id.linear_share, R.id.linear_contact, R.id.tv_sure, R.id.linear_set, R.id.linear_real})
    public void onViewClicked(View view) {
        // The real-name, share, settings and confirm branches drop rapid repeat taps through
        // AppConfig.isFastClick; the scan and contact branches do not.
        switch (view.getId()) {
            case R.id.linear_real:
            case R.id.linear_share:
                if (AppConfig.isFastClick()) {
                    return;
                }
                //获取用户信息
                getUserInfo(view);
                break;
            case R.id.linear_set://  设置
                if (AppConfig.isFastClick()) {
                    return;
                }
                // Started with request 200, so coming back from settings falls into
                // onActivityResult's reload branch.
                baseStartActivityForResult(new Intent(aty, SettingActivity.class), 200);

                break;
            case R.id.tv_sure://  激活
                if (AppConfig.isFastClick()) {
                    return;
                }
                activationInviteCode();
                break;
            case R.id.img_sao:// 扫码
                // The camera permission group is requested first; only a grant opens the scanner
                // with request 101, and a denial does nothing.
                AndPermission.with(aty)
                        .runtime()
                        .permission(Permission.Group.CAMERA)
                        .onGranted(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> data) {
                                startActivityForResult(new Intent(aty, ScanerCodeActivity.class), 101);
                            }
                        })
                        .onDenied(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> data) {
                            }
                        }).start();
                break;
            case R.id.linear_contact:
                //进入联系我们页面
                getArticle();
                break;
            default:
                break;
        }
    }

    /**
     * Fetches one fixed article by id and, on status "1", opens its content and title in the
     * web-view screen, passing the content under the "url" extra.
     */
    private void getArticle() {
        IRequest.get(aty, "https://service.example/agent/Article/GetArticle?ArticleId=1354616923512025090", map)
                .loading(false)
                .execute(ArticleBean.class, new RequestJsonListener<ArticleBean>() {
                    @Override
                    public void onSuccess(Response<ArticleBean> response) {
                        ArticleBean articleBean = response.get();
                        if (articleBean.getStatus().equals("1")) {
                            Intent intent = new Intent(aty, WebViewHtmlActivity.class);
                            intent.putExtra("url", articleBean.getTheContent());
                            intent.putExtra("title", articleBean.getArticleTitle());
                            startActivity(intent);
                        } else {
                            Toast.show(aty, articleBean.getMsg());
                        }

                    }
                });
    }


    /**
     * 关于我们
     */
    private void getAboutUs() {
        // Requests the type-8 agent text and, when it is non-empty, shows it in the web-view
        // screen under a fixed title; an empty text opens nothing.
        String userid = SharedPreferencesUtil.getInstance().getId();
        String time = TimeUtils.getCurrentTimeFull();
        map.clear();
        UUID uuid = UUID.randomUUID();
        map.put("random", uuid.toString());
        map.put("sign", AppConfig.getSign(time + SharedPreferencesUtil.getInstance().getIUID() + userid + uuid.toString()));
        map.put("timestr", time);
        map.put("userid", userid);

        IRequest.get(aty, "https://service.example/api/sys/GetAgent?type=8", map)
                .loading(true)
                .execute(AccountBean.class, new RequestJsonListener<AccountBean>() {
                    @Override
                    public void onSuccess(Response<AccountBean> response) {
                        AccountBean accountBean = response.get();
                        if (accountBean != null) {
                            String content = accountBean.getData();
                            if (!TextUtils.isEmpty(content)) {
                                //添加域名
                                content = content.replace("src=\"/upload", "src=\"https://service.example/upload");
                                Intent intent = new Intent(aty, WebViewHtmlActivity.class);
                                intent.putExtra("url", content);
                                intent.putExtra("title", "联系我们");
                                startActivity(intent);
                            }

                        } else {
                            Toast.show(aty, accountBean.getMsg());
                        }

                    }
                });
    }


    /**
     * 获取个人数据--跳转页面
     */
    private void getUserInfo(View view) {
        // Sends the same signed user request as getUserInfo(), but uses the reply to choose a
        // screen for the tapped row instead of updating views.
        String userid = SharedPreferencesUtil.getInstance().getId();
        String time = TimeUtils.getCurrentTimeFull();
        map.clear();
        UUID uuid = UUID.randomUUID();
        map.put("random", uuid.toString());
        map.put("sign", AppConfig.getSign(time + SharedPreferencesUtil.getInstance().getIUID() + userid + uuid.toString()));
        map.put("timestr", time);
        map.put("userid", userid);

        IRequest.get(aty, "https://service.example/api/User", map)
                .loading(!refreshLayout.isRefreshing())
                .execute(UserInfoBean.class, new RequestJsonListener<UserInfoBean>() {
                    @Override
                    public void onSuccess(Response<UserInfoBean> response) {
                        UserInfoBean userInfoBean = response.get();
                        if (userInfoBean.getStatus().equals("1")) {
                            MyApplication.getInstance().setUserInfo(userInfoBean);
                            String data=userInfoBean.getData();
                            //  解密
                            data=AESOperator.getInstance().decryptUserData(data);
                            ApplyNetInfoBean applyNetInfoBean = JSON.parseObject(data, ApplyNetInfoBean.class);
                            int theState;
                            // A null parse result counts as state 0.
                            if (applyNetInfoBean == null) {
                                theState = 0;
                            } else {
                                theState = applyNetInfoBean.getTheState();
                            }
                            // Only state 1 opens a screen; any other state, 0 included, goes to
                            // the host's showRealDialog, which requires the host activity to be a
                            // BaseActivity.
                            if (theState == 1) {
                                switch (view.getId()) {
                                    case R.id.linear_real:
                                        Intent intent = new Intent(aty, ApplyNetInfoActivity.class);
                                        startActivity(intent);
                                        break;
                                    case R.id.linear_share:
                                        // Started with 101, so a RESULT_OK return from this screen
                                        // enters onActivityResult's scan branch.
                                        startActivityForResult(new Intent(aty, RateDisplayActivity.class), 101);
                                        break;
                                    default:
                                        break;
                                }
                            } else {
                                ((BaseActivity) getActivity()).showRealDialog(theState);
                            }

                        } else {
                            Toast.show(aty, userInfoBean.getMsg());
                        }
                    }
                });
    }


    /**
     * 输入邀请码并激活
     */
    private void activationInviteCode() {
        // An empty field only shows a prompt, and no request is sent.
        String code = etInviteCode.getText().toString();
        if (TextUtils.isEmpty(code)) {
            Toast.show(aty, "请输入激活码");
            return;
        }
        // A pasted link is cut to the text after "code=", the same cut onActivityResult applies to
        // scan results.
        if (code.contains("code=")) {
            int i = code.indexOf("code=");
            code = code.substring(i + 5);
        }

        String userid = SharedPreferencesUtil.getInstance().getId();
        String time = TimeUtils.getCurrentTimeFull();
        map.clear();
        UUID uuid = UUID.randomUUID();
        map.put("random", uuid.toString());
        map.put("sign", AppConfig.getSign(time + SharedPreferencesUtil.getInstance().getIUID() + userid + uuid.toString()));
        map.put("timestr", time);
        map.put("userid", userid);
        // The code is sent as an extra parameter and is not part of the signed string.
        map.put("code", code);

        IRequest.post(aty, "https://service.example/api/User/bindCode", map).loading(true).execute(AccountBean.class, new RequestJsonListener<AccountBean>() {
            @Override
            public void onSuccess(Response<AccountBean> response) {
                AccountBean accountBean = response.get();
                // Success reloads the profile, which hides the invite-code box once the server
                // reports a non-zero bind state.
                if (accountBean.getStatus().equals("1")) {
                    Toast.show(aty, "费率激活成功");
                    //获取用户信息
                    getUserInfo();
                } else {
                    Toast.show(aty, accountBean.getMsg());
                }
            }
        });

    }


}
