/*
 * Runs the collection screen inside the main activity: a masked user greeting, a banner of
 * selected articles, two collection tabs and four amount totals. Totals load through a chain of
 * two signed POST requests. The first request writes the four amount fields, and the second adds
 * its own figures onto them before filling the text views, so the screen shows the combined sum. A
 * load starts from onResume, from a tab selection or from a pull to refresh, and the second
 * request's onFinish ends the refresh indicator. All requests share one parameter map, which each
 * request clears and refills before it is sent.
 */
package com.dralabex.haikepos.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.dralabex.haikepos.MyApplication;
import com.dralabex.haikepos.R;
import com.dralabex.haikepos.activity.BaseActivity;
import com.dralabex.haikepos.activity.MainActivity;
import com.dralabex.haikepos.activity.ScanerCodeActivity;
import com.dralabex.haikepos.activity.WebViewActivity;
import com.dralabex.haikepos.http.GetRequest;
import com.dralabex.haikepos.http.IRequest;
import com.dralabex.haikepos.http.RequestJsonListener;
import com.dralabex.haikepos.model.ApplyNetInfoBean;
import com.dralabex.haikepos.model.ArticlesListBean;
import com.dralabex.haikepos.model.BagIndexBean;
import com.dralabex.haikepos.model.UserInfoBean;
import com.dralabex.haikepos.utils.AESOperator;
import com.dralabex.haikepos.utils.AppConfig;
import com.dralabex.haikepos.utils.GlideImageLoader;
import com.dralabex.haikepos.utils.RuntimeRationale;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.calrivo.commom.model.TabModel;
import com.calrivo.commom.utils.Arith;
import com.calrivo.commom.utils.TimeUtils;
import com.calrivo.commom.utils.Toast;
import com.calrivo.commom.utils.sharepreferences.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * BaseFragment supplies aty, the context used here for every request, toast, image load and
 * intent.
 */
public class CollectionFragment extends BaseFragment {
    @BindView(R.id.tab)
    CommonTabLayout tab;
    /**
     * Entries for the two collection tabs, built once in initWidget and handed to the tab layout.
     */
    ArrayList<CustomTabEntity> mTitleList;
    /**
     * Parameters shared by every request in this fragment; each request method clears the map
     * first, so no key from an earlier request is sent again.
     */
    private Map<String, String> map = new HashMap<>();
    @BindView(R.id.img_head)
    ImageView imgHead;
    @BindView(R.id.tv_user_name)
    TextView tvUserName;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    Unbinder unbinder;
    @BindView(R.id.banner)
    com.youth.banner.Banner banner;
    @BindView(R.id.linear_main)
    LinearLayout linearMain;
    /**
     * String list passed in through getInstance under the "data" key, replaced by an empty list
     * when none was given.
     */
    private ArrayList<String> msgList;
    /**
     * Banner image URLs, kept index for index with bannerList so that a clicked banner position
     * picks the matching article.
     */
    private List<String> mImages;
    private List<ArticlesListBean.ArticleListBean> bannerList;

    /**
     * Stores the message list in the fragment's arguments under "data", which initWidget reads
     * back.
     */
    public static CollectionFragment getInstance(ArrayList<String> msg) {
        CollectionFragment newFragment = new CollectionFragment();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("data", msg);
        newFragment.setArguments(bundle);
        return newFragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_collection;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binds the annotated views onto the view inflated by the base class; the returned
        // Unbinder is released in onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding sets the bound view fields back to null, which the null checks in the reply
        // callbacks rely on.
        unbinder.unbind();
    }

    /**
     * 用户提示名称
     */
    public void setTips(String userName, String head) {
        // Names longer than four characters are masked: the first three and last four characters
        // are kept around four asterisks, so 13812345678 shows as 138****5678 followed by the user
        // suffix. Shorter names show in full, and an empty name leaves the text unchanged.
        if (!TextUtils.isEmpty(userName)) {
            if (userName.length() > 4) {
                String userNameHead = userName.substring(0, 3);
                String userNameTail = userName.substring(userName.length() - 4);
                tvUserName.setText(userNameHead + "****" + userNameTail + "用户");
            } else {
                tvUserName.setText(userName + "用户");
            }
        }
        // The avatar loads even when the name is empty; a failed load falls back to the default
        // person drawable.
        Glide.with(aty).load(head).error(R.drawable.person_touxiang).into(imgHead);
    }

