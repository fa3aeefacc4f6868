/*
 * Lists the goods of one brand, named by the "name" extra, in a two-column grid that loads more
 * pages as the user scrolls to the end. initData sets up the list and requests page 1; each
 * load-more raises pageNo and requests again, and onFinished rolls a failed later page back. The
 * first successful response creates a ShopAdapter over the returned list, while later ones append
 * to totalList and report the inserted rows. A scroll listener pauses Glide image requests while
 * the list is dragged or settling and resumes them once it stops.
 */
package com.brabenia.project.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.brabenia.project.R;
import com.brabenia.project.adapter.ShopAdapter;
import com.brabenia.project.bean.OtherShopListBean;
import com.brabenia.project.utils.Global;
import com.brabenia.project.utils.HttpUrl;
import com.shenl.utils.MyCallback.HttpCallBack;
import com.shenl.utils.MyUtils.JsonUtil;
import com.shenl.utils.MyUtils.PageUtils;
import com.shenl.utils.activity.BaseActivity;
import com.shenl.utils.http.HttpConnect;
import com.shenl.utils.superlibrary.recycleview.SuperRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 推荐三商品页面list详情
 */
public class Goods3DetailActivity extends BaseActivity {

    private TextView tv_pageTitle;
    private SuperRecyclerView sup_list;
    private String name;
    private ShopAdapter myAdapter;
    private int pageNo = 1;
    private Dialog pdialog;
    /**
     * Adapter data: replaced by the first page's list when the adapter is created, then grown by
     * addAll for later pages.
     */
    private List<OtherShopListBean> totalList;
    /**
     * True while the list is moving, so the idle case resumes Glide only after it was paused.
     */
    private boolean sIsScrolling;

    @Override
    public void initView() {
        tv_pageTitle = findViewById(R.id.tv_pageTitle);
        sup_list = findViewById(R.id.sup_list);
    }

    @Override
    public void initData() {
        totalList = new ArrayList<OtherShopListBean>();
        // The brand name serves both as the page title and as the brandName request parameter.
        name = getIntent().getStringExtra("name");
        tv_pageTitle.setText(name);

        sup_list.setLayoutManager(new GridLayoutManager(this, 2));
        sup_list.setRefreshEnabled(false); //禁止下拉刷新
        sup_list.setLoadMoreEnabled(true);
        // Keeps up to 10 off-screen item views ready for reuse without rebinding.
        sup_list.setItemViewCacheSize(10);
        sup_list.setNestedScrollingEnabled(false); //禁止嵌套滑动，要用到ScrollView中时使用
        sup_list.setDrawingCacheEnabled(true);
        sup_list.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        Global.setLoadMoreStyle(Goods3DetailActivity.this, sup_list);
        // The loading dialog is dismissed in each request's onFinished.
        pdialog = PageUtils.showDialog(Goods3DetailActivity.this, 6);
        getBrandGoodsList();
    }

    @Override
    public void initEvent() {
        sup_list.setLoadingListener(new SuperRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // Raised before the request so it carries the next page; onFinished lowers it
                // again if the response fails.
                pageNo++;
                getBrandGoodsList();
            }
        });

        // 为了优化滑动卡顿问题 使用OnScrollListener添加监听实现滑动加载优化，onScrolled和onScrollStateChanged都是在主线程中运行的，一定不能将耗时操作放在这里来
        sup_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    //当屏幕停止滚动，加载图片
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // Resume only follows a drag or settle that paused Glide.
                        if (sIsScrolling == true) {
                            Glide.with(Goods3DetailActivity.this).resumeRequests();
                        }
                        sIsScrolling = false;
                        break;
                    //当用户正在拖动或者在惯性下滑时，停止加载
                    case RecyclerView.SCROLL_STATE_DRAGGING: //用户正在拖动
                        sIsScrolling = true;
                        Glide.with(Goods3DetailActivity.this).pauseRequests();
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING: //惯性下滑
                        sIsScrolling = true;
                        Glide.with(Goods3DetailActivity.this).pauseRequests();
                        break;
                }
            }
        });
    }

    private void getBrandGoodsList() {
        String url = "https://m.mall.example/qr-consumer-homepage/homepageserver/goods/getBrandGoods";
        RequestParams params = HttpUrl.getParams(this, url);
        params.addBodyParameter("brandName", name);
        // The page number is sent as a string body parameter.
        params.addBodyParameter("pageNo", "" + pageNo);

        HttpConnect.getConnect(params, new HttpCallBack(Goods3DetailActivity.this) {
            // Per-request flag set on a successful response; onFinished uses it to decide on a
            // rollback.
            private boolean isLoaded;

            @Override
            public void onSuccess(String result) {
                boolean isSuccess = HttpUrl.setMsgCode(Goods3DetailActivity.this, result);
                if (isSuccess) {
                    StopNewWorkReceiver();
                    isLoaded = true;
                    String data = JsonUtil.getFieldValue(result, "data");
                    List<OtherShopListBean> tempList = JsonUtil.parseJsonToList(data, new TypeToken<List<OtherShopListBean>>() {
                    }.getType());

                    // The first successful response becomes totalList itself and always ends the
                    // footer state, so the fewer-than-20 check applies only from the second
                    // response on.
                    if (myAdapter == null) {
                        totalList = tempList;
                        myAdapter = new ShopAdapter(Goods3DetailActivity.this, totalList);
                        sup_list.setAdapter(myAdapter);
                        sup_list.completeLoadMore();
                    } else {
                        totalList.addAll(tempList);
                        if (pageNo == 1) //第一次请求，更新数据
                        {
                            myAdapter.notifyDataSetChanged();
                        } else {
                            // Start of the inserted range is the size after adding minus the new
                            // count; 40 rows after adding 20 gives a start of 20.
                            myAdapter.notifyItemRangeInserted(totalList.size() - tempList.size(), tempList.size());
                        }
                        //根据返回数据判断是否是最后一页，如果没有更多数据提示noMore
                        if (tempList.size() < 20) { //每页显示20条
                            // A page of fewer than 20 items is taken as the last; 13 items set
                            // no-more, while exactly 20 allow another load.
                            sup_list.setNoMore(true);
                        } else {
                            sup_list.completeLoadMore();
                        }
                    }
                }
            }

            @Override
            public void onFinished() {
                if (pdialog != null) {
                    pdialog.dismiss();
                }
                // Only pages above 1 roll back; a failed page 3 returns pageNo to 2 so the next
                // load-more asks for page 3 again.
                if (!isLoaded && pageNo > 1) {
                    pageNo--;
                    sup_list.completeLoadMore();
                }
            }
        });
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_goods3detail;
    }
}
