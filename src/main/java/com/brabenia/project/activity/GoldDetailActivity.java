/*
 * Shows a paged list of gold entries fetched from the server, appending each new page to one list
 * that backs the adapter. initView sets the list up for load-more only, initData sets the title
 * and requests page 1, and each load-more event raises pageNo before requesting again. The
 * response callback creates the adapter on a non-empty first page and afterwards reports the
 * inserted range. If a later page request ends without a successful response, onFinished lowers
 * pageNo again so the same page is asked for next time.
 */
package com.brabenia.project.activity;

import android.content.Context;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.reflect.TypeToken;
import com.brabenia.project.R;
import com.brabenia.project.bean.GoldDetailBean;
import com.brabenia.project.utils.Global;
import com.brabenia.project.utils.HttpUrl;
import com.shenl.utils.MyCallback.HttpCallBack;
import com.shenl.utils.MyUtils.JsonUtil;
import com.shenl.utils.activity.BaseActivity;
import com.shenl.utils.http.HttpConnect;
import com.shenl.utils.superlibrary.adapter.BaseViewHolder;
import com.shenl.utils.superlibrary.adapter.SuperBaseAdapter;
import com.shenl.utils.superlibrary.recycleview.SuperRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 金币收支明细
 */
public class GoldDetailActivity extends BaseActivity {

    private SuperRecyclerView sup_list;
    /**
     * Page number sent with each request; it starts at 1, is raised before a load-more request and
     * is lowered again when that request does not succeed.
     */
    private int pageNo = 1;
    private MyAdapter myAdapter;
    /**
     * Accumulates every page received; the adapter is built over this same list, so later pages
     * added here show up through notify calls rather than a new adapter.
     */
    private List<GoldDetailBean> pageList = new ArrayList<>();

    @Override
    protected int initLayout() {
        return R.layout.activity_golddetail;
    }

    @Override
    public void initView() {
        sup_list = findViewById(R.id.sup_list);
        sup_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Pull-to-refresh is switched off; only reaching the end of the list drives requests,
        // through onLoadMore.
        sup_list.setRefreshEnabled(false);
        sup_list.setLoadMoreEnabled(true);

        Global.setLoadMoreStyle(this, sup_list);
    }

    @Override
    public void initData()
    {
        TextView tv_pageTitle = findViewById(R.id.tv_pageTitle);
        tv_pageTitle.setText("金币收支明细");

        getGoldDetailList();
    }

    @Override
    public void initEvent() {
        sup_list.setLoadingListener(new SuperRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // Raised before the request so the URL carries the next page, e.g. 1 becomes 2;
                // onFinished undoes this if the response fails.
                pageNo++;
                getGoldDetailList();
            }
        });
    }

    private void getGoldDetailList() {
        String url = "https://m.mall.example/qr-consumer-user/userserver/user/getWithdrawDepositList?type=1&pageNo=" + pageNo;
        HttpConnect.getConnect(HttpUrl.getParams(this, url), new HttpCallBack(GoldDetailActivity.this)
        {
            // Per-request flag, set only when the server reports success; onFinished reads it to
            // decide whether to roll back the page number.
            private boolean loaded;

            @Override
            public void onSuccess(String msgContent)
            {
                // setMsgCode judges the response code; nothing is parsed or shown unless it
                // returns true.
                boolean isSuccess = HttpUrl.setMsgCode(GoldDetailActivity.this, msgContent);
                if (isSuccess)
                {
                    loaded = true;
                    StopNewWorkReceiver();
                    String fieldValue = JsonUtil.getFieldValue(msgContent, "data");
                    List<GoldDetailBean> tempList = JsonUtil.parseJsonToList(fieldValue, new TypeToken<List<GoldDetailBean>>() {
                    }.getType());
                    // On the first page the adapter is created only if entries came back, so an
                    // empty first page leaves the list without an adapter.
                    if (pageNo == 1)
                    {
                        if (tempList.size() != 0)
                        {
                            pageList.addAll(tempList);
                            myAdapter = new MyAdapter(GoldDetailActivity.this, pageList);
                            sup_list.setAdapter(myAdapter);
                        }
                    }
                    else
                    {
                        // Position of the first new row, taken before addAll; with 20 rows loaded
                        // and 20 new ones, rows 20 to 39 are reported as inserted.
                        int insertStart = pageList.size();
                        pageList.addAll(tempList);
                        if (pageNo == 1)
                        {
                            myAdapter.notifyDataSetChanged();
                        }
                        else
                        {
                            myAdapter.notifyItemRangeInserted(insertStart, tempList.size());
                        }
                        // Ends the load-more footer state so scrolling can request another page.
                        sup_list.completeLoadMore();
                    }
                }
            }

            @Override
            public void onFinished()
            {
                // Only pages above 1 are rolled back; a failed request for page 3 sets pageNo back
                // to 2, so the next load-more asks for page 3 again.
                if (!loaded && pageNo > 1)
                {
                    pageNo--;
                    sup_list.completeLoadMore();
                }
            }
        });
    }

    class MyAdapter extends SuperBaseAdapter<GoldDetailBean> {
        public MyAdapter(Context ctx, List<GoldDetailBean> data) {
            super(ctx, data);
        }

        @Override
        protected int getItemViewLayoutId(int position, GoldDetailBean item) {
            return R.layout.golddetail_item;
        }

        @Override
        protected void convert(BaseViewHolder holder, GoldDetailBean item, int position)
        {
            holder.setText(R.id.tv_date, item.getOrderDtStr());
            holder.setText(R.id.tv_gold, "" + item.getAmount());

            // Type codes 1, 2 and 3 map to fixed labels; any other code sets no text on tv_type.
            int type = item.getType();
            if(type == 1)
            {
                holder.setText(R.id.tv_type, "活动任务");
            }
            else if(type == 2)
            {
                holder.setText(R.id.tv_type, "提现");
            }
            else if(type == 3)
            {
                holder.setText(R.id.tv_type, "退款");
            }

            // Status arrives as a string; only "1" and "2" set a label on tv_state.
            String status = item.getStatus();
            if(status.equals("1"))
            {
                holder.setText(R.id.tv_state, "提现处理中");
            }
            else if(status.equals("2"))
            {
                holder.setText(R.id.tv_state, "已到账");
            }
        }
    }

}