    @Override
    protected void initWidget(View root) {
        super.initWidget(root);
        msgList = getArguments().getStringArrayList("data");
        if (msgList == null) {
            msgList = new ArrayList<>();
        }

        mImages = new ArrayList<>();
        bannerList = new ArrayList<>();
        // A pull to refresh asks the main activity for fresh user info and the welcome image, then
        // reloads the totals; the indicator is ended by the second totals request.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                ((MainActivity) getActivity()).getUserInfo();
                ((MainActivity) getActivity()).getWelcomeImage(true);

                requestCardTotals();
            }
        });

        mTitleList = new ArrayList<>();
        TabModel cardTab = new TabModel();
        cardTab.setTitle("闪付收款");
        TabModel qrTab = new TabModel();
        qrTab.setTitle("二维码收款");
        mTitleList.add(cardTab);
        mTitleList.add(qrTab);
        tab.setTabData(mTitleList);
        // Both tabs trigger the same totals reload, and the selected position is not passed to the
        // requests.
        tab.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                //刷新统计数据
                requestCardTotals();
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }


    /**
     * Rebuilds the banner from the article list and keeps only articles whose type id equals the
     * fixed id below; a null or empty list leaves the banner with no images.
     */
    public void setmImages(List<ArticlesListBean.ArticleListBean> articleList) {
        mImages.clear();
        bannerList.clear();
        if (articleList != null && articleList.size() > 0) {
            for (ArticlesListBean.ArticleListBean bean : articleList) {
                if (bean.getArticletypeid().equals("1303590302131351554")) {
                    mImages.add(bean.getImgUrl());
                    bannerList.add(bean);
                }
            }
        }

        // The loader and click listener are set again on every call, before setImages and start.
        banner.setImageLoader(new GlideImageLoader());
        banner.setOnBannerListener(new com.youth.banner.listener.OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // The position indexes bannerList, which was filled in the same order as mImages;
                // an article without a URL opens nothing.
                ArticlesListBean.ArticleListBean articleListBean = bannerList.get(position);

                if (articleListBean != null && !TextUtils.isEmpty(articleListBean.getUrl())) {
                    startActivity(new Intent(aty, WebViewActivity.class).putExtra("url", articleListBean.getUrl()));
                }
            }
        });
        //设置图片集合
        banner.setImages(mImages);
        // With more than one image, auto play is stopped before start is called.
        if (mImages.size() > 1) {
            banner.stopAutoPlay();
        }
        //banner设置方法全部调用完毕时最后调用
        banner.start();
    }

    /**
     * Quick pay and collect both go through getUserInfo, which opens their screens only for a user
     * whose state is 1; bill detail switches the main activity to its bill view.
     */
    @OnClick({R.id.linear_bill_detail, R.id.linear_quick_pay, R.id.linear_collect, R.id.linear_jucode})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.linear_bill_detail:
                MainActivity activity = (MainActivity) getActivity();
                activity.showBill();
                break;
            case R.id.linear_quick_pay:
                getUserInfo(1);

                break;
            case R.id.linear_collect:
                getUserInfo(2);

                break;
            case R.id.linear_jucode:
                Toast.show(aty, "敬请期待~");
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches the totals again every time this fragment returns to the front.
        requestCardTotals();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Running totals for one load: the flash-pay reply writes them, and the scan-code reply adds
     * to them before they are displayed.
     */
    private double allMoney;
    private double monthMoney;
    private double dateMoney;
    private double lastMonthMoney;

    /**
     * Loads the flash-pay totals first. requestScanTotals runs only from this call's onFinish and adds
     * the scan-code totals onto these fields, so the two calls must stay in this order. The fields
     * start each load at 0, so a failed first call leaves no totals of an earlier load behind.
     */
    private void requestCardTotals() {
        allMoney = monthMoney = dateMoney = lastMonthMoney = 0;
        map.clear();
        String userid = SharedPreferencesUtil.getInstance().getId();
        String time = TimeUtils.getCurrentTimeFull();
        UUID uuid = UUID.randomUUID();
        map.put("random", uuid.toString());
        // The sign comes from AppConfig.getSign over the time string, the stored IUID, the user id
        // and the random UUID joined in that order, and the same time and random value are sent
        // beside it; the other two request methods build it the same way.
        map.put("sign", AppConfig.getSign(time + SharedPreferencesUtil.getInstance().getIUID() + userid + uuid.toString()));
        map.put("timestr", time);
        map.put("userid", userid);

        IRequest.post(aty, "https://pos.example/api/Collect/BagIndex", map).loading(true).execute(BagIndexBean.class, new RequestJsonListener<BagIndexBean>() {
            @Override
            public void onSuccess(Response<BagIndexBean> response) {
                BagIndexBean bagIndexBean = response.get();
                // Only status "1" stores figures. Any other status shows the server message and
                // leaves the fields at 0, yet onFinish still runs the scan request.
                if (bagIndexBean.getStatus().equals("1")) {
                    BagIndexBean.DataBean dataBean = bagIndexBean.getData();
                    if (dataBean != null) {
                        allMoney = dataBean.getAllMoney(); //聚合总额
                        monthMoney = dataBean.getMonth();
                        dateMoney = dataBean.getDateMoney();
                        lastMonthMoney = dataBean.getLastMonthMoney();
                    }
                } else {
                    Toast.show(aty, bagIndexBean.getMsg());
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                requestScanTotals();
            }
        });
    }

    private void requestScanTotals() {
        map.clear();
        String userid = SharedPreferencesUtil.getInstance().getId();
        String time = TimeUtils.getCurrentTimeFull();
        UUID uuid = UUID.randomUUID();
        map.put("random", uuid.toString());
        map.put("sign", AppConfig.getSign(time + SharedPreferencesUtil.getInstance().getIUID() + userid + uuid.toString()));
        map.put("timestr", time);
        map.put("userid", userid);

        IRequest.post(aty, "https://pos.example/api/Collect/scanBagIndex", map).loading(true).execute(BagIndexBean.class, new RequestJsonListener<BagIndexBean>() {
            @Override
            public void onSuccess(Response<BagIndexBean> response) {
                // The views are unbound once the screen is left before the reply arrives.
                if (tvTotalMoney == null) return;
                BagIndexBean bagIndexBean = response.get();
                if (bagIndexBean.getStatus().equals("1")) {
                    BagIndexBean.DataBean dataBean = bagIndexBean.getData();
                    if (dataBean != null) {
                        // Arith.add sums each pair, so a flash-pay total of 100.5 plus a scan
                        // total of 20.25 becomes 120.75 before Arith.thousand formats it.
                        allMoney = Arith.add(allMoney, dataBean.getAllMoney()); //聚合总额
                        monthMoney = Arith.add(monthMoney, dataBean.getMonth());
                        dateMoney = Arith.add(dateMoney, dataBean.getDateMoney());
                        lastMonthMoney = Arith.add(lastMonthMoney, dataBean.getLastMonthMoney());
                    }
                    // The four text views are written only on a status "1" scan reply; on any
                    // other status they keep what they showed before.
                    tvTotalMoney.setText(Arith.thousand(allMoney));
                    tvMonthMoney.setText(Arith.thousand(monthMoney));
                    tvTodayMoney.setText(Arith.thousand(dateMoney));
                    tvLastMonthMm.setText(Arith.thousand(lastMonthMoney));
                } else {
                    Toast.show(aty, bagIndexBean.getMsg());
                }
            }

            @Override
            public void onFinish() {
                // Ends the pull-to-refresh indicator whether the reply succeeded or not; the null
                // check covers a view that was already unbound.
                if (refreshLayout != null) refreshLayout.finishRefresh();
                super.onFinish();
            }
        });
    }

    @BindView(R.id.tv_total_money)
    TextView tvTotalMoney;
    @BindView(R.id.tv_month_money)
    TextView tvMonthMoney;
    @BindView(R.id.tv_today_money)
    TextView tvTodayMoney;
    @BindView(R.id.tv_last_month_mm)
    TextView tvLastMonthMm;


    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    /**
     * Once the user is confirmed, pos picks the target: 1 opens quick pay, 2 opens the transaction
     * settings and 0 asks for the camera permission.
     */
    private void getUserInfo(int pos) {
        String userid = SharedPreferencesUtil.getInstance().getId();
        String time = TimeUtils.getCurrentTimeFull();
        map.clear();

        UUID uuid = UUID.randomUUID();
        map.put("random", uuid.toString());
        map.put("sign", AppConfig.getSign(time + SharedPreferencesUtil.getInstance().getIUID() + userid + uuid.toString()));
        map.put("timestr", time);
        map.put("userid", userid);

        // The loading dialog is skipped while a pull to refresh is running, because the refresh
        // header already shows progress.
        GetRequest request = IRequest.get(aty, "https://pos.example/api/User", map).loading(!refreshLayout.isRefreshing());
        request.execute(UserInfoBean.class, new RequestJsonListener<UserInfoBean>() {
            @Override
            public void onSuccess(Response<UserInfoBean> response) {
                UserInfoBean userInfoBean = response.get();
                if (userInfoBean.getStatus().equals("1")) {
                    // The user info is stored on the application before the state check, so it is
                    // saved even for a user who is not yet confirmed.
                    MyApplication.getInstance().setUserInfo(userInfoBean);
                    String encryptedData = userInfoBean.getData();
                    // The user data arrives encrypted; it is decrypted with AESOperator and then
                    // parsed as JSON into an ApplyNetInfoBean.
                    String data = AESOperator.getInstance().decryptUserData(encryptedData);
                    ApplyNetInfoBean bean = JSON.parseObject(data, ApplyNetInfoBean.class);

                    // A bean that failed to parse counts as state 0, and any state other than 1
                    // goes to the activity's real-name dialog with that state.
                    int auth = bean == null ? 0 : bean.getTheState();
                    if (auth == 1) {
                        switch (pos) {
                            case 1:
                                ((MainActivity) getActivity()).intoQuick();

                                break;
                            case 2:
                                ((MainActivity) getActivity()).intoTransactionConfig();
                                break;
                            case 0:
                                requestPermission();
                                break;
                        }
                    } else {
                        ((BaseActivity) getActivity()).showRealDialog(auth);
                    }
                } else {
                    Toast.show(aty, userInfoBean.getMsg());
                }
            }
        });
    }

    /**
     * Asks for the camera permission group with a rationale; once granted it opens the scanner
     * with request code 100, and a denial only shows a toast.
     */
    public void requestPermission() {
        AndPermission.with(aty)
                .runtime()
                .permission(Permission.Group.CAMERA)
                .rationale(new RuntimeRationale())
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        startActivityForResult(new Intent(aty, ScanerCodeActivity.class), 100);
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(@NonNull List<String> permissions) {
                        Toast.show(aty, "请开始相机权限！");
                    }
                })
                .start();
    }

}
