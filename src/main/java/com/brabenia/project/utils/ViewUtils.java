/*
 * Builds two screen sections. getHorizontalGridView splits a brand list into pages of row*column
 * items and shows each page as a grid in a ViewPager, with one indicator bar per page and a marker
 * that slides with the scroll. getYouLike inflates a two-column recommendation list and shows a
 * loading skeleton, then fills the list through getGuessYouLike. Each of its two buttons first
 * advances the shared static pageNo. The static sup_list field links each network response to
 * whichever list is attached at that moment.
 */
package com.brabenia.project.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ethanhua.skeleton.Skeleton;
import com.google.gson.reflect.TypeToken;
import com.brabenia.project.R;
import com.brabenia.project.adapter.ShopAdapter;
import com.brabenia.project.bean.BrandBean;
import com.brabenia.project.bean.OtherShopListBean;
import com.brabenia.project.view.GridItemDecoration;
import com.shenl.utils.MyCallback.HttpCallBack;
import com.shenl.utils.MyUtils.EncryptUtils;
import com.shenl.utils.MyUtils.JsonUtil;
import com.shenl.utils.MyUtils.PhoneUtils;
import com.shenl.utils.http.HttpConnect;
import com.shenl.utils.superlibrary.adapter.BaseViewHolder;
import com.shenl.utils.superlibrary.adapter.SuperBaseAdapter;
import com.shenl.utils.superlibrary.recycleview.SuperRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class ViewUtils {


    /*
     *获取 水平的GridView
     * @param column 列数
     * @param row    行数
     *每页最多显示 column*row 个数据
     * */
    public static View getHorizontalGridView(Context context, List<BrandBean> data, int row, int column, ItemClickListener itemClick) {
        // A one-element array lets the scroll listener and the delayed task share one spacing
        // value. It stays 0, and the marker stays put, until the task has measured it.
        int xWidth[] = {0};
        View inflate = View.inflate(context, R.layout.horizontal_gridview, null);//水平gridview+控制点 布局
        ViewPager mVp = inflate.findViewById(R.id.vp_content);//最外层 ViewPager
        LinearLayout mLlAllPoint = inflate.findViewById(R.id.ll_all_point);//动态 显示点到 这个布局中
        View mPoint = inflate.findViewById(R.id.point);//随页面滑动的 点

        //初始化 ViewPager 中每个el的视图
        List<View> views = new ArrayList<View>();
        // size is a double so that size / i is a floating division; an int division would truncate
        // before Math.ceil could round up.
        double size = data.size();
        //算出分页
        int i = row * column; //i 是 每页的数据个数
        // Example: 10 items with 2 rows and 4 columns gives i = 8 and ceil(10/8) = 2 pages, the
        // second holding items 8 and 9. An empty list gives 0 pages and an empty pager.
        int totalPager = (int) Math.ceil(size / i);
        for (int pager = 1; pager <= totalPager; pager++) {
            List<BrandBean> splits = new ArrayList<>();
            // pager*i - i is the first index of this 1-based page. The loop stops after i items or
            // at the end of the list, so only the last page can be short.
            for (int j = pager * i - i; j < data.size(); j++) {
                splits.add(data.get(j));
                if (splits.size() == i) {
                    break;
                }
            }
            // Each page gets its own grid and adapter, and these see only that page's slice.
            SuperRecyclerView rv = new SuperRecyclerView(context);//rv
            rv.setBackgroundColor(Color.WHITE);
            rv.setLayoutManager(new GridLayoutManager(context, column));
            // Pull-to-refresh, load-more and nested scrolling are all off, so each page is a
            // static grid.
            rv.setRefreshEnabled(false);//设置下拉刷新是否可用
            rv.setLoadMoreEnabled(false);
            rv.setNestedScrollingEnabled(false);
            rv.addItemDecoration(new GridItemDecoration(1, Color.parseColor("#000000")));//设置分割线
            rv.setAdapter(new MyAdapter(context, splits, itemClick));

            views.add(rv);

            //显示 点
            View point = new View(context);//灰点 跟随 point 移动
            // One 10dp by 2dp bar is added per page. Every bar after the first gets a 10dp left
            // margin, so neighbouring bars start 20dp apart.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtil.dip2px(context, 10),
                    DensityUtil.dip2px(context, 2));
            if (pager != 1) layoutParams.leftMargin = DensityUtil.dip2px(context, 10);
            point.setLayoutParams(layoutParams);
            point.setBackground(ContextCompat.getDrawable(context, R.drawable.indicator_czdp_shape1));
            mLlAllPoint.addView(point);
        }
        // Pages and bars are added in the same order, so bar n stands for page n.
        mVp.setAdapter(new PagerAda(views));

        mVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The marker moves by the spacing times the fractional page position. Example:
                // with a 60px spacing, halfway from page 1 to page 2 (position 1, offset 0.5) it
                // sits at 90px.
                int temp = (int) (xWidth[0] * (position + positionOffset));
                mPoint.setTranslationX(temp);
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The bars have no positions until layout, so the spacing is read 20 ms later. If layout
        // has not happened by then, both getLeft calls return 0 and the spacing stays 0.
        mPoint.postDelayed(new Runnable() {
            @Override
            public void run() {
                // With a single page there is no second bar, so the marker never moves.
                if (mLlAllPoint.getChildCount() > 1)
                    xWidth[0] = mLlAllPoint.getChildAt(1).getLeft() - mLlAllPoint.getChildAt(0).getLeft(); //相邻两点的水平间距
            }
        }, 20);

        return inflate;
    }

    /**
     * pageNo is shared by every view from getYouLike. Nothing here resets it; it only grows.
     */
    private static int pageNo = 1;//分页
    /**
     * Holds the list from the most recent getYouLike call while its view is attached, and every
     * response is drawn into that list.
     */
    private static SuperRecyclerView sup_list;

    //猜你喜欢
    public static View getYouLike(Context context) {
        View inflate = View.inflate(context, R.layout.youlike_view, null);//猜你喜欢布局

        TextView top_tv = inflate.findViewById(R.id.tv_barter1);
        TextView bottom_tv = inflate.findViewById(R.id.tv_barter2);

        sup_list = inflate.findViewById(R.id.sup_list);
        // ownList holds this call's list, so the attach listener can tell whether the static field
        // still points at it.
        final SuperRecyclerView ownList = sup_list;
        inflate.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // On reattach, this list reclaims the field only if no other list has taken it in
                // the meantime.
                if (sup_list == null) sup_list = ownList;
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // On detach, the field is cleared only if it still refers to this list, so an
                // older view going away does not cut off a newer one.
                if (sup_list == ownList) sup_list = null;
            }
        });
        sup_list.setLayoutManager(new GridLayoutManager(context, 2));
        sup_list.setRefreshEnabled(false);//设置下拉刷新是否可用
        sup_list.setLoadMoreEnabled(false);
        sup_list.setNestedScrollingEnabled(false);
        sup_list.setHasFixedSize(true);


        // Eight placeholder item layouts fill the list while the first request is pending.
        Skeleton.bind(sup_list).load(R.layout.netword9_item).color(R.color.LoadingColor).count(8).show();

        top_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Advancing before the fetch means the first click asks for page 2. The initial
                // fetch below uses whatever pageNo already holds, which is 1 only if nothing has
                // been clicked yet.
                pageNo++;
                //进行网络请求
                getGuessYouLike(context);
            }
        });
        bottom_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageNo++;
                getGuessYouLike(context);
            }
        });
        //进行数据填充
        getGuessYouLike(context);
        return inflate;
    }

    public static void getGuessYouLike(Context context) {
        // The request carries a device value and the current pageNo. On success, the data field is
        // parsed into shop entries and shown in the attached list.
        RequestParams params = HttpUrl.getParams(context,
                "https://m.mall.example/qr-consumer-homepage/homepageserver/goods/getGuessYouLike");
        try {
            // The device value is the MD5 of the phone IMEI. If reading or hashing it throws, the
            // fixed string below is sent instead.
            params.addBodyParameter("deviceValue", EncryptUtils.MD5(PhoneUtils.getPhoneImei(context)));
        } catch (Exception e) {
            params.addBodyParameter("deviceValue", "cb0c5934c2f5e295d33f0e55ccd49b48");
        }
        params.addBodyParameter("pageNo", pageNo + "");
        HttpConnect.getConnect(params, new HttpCallBack(context) {
            private ShopAdapter sysGuessAdapter;

            @Override
            public void onSuccess(String result) {
                String data = JsonUtil.getFieldValue(result, "data");
                List<OtherShopListBean> shopList = JsonUtil.parseJsonToList(data,
                        new TypeToken<List<OtherShopListBean>>() {
                        }.getType());
                // The response is parsed either way, but nothing is drawn once no list is
                // attached, for example after the view has detached.
                if (sup_list == null) return;
                if (sysGuessAdapter == null) {
                    sysGuessAdapter = new ShopAdapter(context, shopList);
                    sup_list.setAdapter(sysGuessAdapter);
                } else sysGuessAdapter.notifyDataSetChanged();
            }
        });
    }


    /**
     * Serves a fixed list of prebuilt page views. instantiateItem returns the view itself as the
     * page key, which is why isViewFromObject can compare by identity.
     */
    static class PagerAda extends PagerAdapter {
        private List<View> list;

        public PagerAda(List<View> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // The cast holds for pages built by getHorizontalGridView, which are all
            // SuperRecyclerView instances.
            SuperRecyclerView sup = (SuperRecyclerView) list.get(position);
            container.addView(sup);
            return sup;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // The view is only removed, not discarded, so the same instance is added again when
            // the page returns.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }

    /**
     * Binds one brand per grid cell: its icon, its name, and a click that hands the item to the
     * caller's listener.
     */
    static class MyAdapter extends SuperBaseAdapter<BrandBean> {
        private ItemClickListener ItemClick;
        private Context context;

        public MyAdapter(Context context, List<BrandBean> list, ItemClickListener ItemClick) {
            super(context, list);
            this.context = context;
            this.ItemClick = ItemClick;
        }

        @Override
        protected void convert(BaseViewHolder holder, BrandBean item, int position) {
            ImageView iv_icon = holder.getView(R.id.iv_icon);
            com.shenl.utils.MyUtils.FileUtils.setIvBitmap(context, item.getShopIcon(), iv_icon);
            holder.setText(R.id.tv_name, item.getBrandName());
            // The listener is set on every bind, so a recycled cell reports the item it shows now
            // rather than its earlier one.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ItemClick.ItemData(item);
                }
            });
        }

        @Override
        protected int getItemViewLayoutId(int position, BrandBean item) {
            return R.layout.horizontal_gridview_item;
        }
    }

    //获取item
    public interface ItemClickListener {
        /**
         * Receives the brand whose grid cell was tapped.
         */
        void ItemData(BrandBean item);
    }
}
