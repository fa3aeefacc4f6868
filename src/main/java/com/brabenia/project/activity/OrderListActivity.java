/*
 * Lists the user's orders for one menu under three status tabs, loading pages from the order list
 * endpoint into a SuperRecyclerView, with a page of under 20 rows taken as the last. initData
 * reads the menu extras, picks the row layout from the title, sets up the tabs and the list, and
 * asks for page 1. A tab switch or a delete starts again at page 1, and load-more asks for the
 * next page. status, pageNo, pageList and the adapters are shared between these paths and the
 * request callback, and tabRequest numbers each tab switch so that a reply for an earlier tab is
 * dropped.
 */
package com.brabenia.project.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.qmuiteam.qmui.widget.QMUITabSegment;
import com.brabenia.project.R;
import com.brabenia.project.bean.MyOrderBean;
import com.brabenia.project.utils.DateUtil;
import com.brabenia.project.utils.DecimalUtil;
import com.brabenia.project.utils.DensityUtil;
import com.brabenia.project.utils.Global;
import com.brabenia.project.utils.HttpUrl;
import com.brabenia.project.utils.Router;
import com.brabenia.project.utils.VerCode;
import com.shenl.utils.MyCallback.HttpCallBack;
import com.shenl.utils.MyUtils.FileUtils;
import com.shenl.utils.MyUtils.JsonUtil;
import com.shenl.utils.MyUtils.PageUtils;
import com.shenl.utils.activity.BaseActivity;
import com.shenl.utils.http.HttpConnect;
import com.shenl.utils.superlibrary.adapter.BaseViewHolder;
import com.shenl.utils.superlibrary.adapter.SuperBaseAdapter;
import com.shenl.utils.superlibrary.recycleview.SuperRecyclerView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class OrderListActivity extends BaseActivity {

    private RelativeLayout rl_tab;
    private QMUITabSegment qmui_tab;
    private SuperRecyclerView sup_list;

    /**
     * Sent with every list and delete request, and passed on to the recovery screen.
     */
    private String menuNo;
    private String menuName;
    //1商城，2其他
    private int type;
    /**
     * Read again by ElseAdapter to choose how each row is filled.
     */
    private String title;
    /**
     * Server status code for the selected tab; it starts at "4" to match tab 0, which initData
     * selects.
     */
    private String status = "4";

    //分页加载
    private int pageNo = 1;
    /**
     * Counts tab switches; each request captures it, and its callback ignores any reply whose
     * count is no longer current.
     */
    private int tabRequest;
    private Dialog pdialog;
    /**
     * Rows shown by the live adapter; it is replaced by the first page's parsed list when a new
     * adapter is built, then cleared or appended in place.
     */
    private List<MyOrderBean> pageList;
    private ShopAdapter shopAdapter;
    private ElseAdapter elseAdapter;

    /**
     * True while a drag or fling has paused Glide, so that going idle resumes only requests that
     * were paused.
     */
    private boolean sIsScrolling;
    private TextView tv_desc;

    @Override
    protected int initLayout() {
        return R.layout.activity_orderlist;
    }

    @Override
    public void initView() {
        rl_tab = findViewById(R.id.rl_tab);
        qmui_tab = findViewById(R.id.qmui_tab);
        sup_list = findViewById(R.id.sup_list);
    }

    @Override
    public void initData() {
        TextView tv_pageTitle = findViewById(R.id.tv_pageTitle);
        tv_desc = findViewById(R.id.tv_desc);

        pageList = new ArrayList<>();

        // Expects extras holding menuNo, menuName and title; getExtras() returns null without
        // them, and the next line would then throw.
        Bundle bundle = getIntent().getExtras();
        menuNo = (String) bundle.get("menuNo");
        menuName = (String) bundle.get("menuName");
        title = (String) bundle.get("title");
        // The two shopping titles get type 1 and ShopAdapter rows, and every other title gets type
        // 2 and ElseAdapter rows; only "福利社" leaves the recovery link text as the layout defines
        // it.
        if ("网上购物".equals(title) || "数据产品".equals(title)) {
            type = 1;
            tv_desc.setText("订单找回");
        } else if ("福利社".equals(title)){
            type = 2;
        } else {
            tv_desc.setText("订单找回");
            type = 2;
        }
        tv_pageTitle.setText(menuName + "订单");

        qmui_tab.reset();
        qmui_tab.setMode(QMUITabSegment.MODE_FIXED);
        qmui_tab.setHasIndicator(true);
        qmui_tab.setIndicatorPosition(false);
        qmui_tab.setIndicatorWidthAdjustContent(true);
        qmui_tab.setDefaultSelectedColor(ContextCompat.getColor(this,R.color.themeTitle));
        qmui_tab.setTabTextSize(DensityUtil.dip2px(this,14));
        qmui_tab.setTypefaceProvider(new QMUITabSegment.TypefaceProvider() {
            @Override
            public boolean isNormalTabBold() {
                return false;
            }

            @Override
            public boolean isSelectedTabBold() {
                return true;
            }
        });

        qmui_tab.addTab(new QMUITabSegment.Tab("待确认"));
        qmui_tab.addTab(new QMUITabSegment.Tab("已完成"));
        qmui_tab.addTab(new QMUITabSegment.Tab("已失效"));
        // Tab 0 is selected to match the initial status "4".
        qmui_tab.selectTab(0);
        qmui_tab.notifyDataChanged();

        sup_list.setLayoutManager(new LinearLayoutManager(this));
        //不允许下拉刷新
        sup_list.setRefreshEnabled(false);
        sup_list.setLoadMoreEnabled(true);
        //开启绘图缓存
        sup_list.setDrawingCacheEnabled(true);
        sup_list.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        sup_list.setEmptyView(Global.getEmptyView(this, sup_list));

        Global.setLoadMoreStyle(this,sup_list);

        // The dialog is dismissed in the request's onFinished and shown again on each tab switch.
        pdialog = PageUtils.showDialog(this, 6);
        getMyOrderList();
    }

    @Override
    public void initEvent() {
        // The recovery screen gets menuNo and menuName, the same extras its initData reads.
        tv_desc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("menuNo", menuNo);
                bundle.putString("menuName", menuName);
                openActivity(Router.getRouterActivity("OrderRecoveryActivity"), bundle);
            }
        });

        qmui_tab.addOnTabSelectedListener(new QMUITabSegment.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int index) {
                // Maps tab index to server status: pending "4", completed "2", expired "3"; any
                // other index keeps the previous status.
                switch (index) {
                    case 0:
                        status="4";
                        break;
                    case 1:
                        status="2";
                        break;
                    case 2:
                        status="3";
                        break;
                }
                // Paging starts again for the new tab: bumping tabRequest makes any reply still in
                // flight for the old tab be ignored, and clearing pageList before notifying
                // empties the shown rows.
                pageNo = 1;
                tabRequest++;
                sup_list.setNoMore(false);
                pageList.clear();
                if (type == 1){
                    if (shopAdapter != null){
                        shopAdapter.notifyDataSetChanged();
                    }
                    // With no adapter, the next accepted reply builds a new one and sets it on the
                    // list, which also makes that reply's list the new pageList.
                    shopAdapter = null;
                } else {
                    if (elseAdapter != null){
                        elseAdapter.notifyDataSetChanged();
                    }
                    elseAdapter = null;
                }
                if(pdialog != null){
                    pdialog.show();
                }
                getMyOrderList();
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

        sup_list.setLoadingListener(new SuperRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                //加载更多时触发
                pageNo++;
                // If this page fails, onFinished steps pageNo back so that the next load-more asks
                // for the same page again.
                getMyOrderList();
            }
        });
        //添加View滚动监听
        sup_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Image loads are paused while the list is dragged or settling and resumed once it
                // is idle; the flag keeps an idle state with no prior scrolling from calling
                // resumeRequests.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_SETTLING:
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        sIsScrolling = true;
                        Glide.with(OrderListActivity.this).pauseRequests();
                        break;
                    case RecyclerView.SCROLL_STATE_IDLE:
                        if (sIsScrolling){
                            Glide.with(OrderListActivity.this).resumeRequests();
                        }
                        sIsScrolling = false;
                        break;
                }
            }
        });
    }

    //获取我的订单列表
    public void getMyOrderList(){
        RequestParams params = HttpUrl.getParams(this, "https://api.shop.example/consumer-user/userserver/user/getMyOrderList");
        params.addBodyParameter("status", status);
        params.addBodyParameter("menuNo", menuNo);
        params.addBodyParameter("pageNo", "" + pageNo);
        // Captures the tab count at send time; it is compared on reply to drop answers for a tab
        // the user has since left.
        final int request = tabRequest;
        HttpConnect.getConnect(params, new HttpCallBack(this) {
            // Set only when a current reply has passed setMsgCode and its rows were applied;
            // onFinished uses it to spot a failed page.
            private boolean loaded;

            @Override
            public void onSuccess(String result) {
                // A reply for a tab that is no longer selected is dropped.
                if (request != tabRequest) {
                    return;
                }
                // setMsgCode decides whether the reply counts as success, and only then is the
                // data parsed.
                if (HttpUrl.setMsgCode(OrderListActivity.this, result)){
                    loaded = true;
                    //停止接收
                    StopNewWorkReceiver();
                    //先执行适配器更新，后停止刷新UI
                    List<MyOrderBean> list = JsonUtil.parseJsonToList(JsonUtil.getFieldValue(result, "data"), new TypeToken<List<MyOrderBean>>() {}.getType());
                    if (type == 1){
                        // For the first page after a new adapter, the parsed list itself becomes
                        // pageList, so later clears and appends change the rows the adapter shows.
                        if (shopAdapter == null){
                            pageList = list;
                            shopAdapter = new ShopAdapter(OrderListActivity.this, pageList);
                            sup_list.setAdapter(shopAdapter);
                            sup_list.completeLoadMore();
                        } else {
                            //刷新第一页时先清空旧数据
                            if (pageNo == 1){
                                pageList.clear();
                            }
                            pageList.addAll(list);
                            if (pageNo == 1){
                                shopAdapter.notifyDataSetChanged();
                            } else {
                                // Finds the position of the first new row: with 20 rows shown and
                                // 20 more appended, getItemCount returns 40, so rows are inserted
                                // from 40 - 20 = 20.
                                int curIndex = shopAdapter.getItemCount() - list.size();
                                shopAdapter.notifyItemRangeInserted(curIndex, list.size());
                            }
                            //隐藏加载更多(总数不足pageSize就不加载更多了)
                            if (list.size() < 20){
                                // For example, a page of 13 rows is the last one, so load-more is
                                // turned off, while a full page of 20 leaves it on.
                                sup_list.setNoMore(true);
                            } else {
                                sup_list.completeLoadMore();
                            }
                        }
                    } else {
                        // Same paging steps as the type 1 branch, applied to ElseAdapter.
                        if (elseAdapter == null){
                            pageList = list;
                            elseAdapter = new ElseAdapter(OrderListActivity.this, pageList);
                            sup_list.setAdapter(elseAdapter);
                            sup_list.completeLoadMore();
                        } else {
                            //刷新第一页时先清空旧数据
                            if (pageNo == 1){
                                pageList.clear();
                            }
                            pageList.addAll(list);
                            if (pageNo == 1){
                                elseAdapter.notifyDataSetChanged();
                            } else {
                                int curIndex = elseAdapter.getItemCount() - list.size();
                                elseAdapter.notifyItemRangeInserted(curIndex, list.size());
                            }
                            //隐藏加载更多(总数不足pageSize就不加载更多了)
                            if (list.size() < 20){
                                sup_list.setNoMore(true);
                            } else {
                                sup_list.completeLoadMore();
                            }
                        }
                    }
                }
            }

            @Override
            public void onFinished() {
                if(pdialog != null){
                    pdialog.dismiss();
                }
                // A failed or rejected load-more for the current tab undoes its pageNo++; for
                // example, page 3 failing leaves pageNo at 2, so the next scroll asks for 3 again.
                // Stale replies and page 1 are left alone.
                if (!loaded && request == tabRequest && pageNo > 1) {
                    pageNo--;
                    sup_list.completeLoadMore();
                }
            }
        });
    }

    //删除未确认订单
    public void delOrder(String menuNo, String orderId){
        // Deletes one order, then reloads page 1 with the current status; tabRequest is unchanged,
        // so that reply is accepted and, with an adapter present, replaces the rows.
        RequestParams params = HttpUrl.getParams(this, "https://api.shop.example/consumer-user/userserver/user/delOrder");
        params.addBodyParameter("menuNo", menuNo);
        params.addBodyParameter("orderId", orderId);
        HttpConnect.getConnect(params, new HttpCallBack(this) {
            @Override
            public void onSuccess(String result) {
                if(HttpUrl.setMsgCode(OrderListActivity.this, result)) {
                    //刷新
                    pageNo = 1;
                    getMyOrderList();
                }
            }
        });
    }

    //商城
    class ShopAdapter extends SuperBaseAdapter<MyOrderBean> {

        public ShopAdapter(Context context, List<MyOrderBean> data) {
            super(context, data);
        }

        @Override
        protected void convert(BaseViewHolder holder, MyOrderBean data, final int position) {
            ImageView iv_icon = holder.getView(R.id.iv_icon);
            if (TextUtils.isEmpty(data.getGoodsPic1Url())){
                iv_icon.setVisibility(View.GONE);
            } else {
                iv_icon.setVisibility(View.VISIBLE);
                String url = data.getGoodsPic1Url().indexOf("http") == -1 ? "http:" + data.getGoodsPic1Url() : data.getGoodsPic1Url();
                FileUtils.setIvBitmap(OrderListActivity.this, url, iv_icon);
            }

            holder.setText(R.id.tv_orderNo, "订单号：" + data.getOrderNo2() + "");
            holder.setText(R.id.tv_status, data.getExactStatusName());
            holder.setText(R.id.tv_name, data.getGoodsName());
            holder.setText(R.id.tv_orderAmount, "￥" + DecimalUtil.formatBigDecimalStrip0(BigDecimal.valueOf(data.getOrderAmount())));
            // The expected earnings text is set only when VerCode.commissionIsShow, given this
            // view and the amount, returns true.
            if (VerCode.commissionIsShow(holder.itemView.getContext(), holder.getView(R.id.tv_amount), data.getAmount())) {
                holder.setText(R.id.tv_amount, "预计收益￥" + DecimalUtil.formatBigDecimalStrip0(BigDecimal.valueOf(data.getAmount())));
            }
        }

        @Override
        protected int getItemViewLayoutId(int viewType, MyOrderBean data) {
            return R.layout.myorder_shop_item;
        }
    }

    //其他
    class ElseAdapter extends SuperBaseAdapter<MyOrderBean> {

        public ElseAdapter(Context context, List<MyOrderBean> data) {
            super(context, data);
        }

        @Override
        protected void convert(BaseViewHolder holder, MyOrderBean data, final int position) {
            // The "福利社" and "网上申请" titles hide tv_money and show no order amount; "福利社" uses
            // getOrderNo1 and shows its remark line only when the remark is not empty. All other
            // titles show the order amount in tv_money.
            if ("福利社".equals(title) || "网上申请".equals(title)) {
                if ("福利社".equals(title)){
                    holder.setText(R.id.tv_orderNo, "订单号：" + data.getOrderNo1() + "");
                } else {
                    holder.setText(R.id.tv_orderNo, "订单号：" + data.getOrderNo2() + "");
                }
                holder.setText(R.id.tv_status, data.getExactStatusName());
                holder.setText(R.id.tv_name, data.getGoodsName());
                if ("福利社".equals(title)) {
                    String remark = data.getRemark();
                    if (!TextUtils.isEmpty(remark)) {
                        holder.setVisible(R.id.tv_exactStatusName,true);
                        holder.setText(R.id.tv_exactStatusName, remark);
                    } else {
                        holder.setVisible(R.id.tv_exactStatusName,false);
                    }
                }
                holder.setVisible(R.id.tv_money,false);
                if (VerCode.commissionIsShow(holder.itemView.getContext(), holder.getView(R.id.tv_amount), data.getAmount())) {
                    holder.setText(R.id.tv_amount, "预计收益￥" + DecimalUtil.formatBigDecimalStrip0(BigDecimal.valueOf(data.getAmount())));
                }
            } else {
                holder.setText(R.id.tv_orderNo, "订单号：" + data.getOrderNo2() + "");
                holder.setText(R.id.tv_status, data.getExactStatusName());
                holder.setText(R.id.tv_name, data.getGoodsName());
                holder.setText(R.id.tv_money, "￥" + DecimalUtil.formatBigDecimalStrip0(BigDecimal.valueOf(data.getOrderAmount())));
                if (VerCode.commissionIsShow(holder.itemView.getContext(), holder.getView(R.id.tv_amount), data.getAmount())) {
                    holder.setText(R.id.tv_amount, "预计收益￥" + DecimalUtil.formatBigDecimalStrip0(BigDecimal.valueOf(data.getAmount())));
                }
            }
            // Every row shows the order time, formatted from the order's long value as
            // year-month-day hours:minutes:seconds.
            holder.setText(R.id.tv_time, "下单时间：" + DateUtil.longToString(data.getOrderDt(), "yyyy-MM-dd HH:mm:ss"));
        }

        @Override
        protected int getItemViewLayoutId(int viewType, MyOrderBean data) {
            return R.layout.myorder_else_item;
        }
    }

}
