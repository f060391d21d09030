/*
 * Shows a paged list of merchants fetched from a signed POST request, with pull-to-refresh and
 * load-more. Each successful page is appended to mAllList, and filterData copies into mList only
 * the entries that match the filter picked from a pop-up menu. The adapter is built on mList, so
 * every change shows after notifyDataSetChanged. Each row can open the phone dialer for the
 * merchant's user name once the call permission is granted.
 */
package com.dralabex.haikepos.fragment;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pribevia.statelayout.StateLayout;
import com.dralabex.haikepos.R;
import com.dralabex.haikepos.activity.LoginActivity;
import com.dralabex.haikepos.http.IRequest;
import com.dralabex.haikepos.http.RequestJsonListener;
import com.dralabex.haikepos.model.MerchantBean;
import com.dralabex.haikepos.utils.AppConfig;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.calrivo.commom.adapter.recyclerview.CommonAdapter;
import com.calrivo.commom.adapter.recyclerview.base.ViewHolder;
import com.calrivo.commom.model.PopMenuMoreItem;
import com.calrivo.commom.utils.TimeUtils;
import com.calrivo.commom.utils.Toast;
import com.calrivo.commom.utils.sharepreferences.SharedPreferencesUtil;
import com.calrivo.commom.widget.PopMenuMore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class MerchantFragment extends BaseFragment {
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.switch_layout)
    SmartRefreshLayout switchLayout;
    @BindView(R.id.tv_scan)
    TextView tvScan;
    @BindView(R.id.state_layout)
    StateLayout stateLayout;
    /**
     * Next page to request. It starts at 1, and a refresh resets it to 1. It goes up by one only
     * after a page that returned at least one entry.
     */
    private int currentpage = 1;
    private CommonAdapter<MerchantBean.DataBean> mAdapter;
    /**
     * Shared request parameters. requestData clears and refills them on every call.
     */
    Map<String, String> map = new HashMap<>();
    /**
     * mAllList holds every fetched entry. mList is the filtered subset that the adapter shows, and
     * it must stay the same list object the adapter was built with.
     */
    List<MerchantBean.DataBean> mAllList, mList;
    /**
     * Index of the chosen menu item. It starts at 0, which shows all entries.
     */
    private int mFilterPosition;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_merchant;
    }

    @Override
    protected void initData() {
        super.initData();
        mAllList = new ArrayList<>();
        mList = new ArrayList<>();
        // The adapter keeps the mList reference, so filterData must refill that list in place and
        // never replace it.
        mAdapter = new CommonAdapter<MerchantBean.DataBean>(aty, R.layout.item_merchant, mList) {
            @Override
            protected void convert(ViewHolder holder, MerchantBean.DataBean merchantChildBean, int position) {
                try {
                    holder.setImageurl(R.id.img, "https://pos-api.example" + merchantChildBean.getHeadImg(), R.drawable.person_touxiang);
                    holder.setText(R.id.tv_realName, TextUtils.isEmpty(merchantChildBean.getRealName()) ? "未实名" : merchantChildBean.getRealName());
                    holder.setText(R.id.tv_mobile, merchantChildBean.getUserName());
                    // The label group appears only when getIsRealName is exactly 1. Inside it, the
                    // two tags need a level above 1, so a merchant with lvId 1 shows the group but
                    // not the tags.
                    if (merchantChildBean.getIsRealName() != 1) {
                        holder.setVisible(R.id.linear_labs, false);
                    } else {
                        holder.setVisible(R.id.linear_labs, true);
                        if (merchantChildBean.getLvId() > 1) {
                            holder.setVisible(R.id.tv_is_open_creadit, true);
                            holder.setVisible(R.id.tv_is_plan, true);
                        } else {
                            holder.setVisible(R.id.tv_is_open_creadit, false);
                            holder.setVisible(R.id.tv_is_plan, false);
                        }
                    }
                    holder.setText(R.id.tv_time, "注册于" + merchantChildBean.getCreateTime());
                    holder.setText(R.id.tv_t4, merchantChildBean.getT1() + "");
                    holder.setText(R.id.tv_plan_count, merchantChildBean.getOpenPayCount() + "");
                    holder.setText(R.id.tv_real_number, merchantChildBean.getIsRealNameCount() + "");
                    holder.setText(R.id.tv_pay_count, merchantChildBean.getOpenPayCount() + "");
                    holder.setOnClickListener(R.id.img_call, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Asks for the CALL_PHONE runtime permission first. A denial does
                            // nothing, and a grant opens the dialer with the merchant's user name
                            // as the number.
                            AndPermission.with(aty)
                                    .runtime()
                                    .permission(Manifest.permission.CALL_PHONE)
                                    .onGranted(new Action<List<String>>() {
                                        @Override
                                        public void onAction(List<String> data) {
                                            Intent intent = new Intent(
                                                    Intent.ACTION_DIAL, Uri.parse("tel:" + merchantChildBean.getUserName()));
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(intent);
                                        }
                                    })
                                    .onDenied(new Action<List<String>>() {
                                        @Override
                                        public void onAction(List<String> data) {
                                        }
                                    })
                                    .start();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        recyclerview.setLayoutManager(new LinearLayoutManager(aty));
        recyclerview.setHasFixedSize(true);
        recyclerview.setAdapter(mAdapter);

        // The first load shows the loading dialog. Later refresh and load-more requests pass false
        // and rely on the refresh layout's own indicators.
        requestData(true);

        switchLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Going back to page 1 makes onSuccess clear both lists before adding the new
                // data.
                currentpage = 1;
                requestData(false);
            }
        });
        switchLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Reuses currentpage unchanged. If the last page was empty, the same page is asked
                // for again.
                requestData(false);
            }
        });
    }

    private void requestData(boolean isShowDialog) {
        // Cleared first so that no keys left over from the previous call carry over.
        map.clear();
        String time = TimeUtils.getCurrentTimeFull();
        String userid = SharedPreferencesUtil.getInstance().getId();
        UUID uuid = UUID.randomUUID();
        map.put("random", uuid.toString());
        // The sign comes from AppConfig.getSign applied to time, IUID, user id and the random UUID
        // joined in that order. The same time and UUID are also sent as timestr and random, so the
        // values have to match.
        map.put("sign", AppConfig.getSign(time + SharedPreferencesUtil.getInstance().getIUID() + userid + uuid.toString()));
        map.put("timestr", time);
        map.put("userid", userid);
        // Asks for 10 entries per page. With currentpage 1, the first page is fetched, and after
        // it returns data the next load-more asks for page 2.
        IRequest.post(aty, "https://pos-api.example" + "/api/User/UserGrouplist?pagelimit=" + 10 + "&currentpage=" + currentpage + "&fuserid=" + userid, map).loading(isShowDialog)
                .execute(MerchantBean.class, new RequestJsonListener<MerchantBean>() {
                    @Override
                    public void onSuccess(Response<MerchantBean> response) {
                        MerchantBean merchantBean = response.get();
                        // On page 1 both lists are emptied before any data arrives, so a refresh
                        // replaces the list instead of adding to it.
                        if (currentpage == 1) {
                            mAllList.clear();
                            mList.clear();
                            mAdapter.notifyDataSetChanged();
                        }
                        // Status "1" means success. An empty data list leaves the lists and
                        // currentpage unchanged.
                        if (merchantBean.getStatus().equals("1")) {
                            if (merchantBean.getData().size() > 0) {
                                currentpage++;
                                mAllList.addAll(merchantBean.getData());
                                filterData();
                            }
                        } else {
                            // One specific server message sends the user to LoginActivity with a
                            // toast. Any other message is shown as it is.
                            if (merchantBean.getMsg().equals("无效的请求")) {
                                Toast.show(aty, "登录超时！");
                                startActivity(new Intent(aty, LoginActivity.class));
                            } else {
                                Toast.show(recyclerview, merchantBean.getMsg());
                            }
                        }
                        // The choice made here goes by mAllList and comes after the one filterData
                        // made from mList.
                        if (mAllList.size() > 0) {
                            stateLayout.showContentView();
                        } else {
                            stateLayout.showEmptyView();
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        switchLayout.finishRefresh();
                        switchLayout.finishLoadmore();
                    }
                });


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // The @BindView fields stay null until this bind has run on the inflated root view.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @OnClick(R.id.tv_scan)
    public void onViewClicked() {
        // Builds a new menu on each click. The position of the selected item becomes the filter.
        PopMenuMore popMenuMore = new PopMenuMore(aty, 300);
        popMenuMore.setBackgroundColor(Color.parseColor("#9999CC"));
        // The order of these items matters: their positions become mFilterPosition. Positions 2 and 3 both
        // fall into the level-above-1 branch of filterData.
        popMenuMore.addItem(new PopMenuMoreItem("全部"));
        popMenuMore.addItem(new PopMenuMoreItem("已实名"));
        popMenuMore.addItem(new PopMenuMoreItem("开通收款"));
        popMenuMore.addItem(new PopMenuMoreItem("开通计划"));
        popMenuMore.setOnItemSelectedListener(new PopMenuMore.OnItemSelectedListener() {
            @Override
            public void selected(View view, PopMenuMoreItem item, int position) {
                mList.clear();
                // The position is stored before filterData runs, because filterData reads it from
                // the field.
                mFilterPosition = position;
                filterData();
            }
        });
        popMenuMore.showAsDropDown(tvScan);
    }

    // Rebuilds the shown list: 0 = all, 1 = real-name verified, otherwise level above 1
    private void filterData() {
        // Rebuilds from scratch each time. For example, with the filter at 2, an entry with lvId 2
        // is kept and one with lvId 1 is dropped.
        mList.clear();
        if (mAllList != null && mAllList.size() > 0) {
            for (MerchantBean.DataBean dataBean : mAllList) {
                if (mFilterPosition == 0) {
                    mList.add(dataBean);
                } else if (mFilterPosition == 1) {
                    int isRealName = dataBean.getIsRealName();
                    if (isRealName == 1) {
                        mList.add(dataBean);
                    }
                } else {
                    int lvId = dataBean.getLvId();
                    if (lvId > 1) {
                        mList.add(dataBean);
                    }
                }
            }
        }
        if (mList.size() > 0) {
            stateLayout.showContentView();
        } else {
            stateLayout.showEmptyView();
        }
        // Needed because mList was changed in place, which the adapter does not detect by itself.
        mAdapter.notifyDataSetChanged();
    }
}
