/*
 * Shows the user's cash-out records in a paged, pull-to-refresh list and lets the user narrow the
 * list with a drop-down filter. requestData builds a signed query for the page in currentpage. On
 * success it keeps only records whose theType is 3, adds them to allList, and copies allList into
 * mList, which backs the adapter. Refresh resets currentpage to 1, which makes the reply replace
 * allList; load-more reuses the page number that the last non-empty reply advanced. The filter
 * popup rebuilds mList from allList without a new request. Views are bound in onCreateView and
 * nulled in onDestroyView, so network callbacks check for null first.
 */
package com.dralabex.haikepos.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.pribevia.statelayout.StateLayout;
import com.dralabex.haikepos.R;
import com.dralabex.haikepos.activity.LoginActivity;
import com.dralabex.haikepos.http.IRequest;
import com.dralabex.haikepos.http.RequestJsonListener;
import com.dralabex.haikepos.model.PlanBillBean;
import com.dralabex.haikepos.utils.AppConfig;
import com.dralabex.haikepos.widget.DownPopupWindow;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yanzhenjie.nohttp.rest.Response;
import com.calrivo.commom.adapter.recyclerview.CommonAdapter;
import com.calrivo.commom.adapter.recyclerview.MultiItemTypeAdapter;
import com.calrivo.commom.adapter.recyclerview.base.ViewHolder;
import com.calrivo.commom.utils.TimeUtils;
import com.calrivo.commom.utils.Toast;
import com.calrivo.commom.utils.sharepreferences.SharedPreferencesUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class  CashBillFragment extends BaseVPFragment {


    @BindView(R.id.recycler_cash)
    RecyclerView recyclerCash;
    @BindView(R.id.state_layout)
    StateLayout stateLayout;
    @BindView(R.id.switch_layout)
    SmartRefreshLayout switchLayout;
    @BindView(R.id.tv_all)
    TextView tvAll;
    @BindView(R.id.rel_screen)
    RelativeLayout relScreen;
    /**
     * Holds the binding made in onCreateView; unbinding it sets every bound view field back to
     * null.
     */
    Unbinder unbinder;
    private CommonAdapter<PlanBillBean.DataBean> mAdapter;
    /**
     * The adapter keeps this exact list, so its contents are replaced in place and the field is
     * never reassigned after initWidget.
     */
    private List<PlanBillBean.DataBean> mList;
    /**
     * Collects the theType 3 records from every page loaded so far; it is cleared only when a
     * page-1 request succeeds.
     */
    private List<PlanBillBean.DataBean> allList;
    /**
     * Reused by every request and cleared at the start of requestData, so no stale keys are sent.
     */
    Map<String, String> map = new HashMap<>();
    /**
     * The 1-based page to request next. For example, a first page that returns 10 rows moves it to
     * 2, while an empty page leaves it unchanged, so the next load-more asks for the same page
     * again.
     */
    private int currentpage = 1;
    private DownPopupWindow<String> popupWindow;
    /**
     * The click handler reads this field, so it sees the list built by the most recent showPop
     * call, whose contents are the same every time.
     */
    private List<String> stringList;

    public static CashBillFragment getInstance() {
        return new CashBillFragment();
    }


    /**
     * Formats amounts with exactly two decimals; for example 12.5 becomes "12.50" and 3 becomes
     * "3.00".
     */
    private DecimalFormat df;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_cash;
    }

    @Override
    public void initWidget(View view) {
        super.initWidget(view);
        // Both lists must exist before the adapter is built, because the adapter is given mList.
        mList = new ArrayList<>();
        allList = new ArrayList<>();
        df = new DecimalFormat("0.00");
        mAdapter = new CommonAdapter<PlanBillBean.DataBean>(aty, R.layout.item_cash_bill, mList) {
            @Override
            protected void convert(ViewHolder holder, PlanBillBean.DataBean record, int position) {
                holder.setText(R.id.tv_time, TextUtils.isEmpty(record.getCreateTime()) ? "" : record.getCreateTime());
                holder.setText(R.id.bill_money, df.format(record.getTheMoney()));
                holder.setText(R.id.tv_order_number, TextUtils.isEmpty(record.getTra_Out_No()) ? "" : record.getTra_Out_No());
                // An outType other than 0 or 1 sets no text on tv_type.
                switch (record.getOutType()) {
                    case 0:
                        holder.setText(R.id.tv_type, "扫码提现");
                        break;
                    case 1:
                        holder.setText(R.id.tv_type, "抵用券返还");
                        break;
                }
                // Four outState values, 0 to 3, each map to a status label; any other value sets
                // no text on tv_state.
                switch (record.getOutState()) {
                    case 0:
                        holder.setText(R.id.tv_state, "审核中");
                        break;
                    case 1:
                        holder.setText(R.id.tv_state, "提现成功");
                        break;
                    case 2:
                        holder.setText(R.id.tv_state, "提现失败");
                        break;
                    case 3:
                        holder.setText(R.id.tv_state, "提现退回余额");
                        break;
                }
            }
        };
        recyclerCash.setLayoutManager(new LinearLayoutManager(aty));
        recyclerCash.setNestedScrollingEnabled(false);
        recyclerCash.setHasFixedSize(true);
        recyclerCash.setAdapter(mAdapter);

        switchLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Starting again at page 1 makes the success handler clear allList before it adds
                // the new rows.
                currentpage = 1;
                requestData(false);
            }
        });
        switchLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Keeps currentpage, which the previous successful non-empty reply already
                // advanced.
                requestData(false);
            }
        });
    }

    @Override
    protected void loadData() {
        // The first load shows the loading indicator; the refresh and load-more gestures pass
        // false and instead end their own animations in the callbacks.
        requestData(true);
    }


    /**
     * 请求数据
     */
    private void requestData(boolean isShow) {
        map.clear();
        map.put("currentpage", currentpage + "");
        map.put("pagelimit", "10");
        map.put("Thetype", "");
        // The user id goes both into the signature input and into the query as userid.
        String userid = SharedPreferencesUtil.getInstance().getId();
        String time = TimeUtils.getCurrentTimeFull();
        UUID uuid = UUID.randomUUID();
        map.put("random", uuid.toString());
        // The signature covers the time string, the stored IUID, the user id and a fresh UUID, in
        // that order; the same time and UUID are also sent as timestr and random.
        map.put("sign", AppConfig.getSign(time + SharedPreferencesUtil.getInstance().getIUID() + userid + uuid.toString()));
        map.put("timestr", time);
        map.put("userid", userid);

        IRequest.get(aty, "https://pos.example/api/User/UserMoneyList", map).loading(isShow)
                .execute(PlanBillBean.class, new RequestJsonListener<PlanBillBean>() {
            @Override
            public void onSuccess(Response<PlanBillBean> response) {
                // The views are unbound once the page is left before the reply arrives.
                if (switchLayout == null) return;
                // Both are finished because either gesture may have started this request.
                switchLayout.finishRefresh();
                switchLayout.finishLoadmore();
                PlanBillBean billBean = response.get();
                // A status of "1" means success; any other status is handled as an error message
                // in the else branch.
                if (billBean.getStatus().equals("1")) {
                    // A first-page reply replaces what was loaded before instead of appending to
                    // it.
                    if (currentpage == 1) {
                        allList.clear();
                    }
                    List<PlanBillBean.DataBean> data = billBean.getData();
                    if (data != null) {
                        if (data.size() > 0) {
                            // The page advances whenever rows come back, even when none of them
                            // pass the theType filter below.
                            currentpage++;
                            for (int i = 0; i < data.size(); i++) {
                                if (data.get(i).getTheType() == 3) {
                                    allList.add(data.get(i));
                                }
                            }
                        }
                    }
                    // Rebuilds the visible list from every kept record, so the view always starts
                    // unfiltered after a reply.
                    mList.clear();
                    mList.addAll(allList);
                    if (mList.size() > 0) {
                        stateLayout.showContentView();
                    } else {
                        stateLayout.showEmptyView();
                    }
                    mAdapter.notifyDataSetChanged();
                } else {
                    // This exact server message is treated as an expired login: a toast is shown
                    // and LoginActivity is opened. Any other message is only shown as a toast.
                    if (billBean.getMsg().equals("无效的请求")) {
                        Toast.show(aty, "登录超时！");
                        startActivity(new Intent(aty, LoginActivity.class));
                    } else {
                        Toast.show(aty, billBean.getMsg());
                    }
                }

                // Runs after both the success and the error status, so an error with nothing
                // loaded yet shows the empty view.
                if (mList.size() > 0) {
                    stateLayout.showContentView();
                } else {
                    stateLayout.showEmptyView();
                }
            }

            @Override
            public void onFailed(int what, Response response) {
                if (switchLayout == null) return;
                switchLayout.finishRefresh();
                switchLayout.finishLoadmore();

                // On a network failure, rows already shown stay visible; the empty view appears
                // only when nothing has been loaded.
                if (mList.size() == 0) {
                    stateLayout.showEmptyView();
                }
                super.onFailed(what, response);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Binding needs the root view that the base class inflates, so it happens after the super
        // call.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound views, which is why the request callbacks return early when switchLayout
        // is null.
        unbinder.unbind();
    }

    @OnClick(R.id.rel_screen)
    public void onViewClicked() {
        showPop();
    }

    private void showPop() {
        stringList = new ArrayList<>();
        stringList.clear();
        stringList.add("全部");
        stringList.add("扫码收款");
        stringList.add("抵用券返还");
        // The popup is built only once, with the filter bar's width measured at the first click,
        // and it is given the label list only at that time.
        if (popupWindow == null) {
            popupWindow = new DownPopupWindow<>(aty, relScreen.getWidth(), new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                    tvAll.setText(stringList.get(position));
                    // Position 0 shows all records, position 1 shows outType 0 and position 2
                    // shows outType 1. Each case filters allList locally.
                    switch (position) {
                        case 0:
                            mList.clear();
                            mList.addAll(allList);
                            if (mList.size() > 0) {
                                stateLayout.showContentView();
                            } else {
                                stateLayout.showEmptyView();
                            }
                            mAdapter.notifyDataSetChanged();
                            break;

                        case 1:
                            mList.clear();
                            for (int i = 0; i < allList.size(); i++) {
                                if (allList.get(i).getOutType() == 0) {
                                    mList.add(allList.get(i));
                                }
                            }
                            if (mList.size() > 0) {
                                stateLayout.showContentView();
                            } else {
                                stateLayout.showEmptyView();
                            }
                            mAdapter.notifyDataSetChanged();
                            break;

                        case 2:
                            mList.clear();
                            for (int i = 0; i < allList.size(); i++) {
                                if (allList.get(i).getOutType() == 1) {
                                    mList.add(allList.get(i));
                                }
                            }
                            if (mList.size() > 0) {
                                stateLayout.showContentView();
                            } else {
                                stateLayout.showEmptyView();
                            }
                            mAdapter.notifyDataSetChanged();
                            break;
                    }
                    popupWindow.dismiss();
                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                    // Returning false leaves long presses unhandled.
                    return false;
                }
            });
            popupWindow.setBindData(stringList);
        }
        popupWindow.showAsDropDown(relScreen);
    }
}
