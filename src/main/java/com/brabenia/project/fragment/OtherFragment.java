/*
 * Shows the goods of one category in a two-column grid, with a header that holds a five-column
 * sub-category menu and a row of platform and sort controls. The sub-category menu request and the
 * first goods page are both started from lazyInit. Later, load-more, platform choices and sort
 * choices all call getGoodsList again, which reads the shared pageNo, proNo, sortType, genreNo and
 * genreId fields. Replies are merged into totalList through ShopAdapter. A generation counter,
 * listGen, lets only replies to the latest page-1 reset (or to its load-mores) change the list,
 * and onFinished gives back a page number whose load failed.
 */
package com.brabenia.project.fragment;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.brabenia.project.R;
import com.brabenia.project.adapter.ShopAdapter;
import com.brabenia.project.bean.OtherShopBean;
import com.brabenia.project.bean.OtherShopListBean;
import com.brabenia.project.utils.Global;
import com.brabenia.project.utils.HttpUrl;
import com.brabenia.project.utils.Router;
import com.brabenia.project.utils.SpacesItemDecoration;
import com.brabenia.project.view.LazyFragment;
import com.shenl.utils.MyCallback.HttpCallBack;
import com.shenl.utils.MyUtils.FileUtils;
import com.shenl.utils.MyUtils.JsonUtil;
import com.shenl.utils.MyUtils.PageUtils;
import com.shenl.utils.MyUtils.PhoneUtils;
import com.shenl.utils.http.HttpConnect;
import com.shenl.utils.superlibrary.adapter.BaseViewHolder;
import com.shenl.utils.superlibrary.adapter.SuperBaseAdapter;
import com.shenl.utils.superlibrary.recycleview.SuperRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * Holds paging, filter and generation state in fields shared by the click handlers and the request
 * callbacks, so any change to how a reset works must keep them in step.
 */
public class OtherFragment extends LazyFragment {

    /**
     * genreNo is sent as parentGenreNo to the menu request and, together with genreId, as the
     * category filter of every goods request.
     */
    private String genreNo,genreId;
    private SuperRecyclerView sup_list, sup_menu;
    private ShopAdapter shopAdapter;
    /**
     * Starts empty and is replaced by the parsed first page when the adapter is first built; after
     * that, later pages are appended to it and resets clear it.
     */
    private List<OtherShopListBean> totalList;
    /**
     * Inflated once in initViews and attached as the list header on the first applied goods reply,
     * so the menu and sort row scroll together with the goods.
     */
    private View header;
    private LinearLayout ll_sort1, ll_sort4;
    private TextView tv_sort1, tv_sort2, tv_sort3, tv_sort4;
    private ImageView iv_sort1, iv_sort4;
    private MenuAdapter menuAdapter;
    /**
     * Shown before each reset reload and dismissed in onFinished of every goods request.
     */
    private Dialog pdialog;
    private GridLayoutManager layoutManager;

    //当前是否在滑动
    private boolean sIsScrolling;

    /**
     * The framework uses the no-arg constructor when it recreates the fragment. genreNo and
     * genreId are then read back in onCreate from the arguments that the other constructor sets.
     */
    public OtherFragment() {
    }

    public OtherFragment(String genreNo,String genreId) {
        this.genreNo = genreNo;
        this.genreId = genreId;
        // The fields are also set directly, so the instance works before onCreate reads the same
        // values back from the arguments.
        Bundle args = new Bundle();
        args.putString("genreNo", genreNo);
        args.putString("genreId", genreId);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With the no-arg constructor and no arguments set, genreNo and genreId stay null and are
        // sent that way.
        if (getArguments() != null) {
            genreNo = getArguments().getString("genreNo");
            genreId = getArguments().getString("genreId");
        }
    }

