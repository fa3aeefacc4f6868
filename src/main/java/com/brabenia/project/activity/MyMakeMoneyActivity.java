/*
 * Shows the user's earnings screen: a header with three profit figures and a three-tab segment,
 * above a paged list of orders loaded per tab. getMakeMoney fills the header figures once, while
 * getOrderList loads one page for the current status and pageNo, and both load-more and tab
 * changes call back into it. The header view is inflated on its own and is only attached to the
 * list when the first order reply creates the adapter, so the tabs appear with that first page.
 * Tab changes bump requestSeq and reset paging so late replies for an older tab are dropped, and a
 * failed later page rolls pageNo back for a retry.
 */
package com.brabenia.project.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.reflect.TypeToken;
import com.qmuiteam.qmui.widget.QMUITabSegment;
import com.brabenia.project.R;
import com.brabenia.project.bean.MyOrderBean;
import com.brabenia.project.utils.DensityUtil;
import com.brabenia.project.utils.Global;
import com.brabenia.project.utils.HttpUrl;
import com.brabenia.project.utils.Router;
import com.brabenia.project.utils.customDialog;
import com.shenl.utils.MyCallback.HttpCallBack;
import com.shenl.utils.MyUtils.JsonUtil;
import com.shenl.utils.MyUtils.PageUtils;
import com.shenl.utils.activity.BaseActivity;
import com.shenl.utils.http.HttpConnect;
import com.shenl.utils.superlibrary.adapter.BaseViewHolder;
import com.shenl.utils.superlibrary.adapter.SuperBaseAdapter;
import com.shenl.utils.superlibrary.recycleview.SuperRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class MyMakeMoneyActivity extends BaseActivity {
    private TextView tv_desc;
    private View empty_data;
    /**
     * Inflated in initView without a parent; it holds the figures and the tabs and becomes the
     * list's header view once the adapter exists.
     */
    private View header;
    private LinearLayout ll_balance,ll_anticipatedIncome,ll_sumAmount;
    private TextView tv_balance,tv_anticipatedIncome,tv_sumAmount,tv_withdraw;
    private QMUITabSegment qmui_tab;
    private SuperRecyclerView sup_list;
    /**
     * Order status sent to the server, kept in step with the selected tab index ("0" to "2");
     * MyAdapter also reads it to choose which amount a row shows.
     */
    private String status = "0";
    /**
     * 1-based page requested next; raised by load-more, reset to 1 on tab change and set back when
     * a later page fails.
     */
    private int pageNo=1;
    /** Increased on each tab change so order responses sent before it are ignored. */
    private int requestSeq;
    /**
     * Created by the first accepted order reply and null until then, which is how getOrderList
     * tells a first load from an append.
     */
    MyAdapter myAdapter = null;
    /**
     * Backing list shared with myAdapter; after the first load it is the parsed list itself, so
     * later pages are added to it in place.
     */
    private List<MyOrderBean> pageList;
    /**
     * Dialog from PageUtils.showDialog, shown again on each tab change and dismissed when any
     * order request finishes.
     */
    private Dialog pdialog;

    @Override
    protected int initLayout() {
        Global.setStatusTextWhite(this);
        return R.layout.activity_makemoney;
    }

    @Override
    public void initView() {
        // The views below are looked up inside header, not the activity, because they live in the
        // separate header layout.
        header = View.inflate(this,R.layout.mymakemoney_header,null);
        findViewById(R.id.rl_header).setBackgroundColor(Color.parseColor("#FA0837"));
        ll_anticipatedIncome = header.findViewById(R.id.ll_anticipatedIncome);
        tv_anticipatedIncome = header.findViewById(R.id.tv_anticipatedIncome);
        tv_withdraw = header.findViewById(R.id.tv_withdraw);
        ll_balance = header.findViewById(R.id.ll_balance);
        tv_balance = header.findViewById(R.id.tv_balance);
        ll_sumAmount = header.findViewById(R.id.ll_sumAmount);
        tv_sumAmount = header.findViewById(R.id.tv_sumAmount);
        qmui_tab = header.findViewById(R.id.qmui_tab);
        empty_data = findViewById(R.id.empty_data);
        sup_list = findViewById(R.id.sup_list);
    }

    @Override
    public void initData() {
        TextView tv_pageTitle = findViewById(R.id.tv_pageTitle);
        tv_desc = findViewById(R.id.tv_desc);
        ImageView tv_pageReturn = findViewById(R.id.iv_back);
        tv_pageTitle.setText("我的收益");
        tv_pageTitle.setTextColor(Color.parseColor("#ffffff"));
        tv_desc.setText("说明");
        tv_pageReturn.setImageResource(R.mipmap.left_white);
        tv_desc.setTextColor(Color.parseColor("#ffffff"));
        qmui_tab.reset();
        qmui_tab.setMode(QMUITabSegment.MODE_FIXED);
        qmui_tab.setHasIndicator(true);
        qmui_tab.setIndicatorPosition(false);
        qmui_tab.setIndicatorWidthAdjustContent(true);
        qmui_tab.setDefaultSelectedColor(ContextCompat.getColor(this, R.color.themeTitle));
        qmui_tab.setTabTextSize(DensityUtil.dip2px(this, 14));
        qmui_tab.setTypefaceProvider(new QMUITabSegment.TypefaceProvider() {
            @Override
            public boolean isSelectedTabBold() {
                return true;
            }

            @Override
            public boolean isNormalTabBold() {
                return false;
            }
        });
        // Tab order matches onTabSelected: index 0, 1 and 2 map to status "0", "1" and "2".
        qmui_tab.addTab(new QMUITabSegment.Tab("待确认"));
        qmui_tab.addTab(new QMUITabSegment.Tab("待结算"));
        qmui_tab.addTab(new QMUITabSegment.Tab("已结算"));
        qmui_tab.setDefaultSelectedColor(Color.parseColor("#fa5458"));
        int selectIndicatorHeight = getResources().getDimensionPixelSize(R.dimen.qmui_tab_segment_indicator_height);
        GradientDrawable indicatorDrawable = (GradientDrawable) ContextCompat.getDrawable(this, R.drawable.qmui_indicator_round_shape);
        indicatorDrawable.setSize(10, selectIndicatorHeight);
        qmui_tab.setIndicatorDrawable(indicatorDrawable);
        // Selects the first tab, matching status's starting value "0".
        qmui_tab.selectTab(0);

        sup_list.setLayoutManager(new LinearLayoutManager(this));
        // Pull-to-refresh is off; only load-more is used, and it drives paging through pageNo.
        sup_list.setRefreshEnabled(false);
        sup_list.setLoadMoreEnabled(true);
        pageList = new ArrayList<>();
        pdialog = PageUtils.showDialog(this,6);

        // The profit figures and the first order page are requested independently, so either reply
        // may arrive first.
        getMakeMoney();
        getOrderList();
    }

    @Override
    public void initEvent() {
        sup_list.setLoadingListener(new SuperRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // Advances the page before requesting it; if that request fails, onFinished in
                // getOrderList sets pageNo back.
                pageNo++;
                getOrderList();
            }
        });
        qmui_tab.addOnTabSelectedListener(new QMUITabSegment.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int index) {
                if (index==0){
                    status = "0";
                }else if(index==1){
                    status = "1";
                }else if(index==2){
                    status = "2";
                }
                // Makes any order request still in flight stale, so its reply cannot mix rows from
                // the old tab into this one.
                requestSeq++;
                pageNo=1;
                // Clears any no-more state left by the previous tab so the new tab can page again.
                sup_list.setNoMore(false);
                if (pageList!=null){
                    // The list is emptied and the adapter notified at once so old rows do not stay
                    // visible while the new tab loads.
                    pageList.clear();
                }
                if (myAdapter!=null){
                    myAdapter.notifyDataSetChanged();
                }
                if (pdialog!=null){
                    pdialog.show();
                }
                getOrderList();
            }

            @Override
            public void onTabUnselected(int index) {

            }

            @Override
            public void onTabReselected(int index) {

            }

            @Override
            public void onDoubleTap(int index) {

            }
        });
        ll_balance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Passes the balance as currently displayed, so before getMakeMoney returns it is
                // whatever the header layout holds.
                bundle.putString("money",tv_balance.getText().toString().trim());
                openActivity(Router.getRouterActivity("MoneyTxActivity"),bundle);
            }
        });
        tv_withdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("money",tv_balance.getText().toString().trim());
                openActivity(Router.getRouterActivity("MoneyTxActivity"),bundle);
            }
        });
        ll_sumAmount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(Router.getRouterActivity("MoneyTxRecordActivity"));
            }
        });
        tv_desc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View view = View.inflate(MyMakeMoneyActivity.this, R.layout.makemoney_show, null);
                // The close icon inside the inflated layout is the only control here that
                // dismisses this dialog.
                final Dialog dialog = customDialog.showCustomDialogNoHeight(MyMakeMoneyActivity.this, view);
                view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        });
    }

    /***
     * 获取我的收益
     */
    public void getMakeMoney(){
        // Reads the response's data object and copies its anticipatedIncome, balance and sumAmount
        // values into the header text views.
        HttpConnect.getConnect(HttpUrl.getParams(this,"https://m.shop.example/qr-consumer-user/userserver/user/getProfit"), new HttpCallBack(this) {
            @Override
            public void onSuccess(String result) {
                HttpUrl.setMsgCode(MyMakeMoneyActivity.this,result);
                String data = JsonUtil.getFieldValue(result, "data");
                tv_anticipatedIncome.setText(JsonUtil.getFieldValue(data, "anticipatedIncome"));
                tv_balance.setText(JsonUtil.getFieldValue(data, "balance"));
                tv_sumAmount.setText(JsonUtil.getFieldValue(data, "sumAmount"));

            }
        });
    }

    /***
     * 获取订单列表
     */
    public void getOrderList(){
        RequestParams params = HttpUrl.getParams(this, "https://m.shop.example/qr-consumer-user/userserver/user/getOrderList");
        params.addBodyParameter("status",status);
        params.addBodyParameter("pageNo",""+pageNo);
        // Captures the tab generation and page number at send time so the callback can compare
        // them with the state when the reply arrives.
        final int seq = requestSeq;
        final int requestPage = pageNo;
        HttpConnect.getConnect(params, new HttpCallBack(this) {
            // Set only when a current reply passes setMsgCode; onFinished uses it to tell whether
            // this page attempt failed.
            private boolean loaded;

            @Override
            public void onSuccess(String result) {
                // The reply belongs to an earlier tab, so it is dropped without touching the list
                // or loaded.
                if (seq != requestSeq) {
                    return;
                }
                if (HttpUrl.setMsgCode(MyMakeMoneyActivity.this,result)) {
                    loaded = true;
                    List<MyOrderBean> myOrderBeans = JsonUtil.parseJsonToList(JsonUtil.getFieldValue(result, "data"), new TypeToken<List<MyOrderBean>>() {}.getType());
                    // First accepted load: the parsed list becomes pageList and the header is
                    // attached to the new adapter.
                    if (myAdapter==null){
                        pageList = myOrderBeans;
                        empty_data.setVisibility(View.GONE);
                        myAdapter = new MyAdapter(MyMakeMoneyActivity.this,pageList);
                        sup_list.setAdapter(myAdapter);
                        if (myAdapter.getHeaderViewCount()==0){
                            myAdapter.addHeaderView(header);
                        }
                    }else {
                        pageList.addAll(myOrderBeans);
                        // Page 1 here is a reload after a tab switch, where pageList was cleared,
                        // so the whole list is refreshed instead of a range.
                        if (pageNo==1){
                            myAdapter.notifyDataSetChanged();
                        }else {
                            // The insert position skips the header rows and the rows already
                            // shown: with 1 header, 20 old rows and 20 new ones, pageList holds
                            // 40, so the range starts at 1 + 40 - 20 = 21 with a count of 20.
                            myAdapter.notifyItemRangeInserted(myAdapter.getHeaderViewCount()+pageList.size()-myOrderBeans.size(),myOrderBeans.size());
                        }
                    }

                    // An empty result ends the loading state and shows the empty view.
                    if (pageList.isEmpty()){
                        sup_list.completeLoadMore();
                        empty_data.setVisibility(View.VISIBLE);
                    }else {
                        empty_data.setVisibility(View.GONE);
                    }
                    // A later page shorter than 20 rows marks the end, while page 1 only finishes
                    // the load-more state whatever its size: page 2 with 7 rows sets no-more, page
                    // 1 with 7 rows does not.
                    if (pageNo!=1&&myOrderBeans.size()<20){
                        sup_list.setNoMore(true);
                    }else {
                        sup_list.completeLoadMore();
                    }

                }
            }

            @Override
            public void onFinished() {
                // Runs after success or failure, including replies dropped as stale.
                if (pdialog!=null){
                    pdialog.dismiss();
                }
                // A failed or rejected page after the first, still for the current tab, undoes the
                // increment from onLoadMore: a failed page 3 sets pageNo to 2, so the next
                // load-more asks for page 3 again.
                if (!loaded && seq == requestSeq && requestPage > 1) {
                    pageNo = requestPage - 1;
                    sup_list.completeLoadMore();
                }
            }
        });
    }

    /**
     * Binds each order row and reads the activity's status field at bind time, so the amount shown
     * follows the selected tab.
     */
    class MyAdapter extends SuperBaseAdapter<MyOrderBean> {

        public MyAdapter(Context context, List<MyOrderBean> list) {
            super(context, list);
        }

        @Override
        protected void convert(BaseViewHolder holder, MyOrderBean item, int position) {
            holder.setText(R.id.tv_proName,item.getProName());
            holder.setText(R.id.tv_status,item.getExactStatusName());
            holder.setText(R.id.tv_orderNo1,item.getOrderNo1());
            holder.setText(R.id.tv_username,item.getUserName());
            // Tabs "0" and "1" label the row as expected income and show getAmount; tab "2" labels
            // it as actual income and shows getBalanceAmount.
            if ("0".equals(status) || "1".equals(status)){
                holder.setText(R.id.tv_amountType,"预计收益 : ");
                // With a non-empty type string the text is the type, then " ¥ ", then the amount,
                // so type "A" with amount "5" gives "A ¥ 5"; otherwise only "¥ " and the amount.
                if (!TextUtils.isEmpty(item.getAmountTypeStr())){
                    holder.setText(R.id.tv_amount,item.getAmountTypeStr()+ " ¥ "+item.getAmount());
                }else {
                    holder.setText(R.id.tv_amount,"¥ "+item.getAmount());
                }
            }else if ("2".equals(status)){
                holder.setText(R.id.tv_amountType,"实际收益 : ");
                if (!TextUtils.isEmpty(item.getAmountTypeStr())){
                    holder.setText(R.id.tv_amount,item.getAmountTypeStr()+ " ¥ "+item.getBalanceAmount());
                }else {
                    holder.setText(R.id.tv_amount,"¥ "+item.getBalanceAmount());
                }
            }
        }

        @Override
        protected int getItemViewLayoutId(int viewType, MyOrderBean item) {
            return R.layout.makemoney_item;
        }
    }
}
