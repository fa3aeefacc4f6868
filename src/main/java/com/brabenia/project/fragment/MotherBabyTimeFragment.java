/*
 * Shows a two-column, paged goods list for one event id, fetching more pages as the user reaches
 * the end. newInstance stores the id in the arguments, and lazyInit configures the list, shows a
 * dialog and requests page 1. initEvent wires load-more to increment pageNo and call getData, and
 * it pauses Glide image loading while the list scrolls. getData appends each accepted page to
 * totalList, which the adapter shares. Its onFinished dismisses the dialog and undoes the page
 * increment when a later page was not accepted.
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
import com.brabenia.project.activity.MotherBabyTimeActivity;
import com.brabenia.project.adapter.ShopAdapter;
import com.brabenia.project.bean.OtherShopListBean;
import com.brabenia.project.utils.Global;
import com.brabenia.project.utils.HttpUrl;
import com.brabenia.project.view.LazyFragment;
import com.shenl.utils.MyCallback.HttpCallBack;
import com.shenl.utils.MyUtils.JsonUtil;
import com.shenl.utils.MyUtils.PageUtils;
import com.shenl.utils.http.HttpConnect;
import com.shenl.utils.superlibrary.recycleview.SuperRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class MotherBabyTimeFragment extends LazyFragment {

    private long eventId;

    public static MotherBabyTimeFragment newInstance(long eventId) {
        MotherBabyTimeFragment fragment = new MotherBabyTimeFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("eventId", eventId);
        fragment.setArguments(bundle);
        return fragment;
    }

    private SuperRecyclerView sup_list;
    private ShopAdapter shopAdapter;
    private List<OtherShopListBean> totalList;
    /**
     * One-based page number; it is raised before a load-more request and lowered again in
     * onFinished if that page was not accepted.
     */
    private int pageNo = 1;
    /**
     * Records that requests were paused, so resumeRequests runs only after an earlier pause.
     */
    private boolean sIsScrolling;
    private Dialog pdialog;


    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        sup_list = view.findViewById(R.id.sup_list);
    }

    @Override
    public void lazyInit(View rootView, Bundle savedInstanceState) {
        totalList = new ArrayList<>();
        eventId = getArguments().getLong("eventId");
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2) {
            @Override
            protected int getExtraLayoutSpace(RecyclerView.State state) {
                // Lays out an extra 300 pixels beyond the viewport, so upcoming items are prepared
                // before they scroll into view.
                return 300;
            }
        };
        sup_list.setLayoutManager(gridLayoutManager);
        sup_list.setRefreshEnabled(false);
        sup_list.setLoadMoreEnabled(true);
        sup_list.setItemViewCacheSize(10);
        sup_list.setNestedScrollingEnabled(false);
        sup_list.setDrawingCacheEnabled(true);
        sup_list.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        sup_list.setEmptyView(Global.getEmptyView(getActivity(), sup_list));
        Global.setLoadMoreStyle(getActivity(), sup_list);//设置上拉加载
        // Dismissed in onFinished of every request; dismissing an already closed dialog has no
        // effect.
        pdialog = PageUtils.showDialog(getActivity(), 6);
        getData();
    }

    @Override
    public void initEvent() {
        sup_list.setLoadingListener(new SuperRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                pageNo++;
                getData();
            }
        });
        sup_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE: // The RecyclerView is not currently scrolling.
                        if (sIsScrolling) {
                            Glide.with(getActivity()).resumeRequests();
                        }
                        sIsScrolling = false;
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING: // The RecyclerView is currently being dragged by outside input such as user touch input.
                    case RecyclerView.SCROLL_STATE_SETTLING: // The RecyclerView is currently animating to a final position while not under outside control.
                        sIsScrolling = true;
                        Glide.with(getActivity()).pauseRequests();
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_motherbabytime;
    }

    public void getData() {
        HttpConnect.getConnect(HttpUrl.getParams(getActivity(), "https://m.mall.example/qr-consumer-homepage/homepageserver/goods/getMotherAndBabyZone?eventId=" + eventId + "&pageNo=" + pageNo), new HttpCallBack(getActivity()) {
            // Each request gets its own flag, set only when setMsgCode accepts the response;
            // onFinished uses it to tell an accepted page from a failed or rejected one.
            private boolean handled;

            @Override
            public void onSuccess(String result) {
                if (HttpUrl.setMsgCode(getActivity(), result)) {
                    handled = true;
                    ((MotherBabyTimeActivity) getActivity()).StopNewWorkReceiver();
                    List<OtherShopListBean> list = JsonUtil.parseJsonToList(JsonUtil.getFieldValue(result, "data"), new TypeToken<List<OtherShopListBean>>() {
                    }.getType());
                    if (shopAdapter == null) {
                        // The first page's list becomes the adapter's data by reference, so the
                        // later addAll calls change what the adapter shows.
                        totalList = list;
                        shopAdapter = new ShopAdapter(getActivity(), totalList);
                        sup_list.setAdapter(shopAdapter);
                    } else {
                        // For example, with 20 items shown and page 2 returning 15, positionStart
                        // is 20 and positions 20 to 34 are reported as inserted.
                        int positionStart = totalList.size();
                        totalList.addAll(list);
                        if (pageNo == 1) {
                            shopAdapter.notifyDataSetChanged();
                        } else {
                            //刷新加载中受影响的页面
                            shopAdapter.notifyItemRangeInserted(positionStart, list.size());
                        }
                    }
                    // A page with fewer than 20 items means the last page, except page 1, which
                    // always completes. For example, page 3 returning 12 items sets no-more.
                    if (pageNo == 1 || list.size() >= 20) {
                        sup_list.completeLoadMore();
                    } else {
                        sup_list.setNoMore(true);
                    }
                }

            }

            @Override
            public void onFinished() {
                if (pdialog != null) {
                    pdialog.dismiss();
                }
                // For example, if the page 2 request fails, pageNo goes back from 2 to 1 and the
                // loading footer is reset, so the next load-more asks for page 2 again. A failed
                // page 1 leaves pageNo at 1.
                if (!handled && pageNo > 1) {
                    pageNo--;
                    sup_list.completeLoadMore();
                }
            }
        });
    }
}
