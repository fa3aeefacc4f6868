/*
 * Builds a tabbed screen whose pages come from a server menu list of type 31. getData fetches the
 * menu, styles the tab segment, and keeps only entries whose menu number is one of three known
 * codes, adding a routed fragment and a fixed title for each. The titles are stored in pageTitles
 * before the pager adapter is created, and the adapter's getPageTitle reads them by position. The
 * ViewPager is given its adapter before the tab segment is bound to it, so the tabs are built from
 * the adapter's titles.
 */
package com.brabenia.project.activity;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.reflect.TypeToken;
import com.qmuiteam.qmui.widget.QMUITabSegment;
import com.brabenia.project.R;
import com.brabenia.project.bean.sysIconMenuBean;
import com.brabenia.project.utils.HttpUrl;
import com.brabenia.project.utils.Router;
import com.shenl.utils.MyCallback.HttpCallBack;
import com.shenl.utils.MyUtils.JsonUtil;
import com.shenl.utils.activity.BaseFragmentActivity;
import com.shenl.utils.http.HttpConnect;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class FinancialSupermarketActivity extends BaseFragmentActivity {
    private TextView tv_pageTitle;
    private QMUITabSegment qmui_tab;
    private ViewPager viewPager;
    /**
     * Titles for the pager, replaced in getData and read by HaveTitlePagerAdapter.getPageTitle; it
     * stays empty until the menu reply arrives.
     */
    private List<String> pageTitles = new ArrayList<>();

    @Override
    public void initView() {
        tv_pageTitle = findViewById(R.id.tv_pageTitle);
        qmui_tab = findViewById(R.id.qmui_title);
        viewPager = findViewById(R.id.viewPager);
    }

    @Override
    public void initData() {
        // The shared page title view is hidden; the tab segment takes its place as the header.
        tv_pageTitle.setVisibility(View.GONE);

        getData();
    }

    private void getData() {
        // Request for the menu entries of type 31, which decide which pages the screen shows.
        RequestParams params = HttpUrl.getParams(this, "https://m.mall.example/qr-consumer-homepage/homepageserver/homepage/getSysIconMenu?type=31");
        Log.e("zjz_zzz", "https://m.mall.example/qr-consumer-homepage/homepageserver/homepage/getSysIconMenu?type=31");
        HttpConnect.getConnect(params, new HttpCallBack(this) {
            @Override
            public void onSuccess(String results) {
                StopNewWorkReceiver();
                if (HttpUrl.setMsgCode(FinancialSupermarketActivity.this, results)) {
                    String data = JsonUtil.getFieldValue(results, "data");
                    List<sysIconMenuBean> menuBeans = JsonUtil.parseJsonToList(data, new TypeToken<List<sysIconMenuBean>>() {
                    }.getType());


                    //QMUI线
                    qmui_tab.setVisibility(View.VISIBLE);
                    // Clearing the tab segment first lets it be rebuilt from scratch whenever a
                    // menu reply is handled.
                    qmui_tab.reset();
                    qmui_tab.setMode(QMUITabSegment.MODE_FIXED);
                    qmui_tab.setHasIndicator(true);
                    qmui_tab.setIndicatorPosition(false);
                    qmui_tab.setIndicatorWidthAdjustContent(true);
                    qmui_tab.setDefaultSelectedColor(ContextCompat.getColor(FinancialSupermarketActivity.this, R.color.themeTitle));
                    qmui_tab.setDefaultNormalColor(Color.parseColor("#242424"));
                    qmui_tab.setTypefaceProvider(new QMUITabSegment.TypefaceProvider() {
                        @Override
                        public boolean isNormalTabBold() {
                            return false;
                        }

                        @Override
                        public boolean isSelectedTabBold() {
                            return true;
                        }
                    });

                    int indicatorHeight = getResources().getDimensionPixelSize(R.dimen.qmui_tab_segment_indicator_height);
                    GradientDrawable indicatorDrawable = (GradientDrawable) ContextCompat.getDrawable(FinancialSupermarketActivity.this, R.drawable.qmui_indicator_round_shape);
                    // The indicator is drawn as a fixed 10 px wide bar with the height taken from
                    // the tab segment dimension resource.
                    indicatorDrawable.setSize(10, indicatorHeight);
                    qmui_tab.setIndicatorDrawable(indicatorDrawable);

                    // 调用notifyDataChanged()进行配置生效
                    qmui_tab.notifyDataChanged();

                    List<Fragment> fragmentList = new ArrayList<>();
                    List<String> titleList = new ArrayList<>();
                    // Menu entries with any other number are skipped, so the page count can be
                    // smaller than the menu size; pages and titles are added together, keeping
                    // index i of both lists matched, e.g. menus 3100003 then 3100001 give pages in
                    // that order.
                    for (int i = 0; i < menuBeans.size(); i++) {
                        sysIconMenuBean iconMenuBean = menuBeans.get(i);
                        if ("3100001".equals(iconMenuBean.getMenuNo())) {
                            fragmentList.add(Router.getRouterFragment("Xyk_Fragment"));
                            titleList.add("信用卡");
                        } else if ("3100002".equals(iconMenuBean.getMenuNo())) {
                            fragmentList.add(Router.getRouterFragment("Dk_Fragment"));
                            titleList.add("贷款");
                        } else if ("3100003".equals(iconMenuBean.getMenuNo())) {
                            fragmentList.add(Router.getRouterFragment("Bx_Fragment"));
                            titleList.add("保险");
                        }
                    }

                    // Assigned before the adapter is created so getPageTitle already sees the
                    // matching titles.
                    pageTitles = titleList;
                    viewPager.setAdapter(new HaveTitlePagerAdapter(getSupportFragmentManager(), fragmentList));
                    // A limit of 3 keeps all pages alive when swiping, since at most three codes
                    // are recognised.
                    viewPager.setOffscreenPageLimit(3);
                    qmui_tab.selectTab(0);

                    //先设置viewpager，再绑定tab指示器
                    qmui_tab.setupWithViewPager(viewPager);
                }
            }
        });
    }

    @Override
    public void initEvent() {

    }

    @Override
    protected int initLayout() {
        return R.layout.activity_financialsupermarket;
    }

    //带标题的页面适配器
    public class HaveTitlePagerAdapter extends FragmentPagerAdapter {
        /**
         * Pages in the same order as pageTitles, as built in getData.
         */
        private List<Fragment> fragmentList;

        public HaveTitlePagerAdapter(FragmentManager fm, List<Fragment> listFrg) {
            super(fm);
            this.fragmentList = listFrg;
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        /**
         * Titles are collected alongside the pages, so each title matches the page at the same
         * position. Positions without a recorded title get an empty title.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            if (position < pageTitles.size()) {
                return pageTitles.get(position);
            }
            return "";
        }

    }
}
