/*
 * Shows a three-column grid of credit card products under a header with an auto-playing picture
 * banner, loading both from one server request. lazyInit sets up the list and a loading dialog,
 * then calls getData with the city code. The first accepted response also fills the banner from
 * its rotation-picture list, and each accepted response fills or extends the product list. The
 * isFirst flag, pageNo, totalList and myAdapter are shared across calls: the adapter and header
 * are created on the first accepted response, and later responses append to the same list. A
 * scroll listener pauses Glide image loading while the grid moves and resumes it when scrolling
 * stops.
 */
package com.brabenia.project.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.brabenia.project.R;
import com.brabenia.project.bean.XykBean;
import com.brabenia.project.bean.sysRotationPictureBean;
import com.brabenia.project.utils.DecimalUtil;
import com.brabenia.project.utils.GlideImageLoader;
import com.brabenia.project.utils.HttpUrl;
import com.brabenia.project.utils.OpenWeb;
import com.brabenia.project.utils.VerCode;
import com.brabenia.project.view.LazyFragment;
import com.shenl.map.fragment.CityFragment;
import com.shenl.utils.MyCallback.HttpCallBack;
import com.shenl.utils.MyUtils.FileUtils;
import com.shenl.utils.MyUtils.JsonUtil;
import com.shenl.utils.MyUtils.PageUtils;
import com.shenl.utils.http.HttpConnect;
import com.shenl.utils.superlibrary.adapter.BaseViewHolder;
import com.shenl.utils.superlibrary.adapter.SuperBaseAdapter;
import com.shenl.utils.superlibrary.recycleview.SuperRecyclerView;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 信用卡
 */
public class Xyk_Fragment extends LazyFragment {

    /**
     * Loading dialog created in lazyInit just before the first request; onFinished dismisses it
     * whenever it exists.
     */
    private Dialog pdialog;
    /**
     * Stays true until the first accepted response, so the first request omits pageNo and only
     * that response sets up the banner.
     */
    private boolean isFirst = true;
    /**
     * Page counter, advanced by onLoadMore; it is sent only once isFirst is false.
     */
    private int pageNo = 1;
    /**
     * Read once in lazyInit and sent with every request, so a city changed later is not used until
     * lazyInit runs again.
     */
    private String cityCode;

    private Banner banner;
    private TextView tv_desc;
    /**
     * Inflated in initViews, so banner and tv_desc exist before lazyInit writes to them; added to
     * the adapter once the adapter exists.
     */
    private View header;

    private MyAdapter myAdapter;
    /**
     * Starts empty, is replaced by the first parsed product list, and later responses are appended
     * to it.
     */
    private List<XykBean> totalList;
    private SuperRecyclerView sup_list;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_xyk;
    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        sup_list = view.findViewById(R.id.sup_list);

