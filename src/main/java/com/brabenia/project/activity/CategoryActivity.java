/*
 * Shows a two-column, paged grid of goods filtered by the genre, keyword, proNo and
 * isCostEffective values passed in the launching intent, with a sort bar that restarts the list
 * under a new sort key. Every load goes through getGoodsList, which sends all filters plus
 * sortType and pageNo. The four sort handlers reset pageNo, clear totalList and drop the adapter
 * first, so the next reply builds a new adapter. listGen ties each reply to the list state it was
 * requested for, so replies from before a sort change are discarded.
 */
package com.brabenia.project.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.brabenia.project.R;
import com.brabenia.project.adapter.ShopAdapter;
import com.brabenia.project.bean.OtherShopListBean;
import com.brabenia.project.utils.Global;
import com.brabenia.project.utils.HttpUrl;
import com.brabenia.project.utils.SpacesItemDecoration;
import com.shenl.utils.MyCallback.HttpCallBack;
import com.shenl.utils.MyUtils.JsonUtil;
import com.shenl.utils.MyUtils.PageUtils;
import com.shenl.utils.activity.BaseActivity;
import com.shenl.utils.http.HttpConnect;
import com.shenl.utils.superlibrary.recycleview.SuperRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class CategoryActivity extends BaseActivity {
    private SuperRecyclerView sup_list;
    private Dialog pdialog;
    /**
     * Filter values read once from the intent extras in initData and sent unchanged with every
     * request.
     */
    private String genreNo;
    private String genreId;
    private String keyword;
    private String proNo;
    private List<OtherShopListBean> totalList;
    /**
     * Sort key sent to the server: "" for the first tab, "2" and "4" for the second and third, and
     * "5" or "6" alternating on the fourth.
     */
    private String sortType = "";
    private String isCostEffective;
    /**
     * Null means the next applied reply creates a new adapter and replaces totalList rather than
     * appending to it.
     */
    private ShopAdapter shopAdapter;
    private LinearLayout ll_sort, ll_sort4;
    private ImageView iv_sort4;
    private int pageNo = 1;
    /**
     * Generation counter bumped by every page-1 request. A reply is applied only if it still
     * carries the current value.
     */
    private int listGen = 0;
    private TextView tv_pageTitle, tv_sort1, tv_sort2, tv_sort3, tv_sort4;
    /**
     * True while Glide requests are paused because the grid is being dragged or is settling.
     */
    private boolean sIsScrolling;

    @Override
    public void initView() {
        tv_pageTitle = findViewById(R.id.tv_pageTitle);
        sup_list = findViewById(R.id.sup_list);
        ll_sort = findViewById(R.id.ll_sort);

        tv_sort1 = findViewById(R.id.tv_sort1);
        tv_sort2 = findViewById(R.id.tv_sort2);
        tv_sort3 = findViewById(R.id.tv_sort3);
        ll_sort4 = findViewById(R.id.ll_sort4);
        tv_sort4 = findViewById(R.id.tv_sort4);
        iv_sort4 = findViewById(R.id.iv_sort4);
    }

    @Override
    public void initData() {
        totalList = new ArrayList<>();
        Bundle bundle = getIntent().getExtras();
        String title = (String) bundle.get("title");
        genreNo = (String) bundle.get("genreNo");
        genreId = (String) bundle.get("genreId");
        keyword = (String) bundle.get("keyword");
        proNo = (String) bundle.get("proNo");
        isCostEffective = (String) bundle.get("isCostEffective");
        tv_pageTitle.setText(title);
        // With a keyword search the sort bar is hidden, so sortType stays "" for the whole screen.
        if (!TextUtils.isEmpty(keyword)) {
            ll_sort.setVisibility(View.GONE);
        }
        sup_list.setLayoutManager(new GridLayoutManager(this, 2));
        // Pull-to-refresh is disabled, which is why onRefresh below does nothing; only load-more
        // advances pageNo.
        sup_list.setRefreshEnabled(false);
        sup_list.setLoadMoreEnabled(true);
        sup_list.addItemDecoration(new SpacesItemDecoration(4));
        sup_list.setItemViewCacheSize(10);

        sup_list.setDrawingCacheEnabled(true);
        sup_list.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        Global.setLoadMoreStyle(this, sup_list);

        // The dialog shown here for the first load is dismissed in getGoodsList's onFinished.
        pdialog = PageUtils.showDialog(this, 6);
        getGoodsList();
    }

    @Override
    public void initEvent() {
        sup_list.setLoadingListener(new SuperRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // Load-more reuses the current listGen, so a page started before a sort change is
                // discarded when it returns.
                pageNo = pageNo + 1;
                getGoodsList();
            }
        });

        sup_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        //当停止的时候继续加载
                        if (sIsScrolling) {
                            Glide.with(CategoryActivity.this).resumeRequests();
                        }
                        sIsScrolling = false;
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING://拖动
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        //滚动的时候暂停加载
                        sIsScrolling = true;
                        Glide.with(CategoryActivity.this).pauseRequests();
                        break;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        tv_sort1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_sort1.setTextColor(Color.parseColor("#FF0837"));
                tv_sort2.setTextColor(Color.parseColor("#333333"));
                tv_sort3.setTextColor(Color.parseColor("#333333"));
                tv_sort4.setTextColor(Color.parseColor("#333333"));

                // Each sort handler does the same reset. It clears the rows, notifies the old
                // adapter so the grid empties at once, then nulls it so the reply builds a new
                // one. setNoMore(false) re-enables any load-more that an earlier short page
                // switched off.
                sortType = "";
                pageNo = 1;
                sup_list.setNoMore(false);
                totalList.clear();
                if (shopAdapter != null) shopAdapter.notifyDataSetChanged();
                shopAdapter = null;
                if (pdialog != null) {
                    pdialog.show();
                }
                getGoodsList();
            }
        });

        tv_sort2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_sort1.setTextColor(Color.parseColor("#333333"));
                tv_sort2.setTextColor(Color.parseColor("#FF0837"));
                tv_sort3.setTextColor(Color.parseColor("#333333"));
                tv_sort4.setTextColor(Color.parseColor("#333333"));

                sortType = "2";
                pageNo = 1;
                sup_list.setNoMore(false);
                totalList.clear();
                if (shopAdapter != null) shopAdapter.notifyDataSetChanged();
                shopAdapter = null;
                if (pdialog != null) {
                    pdialog.show();
                }
                getGoodsList();
            }
        });

        tv_sort3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_sort1.setTextColor(Color.parseColor("#333333"));
                tv_sort2.setTextColor(Color.parseColor("#333333"));
                tv_sort3.setTextColor(Color.parseColor("#FF0837"));
                tv_sort4.setTextColor(Color.parseColor("#333333"));

                sortType = "4";
                pageNo = 1;
                sup_list.setNoMore(false);
                totalList.clear();
                if (shopAdapter != null) shopAdapter.notifyDataSetChanged();
                shopAdapter = null;
                if (pdialog != null) {
                    pdialog.show();
                }
                getGoodsList();
            }
        });

        ll_sort4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_sort1.setTextColor(Color.parseColor("#333333"));
                tv_sort2.setTextColor(Color.parseColor("#333333"));
                tv_sort3.setTextColor(Color.parseColor("#333333"));
                tv_sort4.setTextColor(Color.parseColor("#FF0837"));

                // The fourth tab toggles: the first tap sets "5" with the sort3 icon, the next
                // sets "6" with sort2, then back to "5". Coming from any other tab gives "5".
                if(sortType.equals("5")){
                    sortType = "6";
                    iv_sort4.setImageResource(R.mipmap.sort2);
                }else{
                    sortType = "5";
                    iv_sort4.setImageResource(R.mipmap.sort3);
                }
                pageNo = 1;
                sup_list.setNoMore(false);
                totalList.clear();
                if (shopAdapter != null) shopAdapter.notifyDataSetChanged();
                shopAdapter = null;
                if (pdialog != null) {
                    pdialog.show();
                }
                getGoodsList();
            }
        });
    }

    /**
     * Sends one page request and applies the reply to the grid. On page 1 it builds the adapter or
     * refreshes it; later pages are appended.
     */
    public void getGoodsList() {
        RequestParams params = HttpUrl.getParams(CategoryActivity.this, "https://api.example/qr-consumer-homepage/homepageserver/goods/getGoodsList");
        params.addBodyParameter("genreNo", genreNo);
        params.addBodyParameter("genreId", genreId);
        params.addBodyParameter("keyword", keyword);
        params.addBodyParameter("proNo", proNo);
        params.addBodyParameter("sortType", sortType);
        params.addBodyParameter("pageNo", pageNo + "");
        params.addBodyParameter("isCostEffective", isCostEffective);
        // A page-1 request starts a new generation. If sort2 is tapped (gen 3) and then sort3 (gen
        // 4) before the first reply arrives, the gen-3 reply fails the gen == listGen test and is
        // ignored.
        final int gen = pageNo == 1 ? ++listGen : listGen;
        HttpConnect.getConnect(params, new HttpCallBack(CategoryActivity.this) {
            private boolean loaded;

            @Override
            public void onSuccess(String result) {
                // When setMsgCode returns false, the list and the adapter are left untouched; a
                // load-more is undone in onFinished.
                if (gen == listGen && HttpUrl.setMsgCode(CategoryActivity.this, result)) {
                    loaded = true;
                    StopNewWorkReceiver();
                    List<OtherShopListBean> data = JsonUtil.parseJsonToList(JsonUtil.getFieldValue(result, "data"),
                            new TypeToken<List<OtherShopListBean>>() {
                            }.getType());
                    if (shopAdapter == null) {
                        // With no adapter, the reply list itself becomes totalList, replacing the
                        // list the sort handler cleared.
                        totalList = data;
                        shopAdapter = new ShopAdapter(CategoryActivity.this, totalList);
                        sup_list.setAdapter(shopAdapter);
                    } else {
                        totalList.addAll(data);
                        if(pageNo == 1){
                            shopAdapter.notifyDataSetChanged();
                        }else{
                            // The range starts after the old rows: 20 shown plus 20 new gives
                            // getItemCount 40, so the insertion is announced at 20 for 20 items.
                            shopAdapter.notifyItemRangeInserted(shopAdapter.getItemCount() - data.size(), data.size());
                        }
                    }

                    // A short page 1 also ends paging here. A first reply of 8 goods sets no more,
                    // while exactly 20 keeps load-more active.
                    if (data.size() < 20) {
                        sup_list.setNoMore(true);
                    } else {
                        sup_list.completeLoadMore();
                    }
                }
            }

            @Override
            public void onFinished() {
                // The progress dialog is dismissed whether or not the reply was applied.
                if (pdialog != null) {
                    pdialog.dismiss();
                }
                // Only the current generation rolls back a failed load-more, so pageNo 3 returns
                // to 2 and the same page is retried. A stale request leaves pageNo alone, because
                // the sort handler has already reset it to 1.
                if (!loaded && gen == listGen && pageNo > 1) {
                    pageNo--;
                    sup_list.completeLoadMore();
                }
            }
        });
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_category;
    }
}
