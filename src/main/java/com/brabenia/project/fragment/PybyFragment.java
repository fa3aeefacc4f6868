/*
 * Shows a two-column grid of shop items fetched page by page from one endpoint, filtered by the
 * "dictValue" string passed to newInstance. lazyInit reads that argument, sets up the list and
 * sends the first request. After that, the load-more listener in initEvent drives later pages
 * through getData, which shares pageNo, totalList and shopAdapter with its callback. The first
 * successful response creates the adapter around the parsed list, and later pages are appended to
 * that same list. A scroll listener pauses Glide image loading while the list moves.
 */
package com.brabenia.project.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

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
import com.brabenia.project.view.LazyFragment;
import com.shenl.utils.MyCallback.HttpCallBack;
import com.shenl.utils.MyUtils.JsonUtil;
import com.shenl.utils.MyUtils.PageUtils;
import com.shenl.utils.http.HttpConnect;
import com.shenl.utils.superlibrary.recycleview.SuperRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class PybyFragment extends LazyFragment {

    private SuperRecyclerView sup_list;//主内容
    private ShopAdapter shopAdapter;
    /**
     * Becomes the very list object handed to ShopAdapter on the first successful page, so later
     * addAll calls change the adapter's data directly.
     */
    private List<OtherShopListBean> totalList;

    private boolean sIsScrolling;
    private Dialog pdialog;//dialog
    private String cid;
    /**
     * 1-based page number sent with each request; it is advanced before a load-more request and
     * restored in onFinished when that request does not succeed.
     */
    private int pageNo = 1;

    public static PybyFragment newInstance(String dictValue) {
        PybyFragment fragment = new PybyFragment();
        Bundle bundle = new Bundle();
        bundle.putString("dictValue", dictValue);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initViews(View rootView, Bundle savedInstanceState) {
        sup_list = rootView.findViewById(R.id.sup_list);
    }

    @Override
    public void lazyInit(View rootView, Bundle savedInstanceState) {
        // Relies on newInstance having set the arguments; a fragment built any other way has none,
        // and this line throws a NullPointerException.
        cid = getArguments().getString("dictValue");//获取传进来的值
        totalList = new ArrayList<>();

         /*
        listview
        * */
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
        sup_list.setLayoutManager(manager);
        sup_list.setRefreshEnabled(false);
        sup_list.setLoadMoreEnabled(true);
        sup_list.addItemDecoration(new SpacesItemDecoration(4));
        sup_list.setItemViewCacheSize(10);
        sup_list.setDrawingCacheEnabled(true);
        sup_list.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        //emptyView
        sup_list.setEmptyView(View.inflate(getActivity(), R.layout.empty_data, null));

        Global.setLoadMoreStyle(getActivity(), sup_list);

        // Shown once before the first request; the onFinished of every request dismisses it.
        pdialog = PageUtils.showDialog(getActivity(), 6);

        getData();
    }

    @Override
    public void initEvent() {
        /*
        SuperRecyclerView监听
        * */
        sup_list.setLoadingListener(new SuperRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {


            }

            @Override
            public void onLoadMore() {

                // The page number moves forward before the request and is moved back if the
                // request fails.
                ++pageNo;
                getData();
            }
        });

        //recyclerView滚动监听
        sup_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING) {//滑动时暂停加载图片
                    sIsScrolling = true;
                    Glide.with(getActivity()).pauseRequests();
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {//滚动停止时恢复加载图片
                    // Resumes only after an actual pause, so reaching idle without a drag or fling
                    // first issues no resume.
                    if (sIsScrolling) {
                        Glide.with(getActivity()).resumeRequests();
                    }
                    sIsScrolling = false;
                }
            }
        });

    }

    public void getData() {
        RequestParams params = HttpUrl.getParams(getActivity(),
                "https://api.example/qr-consumer-homepage/homepageserver/goods/getPyBaoyou");
        params.addBodyParameter("cid", cid);
        params.addBodyParameter("pageNo", "" + pageNo);
        HttpConnect.getConnect(params, new HttpCallBack(getActivity()) {
            // Each getData call builds a fresh callback, so this flag tracks only its own request;
            // it stays false when the response fails setMsgCode or never succeeds.
            private boolean loaded;

            @Override
            public void onSuccess(String s) {
                if (HttpUrl.setMsgCode(getActivity(), s)) {
                    loaded = true;
                    String dataData = JsonUtil.getFieldValue(s, "data");
                    List<OtherShopListBean> list = JsonUtil.parseJsonToList(dataData, new TypeToken<List<OtherShopListBean>>() {
                    }.getType());
                    if (shopAdapter == null) {
                        totalList = list;
                        shopAdapter = new ShopAdapter(getActivity(), totalList);
                        sup_list.setAdapter(shopAdapter);

                    } else {
                        // Read before addAll, so it is the old size; for example, 20 items plus a
                        // 12-item page notifies an insert at positions 20 to 31.
                        int start = shopAdapter.getItemCount();
                        totalList.addAll(list);
                        if (pageNo == 1) {
                            shopAdapter.notifyDataSetChanged();
                        } else {
                            shopAdapter.notifyItemRangeInserted(start, list.size());
                        }
                    }


                    // The first page never ends paging, even when it is short. On a later page,
                    // fewer than 20 items is treated as the end, so page 3 returning 7 items turns
                    // load-more off.
                    if (list.size() < 20 && pageNo != 1) {//总数据不足20加载全部完成
                        sup_list.setNoMore(true);
                    } else {
                        sup_list.completeLoadMore();
                    }


                }
            }

            @Override
            public void onFinished() {
                if (pdialog != null) {
                    pdialog.dismiss();
                }
                // Undoes the increment from onLoadMore so the next scroll retries the same page;
                // page 1 is never rolled back, and completeLoadMore clears the footer's loading
                // state.
                if (!loaded && pageNo > 1) {
                    --pageNo;
                    sup_list.completeLoadMore();
                }
            }
        });
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_pyby;
    }
}
