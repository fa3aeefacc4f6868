/*
 * Shows loan products in a three-column grid with a banner header, loaded from a remote endpoint
 * once the lazy fragment initialises. lazyInit reads the city code, sets up the grid and sends the
 * first request; getLoan's callback builds the banner only on the first successful reply and adds
 * the header when it first creates the adapter. isFirst is shared between request and reply: while
 * true, no page number is sent and the banner data is parsed. Later replies append products to
 * totalList.
 */
package com.brabenia.project.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.brabenia.project.R;
import com.brabenia.project.bean.LoanBean;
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

public class Dk_Fragment extends LazyFragment {
    private SuperRecyclerView sup_list;
    private List<LoanBean> totalList;
    private MyAdapter myAdapter;
    private boolean sIsScrolling;
    private Dialog pdialog;
    private String cityCode;
    private int pageNo = 1;
    /**
     * Stays true until the first successful reply, so a failed first request still omits pageNo
     * and rebuilds the banner on retry.
     */
    private boolean isFirst = true;
    /**
     * Inflated once in initViews and attached as the adapter's header when the adapter is created.
     */
    private View header;
    private Banner banner;
    private TextView tv_desc;

    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        sup_list = view.findViewById(R.id.sup_list);
        header = View.inflate(getActivity(), R.layout.financialsupermarker_header, null);
        banner = header.findViewById(R.id.banner);
        tv_desc = header.findViewById(R.id.tv_desc);
    }

    @Override
    public void lazyInit(View view, Bundle savedInstanceState) {
        tv_desc.setText("以下产品由持牌金融机构提供");
        totalList = new ArrayList();
        CityFragment cityFragment = new CityFragment();
        cityCode = cityFragment.getCityCode();
        sup_list.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        sup_list.setItemViewCacheSize(10);
        sup_list.setRefreshEnabled(false);// 不需要下拉刷新组件
        // Load-more is switched off here, so pageNo only moves if the loading listener is
        // triggered.
        sup_list.setLoadMoreEnabled(false);
        sup_list.setDrawingCacheEnabled(true);
        sup_list.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        pdialog = PageUtils.showDialog(getActivity(), 6);
        getLoan();//请求数据
    }

    @Override
    public void initEvent() {
        sup_list.setLoadingListener(new SuperRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // The page advances before the request and is not rolled back if the request
                // fails.
                pageNo += 1;
                getLoan();//请求数据
            }
        });

        sup_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int state) {
                super.onScrollStateChanged(recyclerView, state);
                switch (state) {
                    //The RecyclerView is not currently scrolling.
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // Glide is resumed only if this listener paused it during a drag or
                        // settle.
                        if (sIsScrolling) {
                            Glide.with(getActivity()).resumeRequests();
                        }
                        sIsScrolling = false;
                        break;
                    //The RecyclerView is currently being dragged by outside input such as user touch input.
                    // (进入到“滑动”状态)
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                    //The RecyclerView is currently animating to a final position
                    // while not under outside control.
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        sIsScrolling = true;
                        Glide.with(getActivity()).pauseRequests();
                        break;

                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    public void getLoan() {
        RequestParams params = HttpUrl.getParams(getActivity(), "https://m.shop.example/qr-consumer-homepage/homepageserver/homepage/getLoan");
        params.addBodyParameter("cityCode", cityCode);
        // The first request goes without pageNo; later ones send the current page.
        if (!isFirst) {
            params.addBodyParameter("pageNo", "" + pageNo);
        }

        HttpConnect.getConnect(params, new HttpCallBack(getActivity()) {
            @Override
            public void onSuccess(String str) {
                if (HttpUrl.setMsgCode(getActivity(), str)) {
                    if (isFirst) {
                        isFirst = false;

                        // Banner data is parsed only on the first successful reply, so the banner
                        // is set up once.
                        final List<sysRotationPictureBean> sysRotationPictureList = JsonUtil.parseJsonToList(JsonUtil.getFieldValue(str, "sysRotationPicture"), new TypeToken<List<sysRotationPictureBean>>() {
                        }.getType());

                        // Only the image URLs go to the banner; the full list is kept for the
                        // click handler.
                        final List<String> arr = new ArrayList<>();
                        for (int i = 0; i < sysRotationPictureList.size(); i++) {
                            arr.add(sysRotationPictureList.get(i).getGoodsPic1Url());
                        }
                        banner.setImages(arr);
                        banner.setImageLoader(new GlideImageLoader());
                        banner.isAutoPlay(true);
                        banner.setDelayTime(4000);
                        banner.start();

                        banner.setOnBannerListener(new OnBannerListener() {
                            @Override
                            public void OnBannerClick(int position) {
                                String url = sysRotationPictureList.get(position).getUrl();
                                // A "#" URL marks a slide with no link, so the click does nothing.
                                if (!"#".equals(url)) {
                                    String rotationName = sysRotationPictureList.get(position).getRotationName();
                                    OpenWeb.WebPage(getActivity(), url, rotationName);
                                }
                            }
                        });
                    }
                    List<LoanBean> list = JsonUtil.parseJsonToList(JsonUtil.getFieldValue(str, "finance"), new TypeToken<List<LoanBean>>() {
                    }.getType());
                    if (myAdapter == null) {
                        // The first reply's list becomes the adapter's backing list; later replies
                        // append to it.
                        totalList = list;
                        myAdapter = new MyAdapter(getActivity(), totalList);
                        sup_list.setAdapter(myAdapter);
                        // The count check keeps the header from being added twice if this branch
                        // runs again.
                        if (myAdapter.getHeaderViewCount() == 0) {
                            myAdapter.addHeaderView(header);
                        }
                    } else {
                        totalList.addAll(list);
                        if (pageNo == 1) {
                            myAdapter.notifyDataSetChanged();
                        } else {
                            // The start index is the count after appending minus the new rows;
                            // with the header in the grid, that count may include it.
                            myAdapter.notifyItemRangeInserted(myAdapter.getItemCount() - list.size(), list.size());
                        }
                    }
                    // Called after each successful reply, even though load-more is disabled in
                    // lazyInit.
                    sup_list.completeLoadMore();
                }

            }

            @Override
            public void onFinished() {
                if (pdialog != null) {
                    pdialog.dismiss();
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_dk;
    }

    /**
     * Binds each LoanBean into the syscompositegoods2_item grid cell.
     */
    class MyAdapter extends SuperBaseAdapter<LoanBean> {

        public MyAdapter(Context context, List<LoanBean> data) {
            super(context, data);
        }

        @Override
        protected int getItemViewLayoutId(int viewType, LoanBean item) {
            return R.layout.syscompositegoods2_item;
        }

        @Override
        protected void convert(final BaseViewHolder holder, final LoanBean item, final int position) {
            final ImageView iv_icon = holder.getView(R.id.iv_icon);
            FileUtils.setIvBitmap(getActivity(), item.getPicUrl(), iv_icon);

            holder.setText(R.id.tv_item_title, item.getName());

            //标题描述
            holder.setText(R.id.tv_item_desc, item.getDescription());

            // The commission text is set only when commissionIsShow returns true for this view and
            // amount.
            if (VerCode.commissionIsShow(getActivity(), holder.getView(R.id.tv_item_goodsAmount), item.getRealCommissionAmount())) {
                holder.setText(R.id.tv_item_goodsAmount, "赚" + DecimalUtil.formatForStripZero(item.getRealCommissionAmount()) + "元");
            }

            // Both keyword labels are hidden first so a recycled cell does not keep labels from an
            // earlier item.
            holder.setVisible(R.id.tv_keyword1, false);
            holder.setVisible(R.id.tv_keyword2, false);
            if (!TextUtils.isEmpty(item.getKeyword())) {
                if (item.getKeyword().indexOf(",") == -1) {
                    holder.setVisible(R.id.tv_keyword1, true);
                    holder.setText(R.id.tv_keyword1, item.getKeyword());
                } else {
                    // At most two keywords are shown, e.g. "a,b,c" shows a and b; "a," splits to
                    // one element because split drops trailing empty strings, so only a is shown.
                    String[] array = item.getKeyword().split(",");
                    holder.setVisible(R.id.tv_keyword1, true);
                    holder.setText(R.id.tv_keyword1, array[0]);
                    if (array.length > 1) {
                        holder.setVisible(R.id.tv_keyword2, true);
                        holder.setText(R.id.tv_keyword2, array[1]);
                    }
                }
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a cell opens the product's URL with its name as the page title.
                    OpenWeb.WebPage(getActivity(), item.getUrl(), item.getName());
                }
            });

        }

    }
}
