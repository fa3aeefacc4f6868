/*
 * Shows a header with an auto-playing image banner and a one-row category strip above a paged list
 * of product rows, all filled from the same JSON endpoint. `getFirstInsurance` runs once and reads
 * three arrays from one response: `sysRotationPicture` for the banner, `insuranceType` for the
 * categories and `finance` for the rows. It then attaches the header to the list adapter. After
 * that, both a category tap and scrolling to the end go through `getInsurance`, which shares the
 * `pageNo`, `dictValue`, `totalList` and `myAdapter` fields with the first load. `getInsurance`
 * drops replies for a category that is no longer selected and rolls `pageNo` back when a later
 * page fails. Glide image requests are paused while the list is dragged or flinging.
 */
package com.brabenia.project.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.brabenia.project.R;
import com.brabenia.project.bean.BxBean;
import com.brabenia.project.bean.TypeBean;
import com.brabenia.project.bean.sysRotationPictureBean;
import com.brabenia.project.utils.DecimalUtil;
import com.brabenia.project.utils.GlideImageLoader;
import com.brabenia.project.utils.Global;
import com.brabenia.project.utils.HttpUrl;
import com.brabenia.project.utils.OpenWeb;
import com.brabenia.project.utils.VerCode;
import com.brabenia.project.view.LazyFragment;
import com.brabenia.project.view.MeasureGridView;
import com.brabenia.project.view.NiceImageView;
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

