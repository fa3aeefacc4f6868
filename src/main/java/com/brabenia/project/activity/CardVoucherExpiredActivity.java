/*
 * Shows a pull-to-refresh, paged list of card voucher entries from the homepage service, treating
 * 20 rows as a full page. pageNo is the shared state: the loading listener sets or bumps it before
 * calling getData, and getData puts it in the query string. The callback reads it again to decide
 * whether to replace or append rows, and to roll it back when a load-more page was not applied.
 */
package com.brabenia.project.activity;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.reflect.TypeToken;
import com.brabenia.project.R;
import com.brabenia.project.bean.NetWorkBean;
import com.brabenia.project.utils.Global;
import com.brabenia.project.utils.HttpUrl;
import com.brabenia.project.utils.OpenWeb;
import com.shenl.utils.MyCallback.HttpCallBack;
import com.shenl.utils.MyUtils.FileUtils;
import com.shenl.utils.MyUtils.JsonUtil;
import com.shenl.utils.activity.BaseActivity;
import com.shenl.utils.http.HttpConnect;
import com.shenl.utils.superlibrary.adapter.BaseViewHolder;
import com.shenl.utils.superlibrary.adapter.SuperBaseAdapter;
import com.shenl.utils.superlibrary.recycleview.SuperRecyclerView;

import java.util.List;

public class CardVoucherExpiredActivity extends BaseActivity {
    private TextView tv_pageTitle;
    private SuperRecyclerView sup_list;
    /**
     * Page currently requested, where 1 means first load or refresh. It never drops below 1
     * because onFinished only decrements a page above 1.
     */
    private int pageNo = 1;
    /**
     * The same list object the adapter is built with on page 1; later pages are added to it in
     * place.
     */
    private List<NetWorkBean> pageList;
    private MyAdapter myAdapter;
    @Override
    public void initView() {
        tv_pageTitle = findViewById(R.id.tv_pageTitle);
        sup_list = findViewById(R.id.sup_list);
    }

    @Override
    public void initData() {
        tv_pageTitle.setText("卡券红包");

        sup_list.setLayoutManager(new LinearLayoutManager(this));
        sup_list.setRefreshEnabled(true);
        sup_list.setLoadMoreEnabled(true);
        Global.setLoadMoreStyle(this,sup_list);

        getData();
    }

    private void getData(){
        HttpConnect.getConnect(HttpUrl.getParams(this, HttpUrl.BASE_HOME + "homepage/getCardVoucherExpired?pageNo=" + pageNo), new HttpCallBack(this) {
            // Set only when setMsgCode accepts the reply, so onFinished can tell an applied page
            // from a rejected or failed one.
            private boolean loaded;

            @Override
            public void onSuccess(String result) {
                if (HttpUrl.setMsgCode(CardVoucherExpiredActivity.this, result)) {
                    loaded = true;
                    StopNewWorkReceiver();
                    List<NetWorkBean> list = JsonUtil.parseJsonToList(JsonUtil.getFieldValue(result, "data"), new TypeToken<List<NetWorkBean>>() {
                    }.getType());
                    // Page 1 (the first load or a refresh) replaces the rows; later pages are appended.
                    if (pageNo == 1) {
                        pageList = list;
                        myAdapter = new MyAdapter(CardVoucherExpiredActivity.this, pageList);
                        sup_list.setAdapter(myAdapter);
                        sup_list.completeRefresh();
                    } else {
                        // Taken before addAll so it marks where the new rows start. With 20 rows
                        // shown and 20 arriving, the insertion is announced at position 20 for 20
                        // items.
                        int start = myAdapter.getItemCount();
                        pageList.addAll(list);
                        myAdapter.notifyItemRangeInserted(start, list.size());
                    }
                    // A later page shorter than 20 rows is the last one.
                    if (pageNo == 1 || list.size() >= 20) {
                        // An applied page 1 re-arms load-more even when short, so a first page of
                        // 5 rows still lets the user pull for page 2. On a later page, 12 rows
                        // ends paging.
                        sup_list.completeLoadMore();
                    } else {
                        sup_list.setNoMore(true);
                    }
                }
            }

            @Override
            public void onFinished() {
                // Undoes the increment from onLoadMore when the page was not applied. A failed
                // page 3 resets pageNo to 2, so the next load-more asks for page 3 again;
                // completeLoadMore ends the pending load-more state.
                if (!loaded && pageNo > 1) {
                    pageNo--;
                    sup_list.completeLoadMore();
                }
            }
        });
    }

    @Override
    public void initEvent() {
        sup_list.setLoadingListener(new SuperRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts at page 1, which makes the callback build a new adapter from
                // the reply.
                pageNo = 1;
                getData();
            }

            @Override
            public void onLoadMore() {
                pageNo++;
                getData();
            }
        });
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_cardvoucherexpired;
    }

    /**
     * Binds each NetWorkBean to cardvoucher_item. The image comes from goodsPic1Url, and tapping
     * tv_go passes the item's URL and menu name to OpenWeb.WebPage.
     */
    class MyAdapter extends SuperBaseAdapter<NetWorkBean>{
        public MyAdapter(Context context, List<NetWorkBean> data) {
            super(context, data);
        }

        @Override
        protected void convert(BaseViewHolder holder, NetWorkBean item, int position) {
            ImageView imageView = holder.getView(R.id.iv_shopIcon);
            FileUtils.setIvBitmap(CardVoucherExpiredActivity.this, item.getGoodsPic1Url(), imageView);
            holder.setText(R.id.tv_couponAmount,item.getMenuName());
            holder.setText(R.id.tv_description,item.getMenuName());
            holder.setText(R.id.tv_endTime,item.getMenuName());
            holder.setText(R.id.tv_address,item.getMenuName());
            holder.setText(R.id.tv_go,item.getMenuName());

            holder.setOnClickListener(R.id.tv_go, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OpenWeb.WebPage(CardVoucherExpiredActivity.this, item.getUrl(), item.getMenuName());
                }
            });
        }

        @Override
        protected int getItemViewLayoutId(int position, NetWorkBean item) {
            return R.layout.cardvoucher_item;
        }
    }
}