    /**
     * One-based page number; it is set back to 1 by every reset and raised by load-more.
     */
    private int pageNo = 1;
    /**
     * Raised by every page-1 request; replies tagged with an older value are ignored and never
     * touch totalList or pageNo.
     */
    private int listGen = 0;
    private String sortType = ""; //排序方式筛选条件,空为默认
    /**
     * Changed only from the platform popup, and passed on to the category screen opened from the
     * menu.
     */
    private String proNo = "000001000001";//淘宝:000001000001, 京东:000001000002 拼多多:000001000004
    @Override
    public int getLayoutId() {
        return R.layout.fragment_other;
    }

    @Override
    public void initViews(View parent, Bundle savedInstanceState) {
        sup_list = parent.findViewById(R.id.sup_list);
        header = View.inflate(getActivity(), R.layout.other_header, null);
        sup_menu = header.findViewById(R.id.sup_menu);
        ll_sort1 = header.findViewById(R.id.ll_sort1);
        tv_sort1 = header.findViewById(R.id.tv_sort1);
        iv_sort1 = header.findViewById(R.id.iv_sort1);
        tv_sort2 = header.findViewById(R.id.tv_sort2);
        tv_sort3 = header.findViewById(R.id.tv_sort3);
        ll_sort4 = header.findViewById(R.id.ll_sort4);
        iv_sort4 = header.findViewById(R.id.iv_sort4);
        tv_sort4 = header.findViewById(R.id.tv_sort4);
    }

