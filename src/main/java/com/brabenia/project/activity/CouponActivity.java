/*
 * Builds a coupon centre screen. It styles a fixed tab bar, then requests the coupon types from
 * the server. On a good response it adds one tab per type and fills a swipe-free pager with one
 * fragment for each of the first four types. After that, tab selection drives which page the pager
 * shows. The tab bar, the pager and fragmentList are set up in getData and then shared with the
 * tab listener from initEvent.
 */
package com.brabenia.project.activity;

import android.graphics.Color;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.gson.reflect.TypeToken;
import com.qmuiteam.qmui.widget.QMUITabSegment;
import com.brabenia.project.R;
import com.brabenia.project.adapter.NoTitlePagerAdapter;
import com.brabenia.project.bean.TypeBean;
import com.brabenia.project.fragment.CouponElseFragment;
import com.brabenia.project.fragment.CouponWgFragment;
import com.brabenia.project.utils.DensityUtil;
import com.brabenia.project.utils.HttpUrl;
import com.brabenia.project.view.NoScrollViewPager;
import com.shenl.utils.MyCallback.HttpCallBack;
import com.shenl.utils.MyUtils.JsonUtil;
import com.shenl.utils.activity.BaseActivity;
import com.shenl.utils.http.HttpConnect;

import java.util.ArrayList;
import java.util.List;

/**
 * * Describe：领券中心
 */
public class CouponActivity extends BaseActivity {

    private TextView tv_pageTitle;
    private RelativeLayout rl_tab;
    private QMUITabSegment qmui_tab;
    private NoScrollViewPager noScrollVP;

    /**
     * Pages in tab order: index 0 is the CouponWgFragment page and indexes 1 to 3 are
     * CouponElseFragment pages, so tab index equals page index.
     */
    List<Fragment> fragmentList = new ArrayList<>();

    @Override
    public void initView() {
        tv_pageTitle = findViewById(R.id.tv_pageTitle);
        rl_tab = findViewById(R.id.rl_tab);
        qmui_tab = findViewById(R.id.qmui_tab);
        noScrollVP = findViewById(R.id.noScrollVP);
    }

    @Override
    public void initData() {
        tv_pageTitle.setText("领券中心");

        // Clears any earlier tabs and settings before the bar is configured again.
        qmui_tab.reset();
        qmui_tab.setMode(QMUITabSegment.MODE_FIXED);
        qmui_tab.setHasIndicator(true);
        qmui_tab.setIndicatorPosition(false);
        qmui_tab.setIndicatorWidthAdjustContent(true);
        qmui_tab.setDefaultSelectedColor(ContextCompat.getColor(this,R.color.themeTitle));
        // The size is given in pixels, so 14 dp is converted first; on a 3x screen that is 42 px.
        qmui_tab.setTabTextSize(DensityUtil.dip2px(this,14));
        // Only the selected tab's label is drawn bold.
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

        // Tabs are not added here; they appear only after the coupon types arrive.
        getData();
    }

    @Override
    public void initEvent() {
        qmui_tab.addOnTabSelectedListener(new QMUITabSegment.OnTabSelectedListener() {

            @Override
            public void onDoubleTap(int index) {

            }

            @Override
            public void onTabUnselected(int index) {

            }

            @Override
            public void onTabReselected(int index) {

            }

            @Override
            public void onTabSelected(int index) {
                // The tab index is used directly as the page index, which relies on fragmentList
                // matching the tab order.
                noScrollVP.setCurrentItem(index);
            }
        });
    }


    private void getData(){
        HttpConnect.getConnect(HttpUrl.getParams(this,"https://m.shop.example/qr-consumer-homepage/homepageserver/homepage/getCoupons"), new HttpCallBack(this) {

            @Override
            public void onSuccess(String s) {
                // Tabs and pages are built only when setMsgCode accepts the response.
                if(HttpUrl.setMsgCode(CouponActivity.this,s)){
                    StopNewWorkReceiver();
                    rl_tab.setBackgroundColor(Color.WHITE);

                    // couponType is a list of dictionary entries; each label names a tab and each
                    // value is passed to that tab's fragment.
                    List<TypeBean> dictList = JsonUtil.parseJsonToList(JsonUtil.getFieldValue(s,"couponType"),new TypeToken<List<TypeBean>>() {}.getType());
                    for (int i = 0; i < dictList.size(); i++){
                        QMUITabSegment.Tab tab = new QMUITabSegment.Tab(dictList.get(i).getDictLabel());
                        qmui_tab.addTab(tab);
                    }

                    // Requires at least four coupon types; get(3) throws when fewer come back.
                    fragmentList.add(CouponWgFragment.newInstance(dictList.get(0).getDictValue()));
                    fragmentList.add(CouponElseFragment.newInstance(dictList.get(1).getDictValue()));
                    fragmentList.add(CouponElseFragment.newInstance(dictList.get(2).getDictValue()));
                    fragmentList.add(CouponElseFragment.newInstance(dictList.get(3).getDictValue()));
                    noScrollVP.setAdapter(new NoTitlePagerAdapter(getSupportFragmentManager(),fragmentList));
                    // A limit of 4 keeps all four pages alive, so switching tabs does not rebuild
                    // a fragment.
                    noScrollVP.setOffscreenPageLimit(4);
                    // Selects the first tab once the tabs and the adapter exist.
                    qmui_tab.selectTab(0);
                }
            }
        });
    }


    @Override
    protected int initLayout() {
        return R.layout.activity_coupon;
    }

}