public class Bx_Fragment extends LazyFragment {
    private SuperRecyclerView sup_list;
    /**
     * One-based number of the page most recently requested. Load-more raises it before sending, a
     * category tap resets it to 1, and a failed later page lowers it again.
     */
    private int pageNo = 1;
    private Banner banner;
    private MeasureGridView gridView;
    /**
     * Holds the banner and the category grid. It becomes the adapter's header view once the first
     * response arrives.
     */
    private View header;
    private String cityCode;
    private Dialog pdialog;
    MyAdapter myAdapter = null;
    private List<BxBean> totalList;
    /**
     * Category value sent with each page request. It is null while the "全部" entry is selected, and
     * replies are compared against it to find stale ones.
     */
    private String dictValue;
    /**
     * Records that Glide was paused, so that resuming only follows an actual pause.
     */
    private boolean sIsScrolling;
    /**
     * Grid index of the highlighted category. Index 0 is the "全部" entry that is inserted locally.
     */
    private int currPosition = 0;

    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        // The header is inflated with no parent, so it stays detached until `addHeaderView` places
        // it in the list.
        sup_list = view.findViewById(R.id.sup_list);
        //设置头部
        header = View.inflate(getActivity(), R.layout.financialsupermarker2_header, null);
        banner = header.findViewById(R.id.banner);
        gridView = header.findViewById(R.id.gridView);
    }

    @Override
    public void lazyInit(View view, Bundle savedInstanceState) {
        // Starts empty so that `totalList` is never null before the first response replaces it.
        totalList = new ArrayList<>();
        cityCode = new CityFragment().getCityCode();
        // Asking for 300 extra pixels of layout space makes the manager build rows beyond the
        // visible area ahead of time.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            protected int getExtraLayoutSpace(RecyclerView.State state) {
                return 300;
            }
        };
        sup_list.setLayoutManager(layoutManager);
        sup_list.setItemViewCacheSize(10);
        sup_list.setRefreshEnabled(false);//取消滑动刷新
        sup_list.setLoadMoreEnabled(true);
        sup_list.setDrawingCacheEnabled(true);
        sup_list.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        /**
         * 设置LoadMore加载样式
         */
        Global.setLoadMoreStyle(getActivity(), sup_list);
        //默认显示对话框
        pdialog = PageUtils.showDialog(getActivity(), 6);
        //获取全部数据
        getFirstInsurance();
    }

    @Override
    public void initEvent() {
        sup_list.setLoadingListener(new SuperRecyclerView.LoadingListener() {

            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // The page number is raised before the request. If no valid reply comes back,
                // `getInsurance` lowers it again so the next load-more retries the same page.
                pageNo++;
                getInsurance();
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


    @Override
    public int getLayoutId() {
        return R.layout.fragment_bx;
    }

    /**
     * 初始化数据
     */
    public void getFirstInsurance() {
        RequestParams params = HttpUrl.getParams(getActivity(), "https://m.shop.example/qr-consumer-homepage/homepageserver/homepage/getInsurance");
        HttpConnect.getConnect(params, new HttpCallBack(getActivity()) {
            @Override
            public void onSuccess(String result) {
                // When `setMsgCode` rejects the reply, nothing is built, but `onFinished` still
                // closes the dialog.
                if (!HttpUrl.setMsgCode(getActivity(), result)) {
                    return;
                }

                //获取轮播图数据
                String sysRotationPictureInfo = JsonUtil.getFieldValue(result, "sysRotationPicture");
                final List<sysRotationPictureBean> sysRotationPictureList = JsonUtil.parseJsonToList(sysRotationPictureInfo, new TypeToken<List<sysRotationPictureBean>>() {
                }.getType());
                //取出轮播图片地址
                List<String> bannerImages = new ArrayList<>();
                // The URLs keep the server's order, so a banner click position indexes the same
                // entry in `sysRotationPictureList`.
                for (int i = 0; i < sysRotationPictureList.size(); i++) {
                    bannerImages.add(sysRotationPictureList.get(i).getGoodsPic1Url());
                }
                //初始化轮播图
                //设置图片加载器
                banner.setImages(bannerImages);
                banner.setImageLoader(new GlideImageLoader());
                banner.isAutoPlay(true);
                banner.setDelayTime(4000);
                banner.start();
                banner.setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int position) {
                        String url = sysRotationPictureList.get(position).getUrl();
                        // An entry whose URL is "#" has no target, so clicking it does nothing.
                        if (!"#".equals(url)) {
                            String rotationName = sysRotationPictureList.get(position).getRotationName();
                            OpenWeb.WebPage(getActivity(), url, rotationName);
                        }
                    }
                });

                //获取分类控件数据
                String typeString = JsonUtil.getFieldValue(result, "insuranceType");
                List<TypeBean> typeBeanList = JsonUtil.parseJsonToList(typeString, new TypeToken<List<TypeBean>>() {
                }.getType());
                //添加一个为全部数据
                typeBeanList.add(0, new TypeBean("全部", null));
                gridView.setNumColumns(typeBeanList.size());
                //默认选择第一个分类
                dictValue = typeBeanList.get(0).getDictValue();
                //Gridview设置数据
                TypeAdapter typeAdapter = new TypeAdapter(typeBeanList);
                gridView.setAdapter(typeAdapter);

                //获取首页商品数据
                String financeString = JsonUtil.getFieldValue(result, "finance");
                List<BxBean> financeList = JsonUtil.parseJsonToList(financeString, new TypeToken<List<BxBean>>() {
                }.getType());
                // The parsed first page becomes the list that later page loads clear or append to.
                totalList = financeList;
                myAdapter = new MyAdapter(getActivity(), totalList);
                sup_list.setAdapter(myAdapter);

                // The check keeps the header from being added a second time if this method runs
                // again.
                if (myAdapter.getHeaderViewCount() == 0) {
                    myAdapter.addHeaderView(header);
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

    /**
     * 加载分页数据
     */
    public void getInsurance() {
        // Captures the page and category at send time, so the callbacks can tell whether the user
        // has moved on before the reply arrived.
        final int requestPage = pageNo;
        final String requestDictValue = dictValue;
        // A one-element array lets the anonymous callback set a flag the method can see. It turns
        // true once the reply passes `setMsgCode`, even if the reply is then dropped as stale.
        final boolean[] handled = {false};
        RequestParams param = HttpUrl.getParams(getActivity(), "https://m.shop.example/qr-consumer-homepage/homepageserver/homepage/getInsurance");
        param.addBodyParameter("cityCode", cityCode);
        param.addBodyParameter("dictValue", dictValue);
        param.addBodyParameter("pageNo", pageNo + "");

        HttpConnect.getConnect(param, new HttpCallBack(getActivity()) {
            @Override
            public void onSuccess(String result) {
                if (!HttpUrl.setMsgCode(getActivity(), result)) {
                    return;
                }
                handled[0] = true;
                // The category changed while this request was in flight, so the rows belong to
                // another category and are discarded. Because `handled` is already true, no
                // rollback happens.
                if (!TextUtils.equals(requestDictValue, dictValue)) {
                    return;
                }
                String finance = JsonUtil.getFieldValue(result, "finance");
                List<BxBean> financeList = JsonUtil.parseJsonToList(finance, new TypeToken<List<BxBean>>() {
                }.getType());
                // Page 1 is always a fresh category, so the old rows are removed before the new
                // ones are added.
                if (requestPage == 1) {
                    totalList.clear();
                    myAdapter.notifyDataSetChanged();
                }

                if (myAdapter == null) {
                    totalList = financeList;
                    myAdapter = new MyAdapter(getActivity(), totalList);
                    sup_list.setAdapter(myAdapter);
                } else {
                    // The adapter position of the first new row is the header count plus the old
                    // row count. For example, 1 header and 20 rows gives insertion at 21.
                    int start = myAdapter.getHeaderViewCount() + totalList.size();
                    totalList.addAll(financeList);
                    if (requestPage == 1) {
                        myAdapter.notifyDataSetChanged();
                    } else {
                        myAdapter.notifyItemRangeInserted(start, financeList.size());
                    }
                }

                // Pages hold up to 20 rows. A later page with fewer than 20, say 7, marks the end
                // of the list. Page 1 only ends the loading state, even when it is short.
                if (requestPage == 1 || financeList.size() >= 20) {
                    sup_list.completeLoadMore();
                } else {
                    sup_list.setNoMore(true);
                }
            }

            @Override
            public void onFinished() {
                // The rollback happens only for a page after the first that got no valid reply,
                // and only while neither the page nor the category has changed since. For example,
                // a failed page 3 sets `pageNo` back to 2.
                if (!handled[0] && requestPage > 1 && pageNo == requestPage && TextUtils.equals(requestDictValue, dictValue)) {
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
     * Binds each item to a `bx_item` row showing image, title, description, amount and an optional
     * commission.
     */
    class MyAdapter extends SuperBaseAdapter<BxBean> {

        public MyAdapter(Context context, List<BxBean> dataList) {
            super(context, dataList);
        }

        @Override
        protected int getItemViewLayoutId(int position, BxBean item) {
            return R.layout.bx_item;
        }

        @Override
        protected void convert(BaseViewHolder holder, final BxBean item, final int position) {
            NiceImageView imageView = holder.getView(R.id.iv_icon);
            imageView.setCornerRadius(5);
            FileUtils.setIvBitmap(getActivity(), item.getPicUrl(), imageView);
            holder.setText(R.id.tv_item_title, item.getName());
            holder.setText(R.id.tv_item_desc, item.getDescription());
            holder.setText(R.id.tv_item_amount, DecimalUtil.formatForStripZero(item.getAmount()).toString());
            // `commissionIsShow` decides visibility using the goods-amount view, and its text is
            // set only when it returns true.
            boolean isShow = VerCode.commissionIsShow(getActivity(), holder.getView(R.id.tv_item_goodsAmount), item.getRealCommissionAmount());
            if (isShow) {
                holder.setText(R.id.tv_item_goodsAmount, "赚" + DecimalUtil.formatForStripZero(item.getRealCommissionAmount()) + "元");
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a row opens the item's URL in a web page titled with the item's
                    // name.
                    OpenWeb.WebPage(getActivity(), item.getUrl(), item.getName());
                }
            });
        }
    }

    class TypeAdapter extends BaseAdapter {
        private final List<TypeBean> typeBeanList;

        public TypeAdapter(List<TypeBean> typeBeanList) {
            this.typeBeanList = typeBeanList;
        }

        @Override
        public int getCount() {
            return typeBeanList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new cell is inflated on every call, so each cell gets the click listener for its
            // own position.
            convertView = View.inflate(getActivity(), R.layout.bx_type_item, null);
            TextView textView = convertView.findViewById(R.id.tv_type);
            textView.setText(typeBeanList.get(position).getDictLabel());

            //设置选中效果
            if (currPosition == position) {
                //设置背景颜色
                textView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.themeTitle));
                //设置字体颜色
                textView.setTextColor(Color.parseColor("#FFFFFF"));
            } else {
                textView.setTextColor(Color.parseColor("#4B4B4B"));
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Moves the highlight, restarts paging at page 1 for the tapped category,
                    // clears the end-of-list state and fetches that category's first page.
                    currPosition = position;
                    notifyDataSetChanged();

                    pageNo = 1;
                    dictValue = typeBeanList.get(position).getDictValue();
                    if (pdialog != null) {
                        pdialog.show();
                    }
                    sup_list.setNoMore(false);
                    getInsurance();
                }
            });
            return convertView;
        }


    }

}