    @Override
    public void lazyInit(View parent, Bundle savedInstanceState) {
        totalList = new ArrayList<>();
        // The menu lives inside the list header, so it has no refresh or load-more, and nested
        // scrolling is off so that the outer list does the scrolling.
        sup_menu.setLayoutManager(new GridLayoutManager(getActivity(), 5));
        sup_menu.setRefreshEnabled(false);
        sup_menu.setLoadMoreEnabled(false);
        sup_menu.setNestedScrollingEnabled(false);

        layoutManager = new GridLayoutManager(getActivity(), 2);
        sup_list.setLayoutManager(layoutManager);
        sup_list.setRefreshEnabled(false);
        sup_list.setLoadMoreEnabled(true);
        sup_list.addItemDecoration(new SpacesItemDecoration(4));
        sup_list.setItemViewCacheSize(10);//最大控制在10个
        sup_list.setDrawingCacheEnabled(true);
        sup_list.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        sup_list.setEmptyView(Global.getEmptyView(getActivity(), sup_list));
        Global.setLoadMoreStyle(getActivity(), sup_list); //加载更多样式

        // Both requests run independently; the menu can appear after or before the goods.
        getProsTypeSmall();
        pdialog = PageUtils.showDialog(getActivity(), 6);
        // This first call has pageNo 1, so it raises listGen to 1.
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
                // The page number is raised before the request; if that request is not applied,
                // onFinished lowers it again. For example, if page 3 fails, pageNo goes back to 2
                // and the next load-more asks for page 3 again.
                pageNo++;
                getGoodsList();
            }
        });

        sup_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Image loads are paused while dragging or settling and resumed on idle, and
                // resumed only if a scroll was recorded, so an idle event with no scroll before it
                // sends no resume.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        sIsScrolling = true;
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

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        ll_sort1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View view = View.inflate(getActivity(), R.layout.pro_list, null);
                // The popup is as wide as the platform control and three times its height, one row
                // per platform entry; focusable plus outside-touchable with a background drawable
                // lets a tap outside close it.
                PopupWindow mWindow = new PopupWindow(view, ll_sort1.getWidth(), ll_sort1.getHeight() * 3);
                mWindow.setFocusable(true);
                mWindow.setOutsideTouchable(true);
                mWindow.setBackgroundDrawable(new ColorDrawable());
                mWindow.showAsDropDown(ll_sort1);

                // The three entries run the same reset and differ only in the label shown and the
                // proNo sent.
                view.findViewById(R.id.tv_pro1).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mWindow.dismiss();
                        tv_sort1.setText("淘宝");
                        tv_sort1.setTextColor(ContextCompat.getColor(getActivity(), R.color.themeTitle));
                        iv_sort1.setImageResource(R.mipmap.arrow_down_red);
                        tv_sort2.setTextColor(Color.parseColor("#333333"));
                        tv_sort3.setTextColor(Color.parseColor("#333333"));
                        tv_sort4.setTextColor(Color.parseColor("#333333"));
                        // Switching platform also drops any sort, so the next tap on the fourth
                        // sort control starts again at "5".
                        sortType = "";
                        pageNo = 1;
                        // Clears a no-more state that a short earlier page may have set, so
                        // load-more works again for the new list.
                        sup_list.setNoMore(false);
                        proNo = "000001000001";
                        totalList.clear();
                        shopAdapter.notifyDataSetChanged();
                        if (pdialog != null) {
                            pdialog.show();
                        }
                        getGoodsList();
                    }
                });

                view.findViewById(R.id.tv_pro2).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mWindow.dismiss();
                        tv_sort1.setText("京东");
                        tv_sort1.setTextColor(ContextCompat.getColor(getActivity(), R.color.themeTitle));
                        iv_sort1.setImageResource(R.mipmap.arrow_down_red);
                        tv_sort2.setTextColor(Color.parseColor("#333333"));
                        tv_sort3.setTextColor(Color.parseColor("#333333"));
                        tv_sort4.setTextColor(Color.parseColor("#333333"));
                        sortType = "";
                        pageNo = 1;
                        sup_list.setNoMore(false);
                        proNo = "000001000002";
                        totalList.clear();
                        shopAdapter.notifyDataSetChanged();
                        if (pdialog != null) {
                            pdialog.show();
                        }
                        getGoodsList();
                    }
                });

                view.findViewById(R.id.tv_pro3).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mWindow.dismiss();
                        tv_sort1.setText("拼多多");
                        tv_sort1.setTextColor(ContextCompat.getColor(getActivity(), R.color.themeTitle));
                        iv_sort1.setImageResource(R.mipmap.arrow_down_red);
                        tv_sort2.setTextColor(Color.parseColor("#333333"));
                        tv_sort3.setTextColor(Color.parseColor("#333333"));
                        tv_sort4.setTextColor(Color.parseColor("#333333"));
                        sortType = "";
                        pageNo = 1;
                        sup_list.setNoMore(false);
                        proNo = "000001000004";
                        totalList.clear();
                        shopAdapter.notifyDataSetChanged();
                        if (pdialog != null) {
                            pdialog.show();
                        }
                        getGoodsList();
                    }
                });
            }
        });

        tv_sort2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_sort1.setTextColor(Color.parseColor("#333333"));
                // Picking a sort greys the platform label but keeps proNo, so the platform filter
                // stays in effect.
                iv_sort1.setImageResource(R.mipmap.arrow_down_black);
                tv_sort2.setTextColor(ContextCompat.getColor(getActivity(), R.color.themeTitle));
                tv_sort3.setTextColor(Color.parseColor("#333333"));
                tv_sort4.setTextColor(Color.parseColor("#333333"));
                sortType = "2";
                pageNo = 1;
                sup_list.setNoMore(false);
                totalList.clear();
                shopAdapter.notifyDataSetChanged();
                if (pdialog != null) {
                    pdialog.show();
                }
                getGoodsList();
            }
        });

        tv_sort3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_sort1.setTextColor(Color.parseColor("#333333"));
                iv_sort1.setImageResource(R.mipmap.arrow_down_black);
                tv_sort2.setTextColor(Color.parseColor("#333333"));
                tv_sort3.setTextColor(ContextCompat.getColor(getActivity(), R.color.themeTitle));
                tv_sort4.setTextColor(Color.parseColor("#333333"));
                sortType = "4";
                pageNo = 1;
                sup_list.setNoMore(false);
                totalList.clear();
                shopAdapter.notifyDataSetChanged();
                if (pdialog != null) {
                    pdialog.show();
                }
                getGoodsList();
            }
        });

        //在排序方式5和6之间切换
        ll_sort4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_sort1.setTextColor(Color.parseColor("#333333"));
                tv_sort2.setTextColor(Color.parseColor("#333333"));
                tv_sort3.setTextColor(Color.parseColor("#333333"));
                tv_sort4.setTextColor(Color.parseColor("#FF0837"));
                // Toggles between "5" and "6": any state other than "5" gives "5", and "5" gives
                // "6". For example "" → "5" → "6" → "5".
                if (sortType.equals("5")) {
                    sortType = "6";
                    iv_sort4.setImageResource(R.mipmap.sort2);
                } else {
                    sortType = "5";
                    iv_sort4.setImageResource(R.mipmap.sort3);
                }
                pageNo = 1;
                sup_list.setNoMore(false);
                totalList.clear();
                shopAdapter.notifyDataSetChanged();
                if (pdialog != null) {
                    pdialog.show();
                }
                getGoodsList();
            }
        });
    }

    /**
     * Posts the current genreNo as the parent, and on a reply that passes the message check builds
     * a new MenuAdapter from the "data" array, then clears the image caches through PhoneUtils.
     */
    public void getProsTypeSmall() {
        RequestParams params = HttpUrl.getParams(getActivity(),
                "https://m.shopapp.example/qr-consumer-homepage/homepageserver/homepage/getProsTypeSmall");
        params.addBodyParameter("parentGenreNo", genreNo);
        HttpConnect.getConnect(params, new HttpCallBack(getActivity()) {
            @Override
            public void onSuccess(String result) {
                if (HttpUrl.setMsgCode(getActivity(), result)) {
                    List<OtherShopBean> list = JsonUtil.parseJsonToList(JsonUtil.getFieldValue(result, "data"), new TypeToken<List<OtherShopBean>>() {
                    }.getType());
                    menuAdapter = new MenuAdapter(getActivity(), list);
                    sup_menu.setAdapter(menuAdapter);

                    PhoneUtils.clearMemoryCache(getActivity());
                    PhoneUtils.clearDiskCache(getActivity());
                }
            }
        });
    }

    /**
     * Builds the request from the current state fields at call time, so a reset must update those
     * fields before calling this method.
     */
    public void getGoodsList() {
        RequestParams params = HttpUrl.getParams(getActivity(),
                "https://m.shopapp.example/qr-consumer-homepage/homepageserver/goods/getGoodsList");
        params.addBodyParameter("genreNo", genreNo);
        params.addBodyParameter("genreId", genreId);
        params.addBodyParameter("keyword", "");
        params.addBodyParameter("proNo", proNo);
        params.addBodyParameter("sortType", sortType);
        params.addBodyParameter("pageNo", pageNo + "");
        params.addBodyParameter("isCostEffective", "0");
        Log.e("zjz_url", "goods/getGoodsList?genreNo=" + genreNo + "&genreId="+genreId+"&keyword=&proNo=" + proNo + "&sortType=" + sortType + "&pageNo=" + pageNo + "&isCostEffective=0");
        // A page-1 call starts a new generation and a load-more joins the current one. For
        // example, two quick sort taps send requests with gen 4 and gen 5; when the gen-4 reply
        // arrives, 4 != 5, so it is ignored and its onFinished does not touch pageNo.
        final int gen = pageNo == 1 ? ++listGen : listGen;
        HttpConnect.getConnect(params, new HttpCallBack(getActivity()) {
            // True only when this reply was merged into the list; onFinished uses it to tell an
            // applied load from a rejected or failed one.
            private boolean loaded;

            @Override
            public void onSuccess(String result) {
                // A failed msg check leaves the list as it was, and onFinished gives a load-more
                // page back. The memory log and cache clearing below run either way.
                if (gen == listGen && HttpUrl.setMsgCode(getActivity(), result)) {
                    loaded = true;
                    List<OtherShopListBean> list = JsonUtil.parseJsonToList(JsonUtil.getFieldValue(result, "data"), new TypeToken<List<OtherShopListBean>>() {
                    }.getType());
                    // The first applied reply creates the adapter over the parsed list itself, and
                    // the header is added only if none is present yet.
                    if (shopAdapter == null) {
                        totalList = list;
                        shopAdapter = new ShopAdapter(getActivity(), totalList);
                        sup_list.setAdapter(shopAdapter);
                        if (shopAdapter.getHeaderViewCount() == 0) {
                            shopAdapter.addHeaderView(header);
                        }
                    } else {
                        totalList.addAll(list);
                        //如果是第1页,直接刷新所有的item包括header
                        if (pageNo == 1) {
                            // After a reset, the list was cleared and refilled, so a full refresh
                            // redraws every row, including the header.
                            shopAdapter.notifyDataSetChanged();
                        } else {
                            // The start position is the item count after appending minus the new
                            // size, which is where the new rows begin. For example, a count of 61
                            // after 20 new rows gives a start of 41 and a range of 20.
                            shopAdapter.notifyItemRangeInserted(shopAdapter.getItemCount() - list.size(), list.size());
                        }
                    }

                    //if: 当前请求的是1页,或者本页数据不少于20条返回显示loadMore,否则表示No-more
                    if (pageNo == 1 || list.size() >= 20) {
                        sup_list.completeLoadMore();
                    } else {
                        sup_list.setNoMore(true);
                    }
                }
                // Runs for every reply, including stale or rejected ones, logging the available
                // memory and clearing the image caches through Global.
                PageUtils.showLog("可用内存:" + getAvailMemory());
                Global.clearMemoryCache(getActivity());
                Global.clearDiskCache(getActivity());
            }

            @Override
            public void onFinished() {
                // Runs after each goods request, so the dialog shown by a reset is closed whether
                // or not its reply was applied.
                if (pdialog != null) {
                    pdialog.dismiss();
                }
                // Only a load-more of the current generation that was not applied is rolled back;
                // a failed page 1 keeps pageNo at 1, and stale requests leave it alone.
                if (!loaded && gen == listGen && pageNo > 1) {
                    pageNo--;
                    sup_list.completeLoadMore();
                }
            }
        });
    }

    /**
     * 获取可用内存
     */
    private String getAvailMemory() {
        // Reads availMem from ActivityManager.MemoryInfo and turns the byte count into a readable
        // size with Formatter.formatFileSize.
        ActivityManager am = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        return Formatter.formatFileSize(getActivity(), mi.availMem);
    }

    /**
     * Binds each sub-category's icon and name into the header menu; a tap opens the screen that
     * Router gives for "CategoryActivity", passing the category and the current filters.
     */
    class MenuAdapter extends SuperBaseAdapter<OtherShopBean> {
        private List<OtherShopBean> data;

        public MenuAdapter(Context context, List<OtherShopBean> dataList) {
            super(context, dataList);
            this.data = dataList;
        }

        @Override
        protected void convert(BaseViewHolder holder, final OtherShopBean item, int position) {
            ImageView iv_icon = holder.getView(R.id.iv_icon);

            FileUtils.setIvBitmap(getActivity(), item.getPicUrl(), iv_icon);
            holder.setText(R.id.tv_name, item.getGenreName());

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("title", item.getGenreName());
                    bundle.putString("genreNo", item.getGenreNo());
                    // Concatenating with "" turns the id into a string whatever its type; a null
                    // value becomes "null".
                    bundle.putString("genreId", ""+item.getGenreId());
                    // proNo is read at tap time, so the opened screen gets the platform selected
                    // now, not the one in effect when the menu was built.
                    bundle.putString("proNo",proNo);
                    bundle.putString("isCostEffective","0");
                    Intent intent = new Intent(getActivity(), Router.getRouterActivity("CategoryActivity"));
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
        }

        @Override
        protected int getItemViewLayoutId(int position, OtherShopBean item) {
            // Every menu cell uses the same layout, whatever its position or item.
            return R.layout.netword_item;
        }
    }
}