        // Inflated with no parent so that it can be attached later as the adapter's header view.
        header = View.inflate(getActivity(), R.layout.financialsupermarker_header, null);
        banner = header.findViewById(R.id.banner);
        tv_desc = header.findViewById(R.id.tv_desc);
    }

    @Override
    public void lazyInit(View view, Bundle savedInstanceState) {
        tv_desc.setText("以下产品由持牌银行提供");
        totalList = new ArrayList<>();
        cityCode = new CityFragment().getCityCode();
        sup_list.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        sup_list.setNestedScrollingEnabled(false);
        sup_list.setItemViewCacheSize(10);
        sup_list.setRefreshEnabled(false);
        sup_list.setLoadMoreEnabled(false);
        sup_list.setDrawingCacheEnabled(true);
        sup_list.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        // Shown before getData so that the request's onFinished has a dialog to dismiss.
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
                // The page is advanced before the request because getData reads pageNo when it
                // builds the parameters.
                pageNo++;
                getData();
            }
        });

        sup_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Dragging and settling both count as scrolling; pausing Glide stops images from
                // loading for rows that are only passing by.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    sIsScrolling = true;
                    //如果正在滑动的话，不处理
                    Glide.with(getActivity()).pauseRequests();
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //没有滑动则走正常下载队列
                    if (sIsScrolling) {
                        // Resumes only if an earlier state change paused the requests, so
                        // idle-to-idle changes do not call resumeRequests.
                        Glide.with(getActivity()).resumeRequests();
                    }
                    sIsScrolling = false;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * Set by the scroll listener; true while Glide requests are paused by this fragment.
     */
    private boolean sIsScrolling;

    /**
     * Builds the request from cityCode, adds pageNo after the first accepted response, and on
     * acceptance updates the banner and the product grid.
     */
    public void getData() {
        RequestParams params = HttpUrl.getParams(getActivity(), "https://m.shop.example/qr-consumer-homepage/homepageserver/homepage/getCreditCard?");
        params.addBodyParameter("cityCode", cityCode);
        // For example, the first call sends only cityCode; after one onLoadMore it also sends
        // pageNo "2".
        if (!isFirst)
            params.addBodyParameter("pageNo", "" + pageNo);
        HttpConnect.getConnect(params, new HttpCallBack(getActivity()) {
            @Override
            public void onSuccess(String res) {
                // Only a response accepted by setMsgCode is parsed; otherwise the banner and list
                // are left as they are.
                if (HttpUrl.setMsgCode(getActivity(), res)) {
                    if (isFirst) {
                        // The flag is cleared before parsing, so the banner setup below runs at
                        // most once per fragment.
                        isFirst = false;
                        List<sysRotationPictureBean> sysRotationPictureList = JsonUtil.parseJsonToList(JsonUtil.getFieldValue(res, "sysRotationPicture"), new TypeToken<List<sysRotationPictureBean>>() {
                        }.getType());
                        final List<String> picUrls = new ArrayList<>();
                        // URLs keep the response order, so a banner click position indexes the
                        // same element of sysRotationPictureList.
                        for (int i = 0; i < sysRotationPictureList.size(); i++) {
                            picUrls.add(sysRotationPictureList.get(i).getGoodsPic1Url());
                        }
                        banner.setImages(picUrls);
                        banner.setImageLoader(new GlideImageLoader());
                        banner.isAutoPlay(true);
                        // Each slide stays for 4000 ms before the banner moves on.
                        banner.setDelayTime(4000);
                        banner.start();
                        banner.setOnBannerListener(new OnBannerListener() {
                            @Override
                            public void OnBannerClick(int position) {
                                final String url = sysRotationPictureList.get(position).getUrl();
                                // A URL of "#" marks a slide with no target, so clicking it opens
                                // nothing.
                                if (!"#".equals(url)) {
                                    String rotationName = sysRotationPictureList.get(position).getRotationName();
                                    OpenWeb.WebPage(getActivity(), url, rotationName);
                                }
                            }
                        });

                    }

                    List<XykBean> bankList = JsonUtil.parseJsonToList(JsonUtil.getFieldValue(res, "finance"), new TypeToken<List<XykBean>>() {
                    }.getType());
                    // On the first accepted response the parsed list becomes totalList, the
                    // adapter is built on it, and the header is added only if the adapter has none
                    // yet.
                    if (myAdapter == null) {
                        totalList = bankList;
                        myAdapter = new MyAdapter(getActivity(), totalList);
                        sup_list.setAdapter(myAdapter);
                        if (myAdapter.getHeaderViewCount() == 0)
                            myAdapter.addHeaderView(header);
                    } else {
                        // On page 1 the whole list is redrawn; otherwise only the new tail is
                        // inserted, e.g. 13 counted items with 6 new gives an insert at 7 with
                        // length 6.
                        totalList.addAll(bankList);
                        if (pageNo == 1)
                            myAdapter.notifyDataSetChanged();
                        else
                            myAdapter.notifyItemRangeInserted(myAdapter.getItemCount() - bankList.size(), bankList.size());
                    }
                    // Ends the list's loading state after each accepted response.
                    sup_list.completeLoadMore();
                }
            }

            @Override
            public void onFinished() {
                // The null check covers a getData call made before lazyInit created the dialog.
                if (pdialog != null)
                    pdialog.dismiss();
            }
        });
    }

    //银行适配器
    class MyAdapter extends SuperBaseAdapter<XykBean> {

        public MyAdapter(Context context, List<XykBean> data) {
            super(context, data);
        }

        @Override
        protected int getItemViewLayoutId(int position, XykBean item) {
            return R.layout.syscompositegoods_item;
        }

        /**
         * Binds one product cell: icon, title, description, optional commission text, keyword tags
         * and a click that opens the product page.
         */
        @Override
        protected void convert(BaseViewHolder holder, final XykBean item, int position) {
            ImageView iv_icon = holder.getView(R.id.iv_icon);
            FileUtils.setIvBitmap(getActivity(), item.getPicUrl(), iv_icon);
            holder.setText(R.id.tv_item_title, item.getName());
            holder.setText(R.id.tv_item_desc, item.getDescription());
            // The amount text is written only when commissionIsShow returns true; otherwise the
            // view keeps whatever that call left in it.
            if (VerCode.commissionIsShow(getActivity(), holder.getView(R.id.tv_item_goodsAmount), item.getRealCommissionAmount())) {
                holder.setText(R.id.tv_item_goodsAmount, "赚" + DecimalUtil.formatForStripZero(item.getRealCommissionAmount()) + "元");
            }
            // Both keyword views start hidden and stay hidden with no keyword. A keyword without a comma
            // fills only the first view. With a comma, the first two parts fill the two views,
            // e.g. "a,b,c" shows "a" and "b".
            holder.setVisible(R.id.tv_keyword1, false);
            holder.setVisible(R.id.tv_keyword2, false);
            if (!TextUtils.isEmpty(item.getKeyword())) {
                if (item.getKeyword().indexOf(",") == -1) {
                    holder.setVisible(R.id.tv_keyword1, true);
                    holder.setText(R.id.tv_keyword1, item.getKeyword());
                } else {
                    // The limit of -1 keeps empty parts, so "a," gives "a" and an empty second
                    // view, and ",b" gives an empty first view and "b".
                    String[] keywords = item.getKeyword().split(",", -1);
                    holder.setVisible(R.id.tv_keyword1, true);
                    holder.setVisible(R.id.tv_keyword2, true);
                    holder.setText(R.id.tv_keyword1, keywords[0]);
                    holder.setText(R.id.tv_keyword2, keywords[1]);
                }
            }
            // Opens the product's URL in a web page titled with the product name.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OpenWeb.WebPage(getActivity(), item.getUrl(), item.getName());
                }
            });
        }
    }
}
