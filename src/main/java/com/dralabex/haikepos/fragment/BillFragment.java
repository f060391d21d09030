/*
 * Shows one month of collected payments in two tabs, card quick pay and QR code, loading them page
 * by page from a remote endpoint. getQuickBill reads the shared state (current tab, mPageIndex,
 * currentTimeYYMM and the optional mState filter) and builds a signed request. It then decrypts
 * the response data and either replaces or extends mList, which the adapter renders. Tab
 * selection, pull-to-refresh, the month picker, the state filter and a return from the detail
 * screen with request code 100 all set mPageIndex back to 1 before reloading; load-more keeps the
 * current page. Each popup dims the window when shown and brightens it again on dismiss.
 */
package com.dralabex.haikepos.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.view.TimePickerView;
import com.pribevia.statelayout.StateLayout;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.dralabex.haikepos.R;
import com.dralabex.haikepos.activity.CollectDetailActivity;
import com.dralabex.haikepos.http.GetRequest;
import com.dralabex.haikepos.http.IRequest;
import com.dralabex.haikepos.http.RequestJsonListener;
import com.dralabex.haikepos.model.BillDetailBean;
import com.dralabex.haikepos.model.CollectBillBean;
import com.dralabex.haikepos.utils.AESOperator;
import com.dralabex.haikepos.utils.AppConfig;
import com.dralabex.haikepos.widget.BillDetailPopupWindow;
import com.dralabex.haikepos.widget.TradeReceiptPopupWindow;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.yanzhenjie.nohttp.rest.Response;
import com.calrivo.commom.adapter.recyclerview.CommonAdapter;
import com.calrivo.commom.adapter.recyclerview.MultiItemTypeAdapter;
import com.calrivo.commom.adapter.recyclerview.base.ViewHolder;
import com.calrivo.commom.model.TabModel;
import com.calrivo.commom.utils.Arith;
import com.calrivo.commom.utils.DisplayUtil;
import com.calrivo.commom.utils.PickerUtils;
import com.calrivo.commom.utils.TimeUtils;
import com.calrivo.commom.utils.Toast;
import com.calrivo.commom.utils.sharepreferences.SharedPreferencesUtil;
import com.calrivo.commom.widget.DropPopupWindow;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * 账单
 */
