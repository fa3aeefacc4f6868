/*
 * Shows a paged list of coupons of one type, which is passed in when the fragment is created, and
 * opens a web page when a row is tapped. `onCreateView` wires the list, then `getData` requests
 * the first page with the city code, the type and the page number. Each load-more raises `pageNo`
 * and calls `getData` again. The first valid reply creates the adapter over the returned list,
 * later replies append to it, and a failed later page rolls the page number back. Glide image
 * requests are paused while the list is dragged or flinging.
 */
package com.brabenia.project.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.brabenia.project.R;
import com.brabenia.project.bean.CouponBean;
import com.brabenia.project.utils.DateUtil;
import com.brabenia.project.utils.Global;
import com.brabenia.project.utils.HttpUrl;
import com.brabenia.project.utils.OpenWeb;
import com.brabenia.project.utils.SpacesItemDecoration;
import com.shenl.map.fragment.CityFragment;
import com.shenl.utils.MyCallback.HttpCallBack;
import com.shenl.utils.MyUtils.FileUtils;
import com.shenl.utils.MyUtils.JsonUtil;
import com.shenl.utils.MyUtils.PageUtils;
import com.shenl.utils.activity.BaseFragment;
import com.shenl.utils.http.HttpConnect;
import com.shenl.utils.superlibrary.adapter.BaseViewHolder;
import com.shenl.utils.superlibrary.adapter.SuperBaseAdapter;
import com.shenl.utils.superlibrary.recycleview.SuperRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 该类作用：按类型展示优惠券列表的fragment
 */

public class CouponElseFragment extends BaseFragment {
    private String cityCode;
    private SuperRecyclerView sup_list;
    private String dictValue;
    private Dialog pdialog;
    private MyAdapter myAdapter;
    private int pageNo = 1;
    /**
     * Replaced by the first page's list when the adapter is created. Later pages are appended to
     * it.
     */
    private List<CouponBean> couponList = new ArrayList<>();
    /**
     * Records that Glide was paused, so that resuming only follows an actual pause.
     */
    private boolean sIsScrolling;

    public CouponElseFragment() {
    }

