/*
 * Builds a shop screen whose tab strip and pager are kept in step: a fixed hot tab backed by
 * HotShopFragment comes first, followed by one tab and one OtherFragment for each top-level
 * category fetched from the server. Views are bound in initViews. When the lazy initialisation
 * runs, the tab strip is styled, seeded with the first tab and the pager adapter is attached. The
 * category request then appends to both the tab strip and the shared fragmentList that backs the
 * adapter. Selecting a tab is what moves the pager, and a failed category request is retried once.
 */
package com.brabenia.project.fragment;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.gson.reflect.TypeToken;
import com.qmuiteam.qmui.widget.QMUITabSegment;
import com.brabenia.project.R;
import com.brabenia.project.activity.MainActivity;
import com.brabenia.project.adapter.NoTitlePagerAdapter;
import com.brabenia.project.bean.sysHotSearchBean;
import com.brabenia.project.utils.DensityUtil;
import com.brabenia.project.utils.Global;
import com.brabenia.project.utils.HttpUrl;
import com.brabenia.project.utils.Router;
import com.brabenia.project.view.LazyFragment;
import com.brabenia.project.view.NoScrollViewPager;
import com.shenl.utils.MyCallback.HttpCallBack;
import com.shenl.utils.MyUtils.JsonUtil;
import com.shenl.utils.MyUtils.PageUtils;
import com.shenl.utils.http.HttpConnect;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class ShopFragment extends LazyFragment {
    private NoScrollViewPager noScrollVP;
    private QMUITabSegment qmui_tab;
    private NoTitlePagerAdapter pagerAdapter;
    private List<Fragment> fragmentList;
    private RelativeLayout rl_search;
    private ScrollView sv_page;
    /**
     * Set before the single automatic retry of the category request, so a second failure stops
     * instead of looping; it is cleared on success and after giving up, so a later call gets its
     * own retry.
     */
    private boolean typeRetried = false;

    public ShopFragment(boolean isVisibleToUser) {
        // Stores the caller's visibility flag in the field inherited from LazyFragment.
        this.isVisibleToUser = isVisibleToUser;
    }

    public ShopFragment() {
    }

    /**
     * 设置根布局资源id
     */
    @Override
    public int getLayoutId() {
        // The same fragment is hosted by more than one activity: under MainActivity it inflates
        // fragment_shop, and under any other host it inflates fragment_shop1.
        if (getActivity() instanceof MainActivity){
            return R.layout.fragment_shop;
        }else {
            return R.layout.fragment_shop1;
        }
    }

    /**
     * 初始化布局View
     */
    @Override
    public void initViews(View contentView, Bundle savedInstanceState) {
        rl_search = contentView.findViewById(R.id.rl_search);
        sv_page = contentView.findViewById(R.id.sv_page);
        qmui_tab = contentView.findViewById(R.id.qmui_tab);
        noScrollVP = contentView.findViewById(R.id.noScrollVP);
    }

    /**
     * 初始化数据
     */
    @Override
    public void lazyInit(View contentView, Bundle savedInstanceState) {
        // A fresh list is created here and shared by the adapter built below and by the category
        // callback, which appends to it later.
        fragmentList = new ArrayList<>();
        //分类
        qmui_tab.reset();//初始化
        qmui_tab.setMode(QMUITabSegment.MODE_SCROLLABLE);
        qmui_tab.setHasIndicator(true);
        qmui_tab.setIndicatorPosition(false);
        qmui_tab.setIndicatorWidthAdjustContent(true);
        qmui_tab.setDefaultSelectedColor(ContextCompat.getColor(getActivity(), R.color.themeTitle));
        qmui_tab.setTabTextSize(DensityUtil.dip2px(getActivity(), 14f));
        qmui_tab.setTypefaceProvider(new QMUITabSegment.TypefaceProvider() {
            @Override
            public boolean isSelectedTabBold() {
                return true;
            }

            @Override
            public boolean isNormalTabBold() {
                return false;
            }
        });
        qmui_tab.addTab(new QMUITabSegment.Tab("热门"));
        // Index 0 is reserved for the hot page, so category fragments added later start at index 1
        // and line up with their tab indices.
        fragmentList.add(0, new HotShopFragment());
        pagerAdapter = new NoTitlePagerAdapter(getChildFragmentManager(), fragmentList);
        noScrollVP.setAdapter(pagerAdapter);
        noScrollVP.setCurrentItem(0);
        // The request runs after the adapter is attached, so the hot page is already showing while
        // the categories load.
        getProsTypeBig();//获取大类
    }

    /**
     * 初始化事件
     */
    @Override
    public void initEvent() {
        rl_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("keyword", "");
                Intent intent = new Intent(getActivity(), Router.getRouterActivity("SearchGoodActivity"));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        qmui_tab.addOnTabSelectedListener(new QMUITabSegment.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int index) {
                // Tab index equals pager index because tabs and fragments are appended in the same
                // order; every tab switch also clears the disk and memory caches through Global.
                noScrollVP.setCurrentItem(index);
                Global.clearDiskCache(getActivity());//清楚缓存数据
                Global.clearMemoryCache(getActivity());//清楚内存数据
            }

            @Override
            public void onTabUnselected(int index) {
            }

            @Override
            public void onTabReselected(int index) {
            }

            @Override
            public void onDoubleTap(int index) {
            }
        });
    }

    /**显示fragment*/
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden){
            // Each time the fragment is shown again, the page returns to the top and the window
            // leaves full-screen mode; OR-ing in the light-status-bar flag keeps any system UI
            // flags already set.
            sv_page.scrollTo(0,0);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getActivity().getWindow().getDecorView().setSystemUiVisibility(getActivity().getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * 获取大分类
     */
    public void getProsTypeBig() {
        RequestParams params = HttpUrl.getParams(getActivity(), "https://api.shop.example/qr-consumer-homepage/homepageserver/homepage/getProsTypeBig");
        Log.e("zjz_getProsTypeBig", "https://api.shop.example/qr-consumer-homepage/homepageserver/homepage/getProsTypeBig");
        HttpConnect.getConnect(params, new HttpCallBack(getActivity()) {
            @Override
            public void onSuccess(String result) {
                // A successful response resets the retry flag, so a later failure may again retry
                // once.
                typeRetried = false;
                // The data field is parsed as a category list only when setMsgCode accepts the
                // response.
                if (HttpUrl.setMsgCode(getActivity(), result)) {
                    String data = JsonUtil.getFieldValue(result, "data");
                    List<sysHotSearchBean> list = JsonUtil.parseJsonToList(data, new TypeToken<List<sysHotSearchBean>>() {
                    }.getType());

                    // Each category becomes a tab labelled with its genre name, placed after the
                    // hot tab; for example, three categories produce tabs 0 to 3.
                    for (int i = 0; i < list.size(); i++) {
                        QMUITabSegment.Tab tab = new QMUITabSegment.Tab(list.get(i).getGenreName());
                        qmui_tab.addTab(tab);
                    }
                    int indicatorHeight = getResources().getDimensionPixelSize(R.dimen.qmui_tab_segment_indicator_height);
                    GradientDrawable indicator = (GradientDrawable) ContextCompat.getDrawable(getActivity(), R.drawable.qmui_indicator_round_shape);
                    // The indicator drawable is given a fixed width of 10 pixels, with its height
                    // taken from the QMUI dimension.
                    indicator.setSize(10, indicatorHeight);
                    qmui_tab.setIndicatorDrawable(indicator);

                    qmui_tab.notifyDataChanged();//更新
                    qmui_tab.selectTab(0);//选中首个试图

                    //首位为热门，大类依次排在其后
                    for (int i = 0; i < list.size(); i++) {
                        // Category i goes to pager position i + 1, so two categories give [hot,
                        // cat0, cat1], matching the tabs; each OtherFragment receives the genre
                        // number and the genre id converted to a string.
                        fragmentList.add(i + 1, new OtherFragment(list.get(i).getGenreNo(), list.get(i).getGenreId() + ""));
                    }
                    pagerAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                PageUtils.showLog("请求超时~~1122");
                // A first failure while still attached sends one new request with the flag set; a
                // second failure, or a failure after detaching, resets the flag and gives up.
                if (!typeRetried && isAdded()) {
                    typeRetried = true;
                    getProsTypeBig();
                } else {
                    typeRetried = false;
                }
            }
        });
    }
}