public class BillFragment extends BaseFragment {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_screen)
    TextView tvScreen;
    @BindView(R.id.tab)
    CommonTabLayout tab;
    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.tv_total_mm)
    TextView tvTotalMm;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.state_layout)
    StateLayout stateLayout;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    private CommonAdapter<CollectBillBean.DataBean.ListBean> mAdapter;
    private List<CollectBillBean.DataBean.ListBean> mList;
    /**
     * Filter sent as theState: 1 and 0 request only successful or failed payments, and -1 leaves
     * the parameter out. Only the state filter popup and the month picker change it.
     */
    private int mState = -1;//-1 会请求所有的
    private TimePickerView datePicker;
    /**
     * Month in "yyyy-MM" form, sent as DateMonth; it starts as the current month and is replaced
     * when the user picks a month.
     */
    private String currentTimeYYMM;
    /**
     * Request parameters, reused across calls and cleared at the start of each getQuickBill.
     */
    Map<String, String> map = new HashMap<>();
    /**
     * Next page to request, counted from 1. It only increases when a response brings at least one
     * item.
     */
    private int mPageIndex = 1;
    /**
     * Position of the last clicked item, which showqQuickDetail reads back from mList.
     */
    private int mIndex;
    private TradeReceiptPopupWindow tradeReceiptPopupWindow;

    public static BillFragment getInstance() {
        return new BillFragment();
    }

    public BillFragment() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_bill;
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        toolbar.setNavigationIcon(null);
        tvTitle.setText("账单");
        // Tab 0 is quick pay and tab 1 is QR code; getQuickBill sends the tab position plus 1 as
        // payType.
        mTitleList = new ArrayList<>();
        TabModel cardTab = new TabModel();
        cardTab.setTitle("闪付收款");
        TabModel qrTab = new TabModel();
        qrTab.setTitle("二维码收款");
        mTitleList.add(cardTab);
        mTitleList.add(qrTab);
        tab.setTabData(mTitleList);
        tab.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Starting again at page 1 makes the new tab's first page replace the old tab's
                // list instead of being appended to it.
                mPageIndex = 1;
                getQuickBill();
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        currentTimeYYMM = TimeUtils.getCurrentTimeYYMM();
        // Example: "2024-03" is shown as "2024年03月".
        tvDate.setText(TimeUtils.formatDate(currentTimeYYMM, "yyyy-MM", "yyyy年MM月"));
        mList = new ArrayList<>();
        // The adapter holds mList itself, so adding to or clearing mList and then calling
        // notifyDataSetChanged is enough to refresh the rows.
        mAdapter = new CommonAdapter<CollectBillBean.DataBean.ListBean>(aty, R.layout.item_bill, mList) {
            @Override
            protected void convert(ViewHolder holder, CollectBillBean.DataBean.ListBean listBean, int position) {
                holder.setText(R.id.tv_time, TimeUtils.getDateToString(listBean.getOrdertime()));
                holder.setText(R.id.tv_money, Arith.retainTwoDecimalDown(listBean.getPaymoney()));
                // Hidden on every bind because row views are reused; it becomes visible again only
                // when the quick-pay conditions below are met.
                holder.setVisible(R.id.tv_certification, false);
                int theState = listBean.getThestate();
                // Only states 0, 1 and 3 have a label; any other state clears it.
                switch (theState) {
                    case 0: {
                        holder.setText(R.id.tv_state, "收款失败");
                        holder.setTextColor(R.id.tv_state, ContextCompat.getColor(aty, R.color.color_red));
                    }
                    break;
                    case 1: {
                        holder.setText(R.id.tv_state, "收款成功");
                        holder.setTextColor(R.id.tv_state, ContextCompat.getColor(aty, R.color.color_666666));
                    }
                    break;
                    case 3: {
                        holder.setText(R.id.tv_state, "交易撤销");
                        holder.setTextColor(R.id.tv_state, ContextCompat.getColor(aty, R.color.color_222222));
                    }
                    break;
                    default:
                        holder.setText(R.id.tv_state, "");
                        break;
                }
                // The tab is read at bind time, so each row takes its logo and wording from the
                // tab selected when it is drawn.
                if (tab.getCurrentTab() == 0) {
                    holder.setImageResource(R.id.img_logo, R.drawable.icon_quick_bill);
                    if (TextUtils.isEmpty(listBean.getCouponid())) {
                        holder.setText(R.id.tv_way, "闪付交易");
                        // The certification tag needs a successful payment with no coupon,
                        // riskTime under 3, arrivestate 0 and realArriveType other than 2.
                        if (theState == 1 &&  listBean.getRiskTime() < 3 && listBean.getArrivestate() == 0
                            &&  listBean.getRealArriveType() != 2) {
                            holder.setVisible(R.id.tv_certification, true);
                        }

                    } else {
                        holder.setText(R.id.tv_way, "闪付交易-激活费");
                    }
                } else {
                    // Example: payway 2 with a coupon id shows "支付宝收款-激活费"; without one it shows
                    // "支付宝收款".
                    String feeSuffix;
                    if (TextUtils.isEmpty(listBean.getCouponid())) {
                        feeSuffix = "";
                    } else {
                        feeSuffix = "-激活费";
                    }
                    // Only payway 2, 3 and 4 set the label and logo. feeSuffix adds the activation-fee
                    // suffix when a coupon id is present.
                    switch (listBean.getPayway()) {
                        case 2: {//支付宝
                            holder.setText(R.id.tv_way, "支付宝收款" + feeSuffix);
                            holder.setImageResource(R.id.img_logo, R.drawable.icon_bill_ali);
                        }
                        break;
                        case 3: {//微信
                            holder.setText(R.id.tv_way, "微信收款" + feeSuffix);
                            holder.setImageResource(R.id.img_logo, R.drawable.icon_bill_wx);
                        }
                        break;
                        case 4: {//银联
                            holder.setText(R.id.tv_way, "银联收款" + feeSuffix);
                            holder.setImageResource(R.id.img_logo, R.drawable.icon_bill_yl);
                        }
                        break;
                    }
                }
            }
        };

        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                mIndex = position;
                CollectBillBean.DataBean.ListBean listBean = mList.get(mIndex);
                // Rows with riskTime under 3 and arrivestate 0 open the detail screen for a result
                // with request code 100, so that onActivityResult reloads the list when it closes;
                // all other rows open it without a result.
                if (listBean.getRiskTime() < 3 && listBean.getArrivestate() == 0){
                    startActivityForResult(new Intent(aty, CollectDetailActivity.class).putExtra("orderId", listBean.getId()),100);

                }else {
                    startActivity(new Intent(aty, CollectDetailActivity.class).putExtra("orderId", listBean.getId()));
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(aty));
        // Nested scrolling is turned off so the list scrolls together with the refresh layout
        // around it.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(mAdapter);


        // Refresh starts again at page 1, while load-more asks for the page after the last one
        // that returned items.
        refreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                mPageIndex = 1;
                getQuickBill();
            }


            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                getQuickBill();
            }
        });
        // The first load runs each time the view is built, because initWidget is called from
        // onCreateView.
        getQuickBill();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    private void getQuickBill() {
        // Clearing matters because theState is only added when a filter is set; without this, an
        // old filter value would stay in the map after switching back to all.
        map.clear();
        String userid = SharedPreferencesUtil.getInstance().getId();
        String time = TimeUtils.getCurrentTimeFull();
        UUID uuid = UUID.randomUUID();
        map.put("random", uuid.toString());
        // The signature covers the timestamp, the IUID, the user id and the random value, joined
        // in that order; the same timestamp and random value are also sent as timestr and random.
        map.put("sign", AppConfig.getSign(time + SharedPreferencesUtil.getInstance().getIUID() + userid + uuid.toString()));
        map.put("timestr", time);
        map.put("userid", userid);
        // Example: the QR tab is at position 1, so it sends payType "2".
        map.put("payType", String.valueOf(tab.getCurrentTab() + 1));
        map.put("pageNum", "" + mPageIndex);
        map.put("pageSize", 10 + "");
        map.put("DateMonth", currentTimeYYMM); /*收款月份*/
        if (mState != -1) {
            map.put("theState", "" + mState);/*0失败  1成功*/
        }
        // The request is created with loading(true).
        GetRequest request = IRequest.get(aty, "https://pay.example/api/Collect/PayMonthListForUser", map).loading(true);
        request.execute(CollectBillBean.class, new RequestJsonListener<CollectBillBean>() {
            @Override
            public void onSuccess(Response<CollectBillBean> response) {
                CollectBillBean collectBillBean = response.get();
                // Status "1" is treated as success; for any other status the server's message is
                // shown as a toast and the list stays as it was.
                if (collectBillBean.getStatus().equals("1")) {
                    String data = collectBillBean.getData();
                    // The data field arrives encrypted and must be decrypted before it can be
                    // parsed as DataBean JSON.
                    data = AESOperator.getInstance().decryptUserData(data);
                    CollectBillBean.DataBean bean = JSON.parseObject(data, CollectBillBean.DataBean.class);
                    // Page 1 replaces the list and later pages are added to the end; the page
                    // number is read here, before it is increased below.
                    if (mPageIndex == 1) {
                        mList.clear();
                    }
                    // The monthly total is only updated for unfiltered loads, so while a state
                    // filter is on, the label keeps the total from the last load with no filter.
                    if (mState == -1) {
                        tvTotalMm.setText("当月收款：" + bean.getMoney() + "元");
                    }
                    List<CollectBillBean.DataBean.ListBean> beanList = bean.getList();
                    // An empty page leaves mPageIndex as it was, so the next load-more asks for
                    // the same page again.
                    if (beanList != null && beanList.size() > 0) {
                        mPageIndex++;
                        mList.addAll(beanList);
                    }
                    // The empty view depends on the whole list, not on this page, so an empty
                    // later page still leaves the loaded rows visible.
                    if (mList.size() > 0) {
                        stateLayout.showContentView();
                    } else {
                        stateLayout.showEmptyView();
                    }
                    mAdapter.notifyDataSetChanged();
                } else {
                    Toast.show(tvDate, collectBillBean.getMsg());
                }
            }

            @Override
            public void onFinish() {
                // Ends both the load-more and the refresh indicator whichever one started the
                // request, and does so after success or failure.
                super.onFinish();
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefresh();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @OnClick({R.id.tv_date, R.id.tv_screen})
    public void onViewClicked(View view) {
        // Both views are wired through @OnClick, and the view id decides which selector opens.
        switch (view.getId()) {
            case R.id.tv_date: {//选时间
                showTimeDialog();
            }
            break;
            case R.id.tv_screen: {
                showStateFilter();
            }
            break;
        }
    }


    private void showTimeDialog() {
        // The picker is built once and reused, so its listener is registered only the first time.
        if (datePicker == null) {
            // Of the six flags, only the first two are true, so the picker lets the user choose a
            // year and a month only.
            datePicker = PickerUtils.initTimePicker(aty, new boolean[]{true, true, false, false, false, false}, new PickerUtils.ITimePickerListener() {
                @Override
                public void OnTimePickerListener(Date date) {
                    mPageIndex = 1;
                    // Choosing a month also sets the state filter back to all, so the new month
                    // loads unfiltered and its total label is updated.
                    mState = -1;
                    // Date stores the year as offset from 1900 and the month from 0. For example,
                    // year 124 and month 2 give 2024 and 3, kept as "2024-03" like the initial value.
                    int year = date.getYear() + 1900;
                    tvDate.setText(year + "年" + (date.getMonth() + 1) + "月");
                    currentTimeYYMM = year + "-" + String.format(Locale.US, "%02d", date.getMonth() + 1);
                    // Formats with zero-padded months; for example "2024-03" becomes "2024年03月",
                    // the same form used in initWidget.
                    String time = TimeUtils.formatDate(currentTimeYYMM, "yyyy-MM", "yyyy年MM月");
                    tvDate.setText(time);
                    getQuickBill();
                }
            });
        }

        datePicker.show();
    }

    private DropPopupWindow<String> stateFilterPopup;
    List<String> stateFilterList;
    ArrayList<CustomTabEntity> mTitleList;

    /**
     * 筛选1
     */
    private void showStateFilter() {
        // The popup and its option list are built on first use; later calls only show the popup
        // again.
        if (stateFilterPopup == null) {
            stateFilterList = new ArrayList<>();
            stateFilterList.add("全部");
            stateFilterList.add("支付成功");
            stateFilterList.add("支付失败");
            stateFilterPopup = new DropPopupWindow<>(aty, DisplayUtil.dp2px(aty, 120));
            stateFilterPopup.setList(stateFilterList);
            stateFilterPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    mPageIndex = 1;
                    // Each position maps to a filter: 0 is all (-1), 1 is success (1) and 2 is
                    // failure (0), matching the order of the labels above.
                    switch (position) {
                        case 0: {//全部
                            mState = -1;
                        }
                        break;
                        case 1: {//支付成功
                            mState = 1;
                        }
                        break;
                        case 2: {//支付失败
                            mState = 0;
                        }
                        break;
                    }
                    getQuickBill();
                }
            });
            // Dismissing the popup brightens the window again, undoing the makeWindowDark call
            // made when it was shown.
            stateFilterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    makeWindowLight();
                }
            });
        }
        // Drops down directly under the filter button, with no offset.
        stateFilterPopup.showAsDropDown(tvScreen, 0, 0);
        makeWindowDark();
    }

    private BillDetailPopupWindow detailPopupWindow;

    /**
     * 展示在线收款详情
     */
    private void showBillDetail(BillDetailBean.DataBean listBean) {
        // The popup and its dismiss listener are created once; each call only passes in the new
        // data before showing it.
        if (detailPopupWindow == null) {
            detailPopupWindow = new BillDetailPopupWindow(aty);
            detailPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    makeWindowLight();
                }
            });
        }
        detailPopupWindow.setListBean(listBean);
        detailPopupWindow.hidePay();
        // Anchored to the activity's content root and placed at the bottom of the screen.
        detailPopupWindow.showAtLocation((View) aty.findViewById(android.R.id.content), Gravity.BOTTOM, 0, 0);
        makeWindowDark();
    }

    /**
     * 展示pos收款详情
     */
    private void showqQuickDetail() {
        if (tradeReceiptPopupWindow == null) {
            tradeReceiptPopupWindow = new TradeReceiptPopupWindow(aty);
            tradeReceiptPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    makeWindowLight();
                }
            });
        }
        // Shows the item at mIndex, so an item must have been clicked first to set it.
        tradeReceiptPopupWindow.setBillDate(mList.get(mIndex));
        tradeReceiptPopupWindow.showAtLocation((View) aty.findViewById(android.R.id.content), Gravity.CENTER, 0, 0);
        makeWindowDark();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 comes from the risk-row click; the list reloads from page 1 whatever
        // the resultCode is.
        if (requestCode == 100){
            mPageIndex = 1;
            getQuickBill();
        }
    }
}