    //activity启用fragment的方法
    public static CouponElseFragment newInstance(String dictValue) {
        // The coupon type travels in the arguments bundle. `initData` reads it back, so the
        // fragment has to be created through this method.
        CouponElseFragment couponElseFragment = new CouponElseFragment();
        Bundle bundle = new Bundle();
        bundle.putString("dictValue", dictValue);
        couponElseFragment.setArguments(bundle);
        return couponElseFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_couponelse, container, false);
        // `initView` must run first because `initData` configures `sup_list` and already sends the
        // first request. Listeners are attached afterwards in `initEvent`.
        initView(view);
        initData();
        initEvent();
        return view;
    }

    @Override
    public void initView(View view) {
        sup_list = view.findViewById(R.id.sup_list);
    }

    @Override
    public void initData() {
        // This value is sent to the server as `couponType` on every page request.
        dictValue = getArguments().getString("dictValue");
        sup_list.setLayoutManager(new LinearLayoutManager(getContext()));
        sup_list.setRefreshEnabled(false);//取消刷新功能
        sup_list.setLoadMoreEnabled(true);//开启加载更多功能
        sup_list.addItemDecoration(new SpacesItemDecoration(15));
        sup_list.setItemViewCacheSize(10);
        sup_list.setDrawingCacheEnabled(true);
        sup_list.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        // The empty view is shown when the list has no rows, for example when the first page comes
        // back empty.
        sup_list.setEmptyView(Global.getEmptyView(getActivity(), sup_list));
        //设置所在城市代码
        cityCode = new CityFragment().getCityCode();

        /**
         * 设置LoadMore加载样式
         */
        Global.setLoadMoreStyle(getActivity(), sup_list);
        //默认显示对话框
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
                // The page number is raised before the request. `getData` lowers it again if that
                // page gets no valid reply.
                pageNo++;
                getData();
            }
        });

        sup_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //禁止过快滑动时图片加载
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        sIsScrolling = true;
                        // 暂停加载图片
                        Glide.with(getActivity()).pauseRequests();
                        break;
                    case RecyclerView.SCROLL_STATE_IDLE:
                        if (sIsScrolling) {
                            Glide.with(getActivity()).resumeRequests();
                        }
                        sIsScrolling = false;
                        break;
                }

            }
        });
    }

    private void getData() {
        // A one-element array lets the callback report back. It turns true only when the reply
        // passes `setMsgCode`.
        final boolean[] loaded = {false};
        RequestParams param = HttpUrl.getParams(getActivity(), "https://m.shop.example/qr-consumer-homepage/homepageserver/homepage/getCoupons");
        param.addBodyParameter("cityCode", cityCode);
        param.addBodyParameter("couponType", dictValue);
        param.addBodyParameter("pageNo", pageNo + "");

        HttpConnect.getConnect(param, new HttpCallBack(getActivity()) {
            @Override
            public void onSuccess(String result) {
                if (!HttpUrl.setMsgCode(getActivity(), result)) {
                    return;
                }
                loaded[0] = true;
                String largeCouponsString = JsonUtil.getFieldValue(result, "largeCoupons");
                List<CouponBean> largeCoupons = JsonUtil.parseJsonToList(largeCouponsString, new TypeToken<List<CouponBean>>() {
                }.getType());
                // The first valid reply creates the adapter over the returned list. After that,
                // pages are appended to the same list.
                if (myAdapter == null) {
                    couponList = largeCoupons;
                    myAdapter = new MyAdapter(getActivity(), couponList);
                    sup_list.setAdapter(myAdapter);
                } else {
                    couponList.addAll(largeCoupons);
                    // With the adapter already present, page 1 redraws everything. A later page
                    // inserts only the new rows at the end. For example, 20 existing plus 20 new
                    // rows inserts 20 rows at position 20; there is no header to offset by.
                    if (pageNo == 1) {
                        myAdapter.notifyDataSetChanged();
                    } else {
                        myAdapter.notifyItemRangeInserted(couponList.size() - largeCoupons.size(), largeCoupons.size());
                    }
                }

                // Pages hold up to 20 coupons. A page of exactly 20 keeps load-more open, while 19
                // or fewer ends it, including on page 1.
                if (largeCoupons.size() < 20) {//个数小于20情况下不再加载更多
                    sup_list.setNoMore(true);
                } else {
                    sup_list.completeLoadMore();
                }
            }

            @Override
            public void onFinished() {
                // A later page with no valid reply lowers `pageNo` so the next load-more retries
                // it. For example, a failed page 2 goes back to 1. The loading state is also
                // ended.
                if (!loaded[0] && pageNo > 1) {
                    pageNo--;
                    sup_list.completeLoadMore();
                }
                if (pdialog != null) {
                    pdialog.dismiss();
                }
            }
        });
    }

    /**
     * Binds each coupon to a `coupon_else_item` row with image, name and description. A tap opens
     * the coupon's URL titled with its name.
     */
    class MyAdapter extends SuperBaseAdapter<CouponBean> {

        public MyAdapter(Context context, List<CouponBean> dataList) {
            super(context, dataList);
        }

        @Override
        protected int getItemViewLayoutId(int position, CouponBean item) {
            return R.layout.coupon_else_item;
        }

        @Override
        protected void convert(BaseViewHolder holder, final CouponBean item, int position) {
            ImageView imageView = holder.getView(R.id.iv_shopIcon);
            FileUtils.setIvBitmap(getActivity(), item.getPicUrl(), imageView);
            holder.setText(R.id.tv_title, item.getCouponName());
            holder.setText(R.id.tv_desc, item.getDescription());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OpenWeb.WebPage(getActivity(), item.getUrl(), item.getCouponName());
                }
            });
        }
    }

    /**
     * 点击领取的优惠券列表适配器
     */
    class MyAdapter2 extends SuperBaseAdapter<CouponBean> {

        public MyAdapter2(Context context, List<CouponBean> dataList) {
            super(context, dataList);
        }

        @Override
        protected int getItemViewLayoutId(int position, CouponBean item) {
            return R.layout.coupon_else2_item;
        }

        @Override
        protected void convert(BaseViewHolder holder, final CouponBean item, int position) {
            ImageView imageView = holder.getView(R.id.iv_shopIcon);
            FileUtils.setIvBitmap(getActivity(), item.getPicUrl(), imageView);
            holder.setText(R.id.tv_title, item.getCouponName());
            holder.setText(R.id.tv_desc, item.getDescription());
            holder.setText(R.id.tv_address, item.getDeptName());
            holder.setText(R.id.tv_endTime, "有效期至" + DateUtil.millisToDate(item.getEndTime() + ""));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GoAndGetCoupons(item.getCouponId());
                }
            });
        }
    }

    /**
     * 领取优惠券
     *
     * @param couponId 优惠券id
     */
    private void GoAndGetCoupons(int couponId) {
        // The dialog cannot be cancelled by the user, so it stays until the request finishes.
        final ProgressDialog dialog = ProgressDialog.show(getActivity(), "正在领取", "请稍后", false, false);
        String url = "https://m.shop.example/qr-consumer-homepage/homepageserver/goods/goAndGetCoupons" + "?couponId=" + couponId;
        HttpConnect.getConnect(HttpUrl.getParams(getActivity(), url), new HttpCallBack(getActivity()) {
            @Override
            public void onSuccess(String result) {
                dialog.dismiss();
                HttpUrl.setMsgCode(getActivity(), result);
            }

            @Override
            public void onFinished() {
                dialog.dismiss();
            }
        });
    }
}
