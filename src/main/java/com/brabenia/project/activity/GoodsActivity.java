/*
 * Shows one tab per goods category of the product passed in, with a page of goods for each
 * category. initData reads the title and proNo extras, styles the header and the tab bar, then
 * calls getData. getData fetches the categories and, if the response passes the code check, adds a
 * tab per category name and attaches the pager adapter. The tab labels and the adapter read the
 * same category list, so tab i and page i always refer to the same category. Selecting a tab moves
 * the pager, and the search icon opens a search screen limited to proNo.
 */
package com.brabenia.project.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.google.gson.reflect.TypeToken;
import com.qmuiteam.qmui.widget.QMUITabSegment;
import com.brabenia.project.R;
import com.brabenia.project.bean.sysHotSearchBean;
import com.brabenia.project.fragment.GoodsFragment;
import com.brabenia.project.utils.DensityUtil;
import com.brabenia.project.utils.Global;
import com.brabenia.project.utils.HttpUrl;
import com.brabenia.project.utils.Router;
import com.brabenia.project.view.NoScrollViewPager;
import com.shenl.utils.MyCallback.HttpCallBack;
import com.shenl.utils.MyUtils.JsonUtil;
import com.shenl.utils.MyUtils.PageUtils;
import com.shenl.utils.activity.BaseActivity;
import com.shenl.utils.http.HttpConnect;

import java.util.List;

public class GoodsActivity extends BaseActivity {
    private QMUITabSegment qmui_tab;
    private NoScrollViewPager noScrollVP;
    private Dialog pdialog;
    /**
     * Filled by getData and null until the response arrives; the adapter's count treats null as
     * zero pages.
     */
    private List<sysHotSearchBean> sysHotSearchList;
    private int pageNo = 1;
    /**
     * Product number from the launching intent; it is passed to every category page and to the
     * search screen.
     */
    private String proNo = "";

    @Override
    protected int initLayout() {
        // The status bar text is made white before the layout is returned, to match the red header
        // set in initView.
        Global.setStatusTextWhite(this);
        return R.layout.activity_goods;
    }

    @Override
    public void initView() {
        qmui_tab = findViewById(R.id.qmui_tab);
        noScrollVP = findViewById(R.id.noScrollVP);
        findViewById(R.id.rl_header).setBackgroundColor(Color.parseColor("#FA0837"));
    }

    private String title;
    /**
     * Assigned in initData and given its click listener in initEvent, so initEvent relies on
     * initData having run first.
     */
    private ImageView iv_desc;

    @Override
    public void initData() {
        Bundle bundle = getIntent().getExtras();
        title = (String) bundle.get("title");
        proNo = (String) bundle.get("proNo");
        TextView tv_title = findViewById(R.id.tv_pageTitle);
        tv_title.setText(title);
        tv_title.setLetterSpacing(0.1f);
        tv_title.setTextColor(Color.parseColor("#ffffff"));
        ((ImageView) findViewById(R.id.iv_back)).setImageResource(R.mipmap.left_white);
        iv_desc = findViewById(R.id.iv_desc);
        iv_desc.setVisibility(View.VISIBLE);
        iv_desc.setImageResource(R.mipmap.search_white);
        // The tab bar is reset and styled here before getData adds any tabs, because tabs come
        // only from the network response.
        qmui_tab.reset();
        qmui_tab.setMode(QMUITabSegment.MODE_SCROLLABLE);
        qmui_tab.setHasIndicator(true);
        qmui_tab.setIndicatorPosition(false);
        qmui_tab.setIndicatorWidthAdjustContent(true);
        qmui_tab.setDefaultSelectedColor(Color.parseColor("#ffffff"));
        qmui_tab.setDefaultNormalColor(Color.parseColor("#ffffff"));
        // The 14 dp text size is converted to pixels before it is handed to the tab bar.
        qmui_tab.setTabTextSize(DensityUtil.dip2px(this, 14.0f));
        // Only the selected tab is drawn bold, and both states use white text, so boldness is the
        // only visible difference between them.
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
        getData();
    }

    @Override
    public void initEvent() {
        qmui_tab.addOnTabSelectedListener(new QMUITabSegment.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int index) {
                // Tabs drive the pager in one direction only; nothing here moves the tab bar when
                // the pager's page changes.
                noScrollVP.setCurrentItem(index);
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
        //搜索
        iv_desc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // An empty keyword together with proNo opens the search screen with no preset
                // query, limited to this product.
                bundle.putString("keyword", "");
                bundle.putString("proNo", proNo);
                openActivity(Router.getRouterActivity("SearchGoodActivity"), bundle);
            }
        });
    }

    public void getData() {
        // The loading dialog stays up until onFinished dismisses it.
        pdialog = PageUtils.showDialog(this, 6);
        HttpConnect.getConnect(HttpUrl.getParams(this,
                "https://m.shop.example/qr-consumer-homepage/homepageserver/homepage/getProsTypeBig"),
                new HttpCallBack(this) {
                    @Override
                    public void onSuccess(String json) {
                        // Nothing is built unless setMsgCode accepts the response.
                        if (HttpUrl.setMsgCode(GoodsActivity.this, json)) {
                            String data = JsonUtil.getFieldValue(json, "data");
                            sysHotSearchList = (List<sysHotSearchBean>) JsonUtil.parseJsonToList(data, new TypeToken<List<sysHotSearchBean>>() {
                            }.getType());
                            // An empty category list leaves the tab bar and the pager without
                            // content.
                            if (sysHotSearchList.size() != 0) {
                                for (int i = 0; i < sysHotSearchList.size(); i++) {
                                    qmui_tab.addTab(new QMUITabSegment.Tab(sysHotSearchList.get(i).getGenreName()));
                                }
                                // Tab 0 and page 0 are selected together, so the highlighted tab
                                // matches the page shown.
                                qmui_tab.selectTab(0);
                                // The adapter is created only after the list is filled, so getItem
                                // and getCount read the finished list.
                                noScrollVP.setAdapter(new ViewPagerAdapter(getSupportFragmentManager()));
                                noScrollVP.setCurrentItem(0);
                            }
                        }
                    }

                    @Override
                    public void onFinished() {
                        // Dismisses the dialog opened at the start of getData; the null check
                        // covers the case where no dialog was stored.
                        if (pdialog != null) {
                            pdialog.dismiss();
                        }
                    }
                });
    }

    /**
     * Builds each page on demand from the shared category list. Page i becomes a goods fragment
     * for category i, keyed by proNo and that category's genre number and genre id. Because this
     * is a state pager adapter, the fragment manager can drop pages and recreate them as the user
     * moves between them.
     */
    class ViewPagerAdapter extends FragmentStatePagerAdapter {
        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            sysHotSearchBean bean = sysHotSearchList.get(position);
            return GoodsFragment.newInstance(proNo, bean.getGenreNo(), bean.getGenreId());
        }

        @Override
        public int getCount() {
            return sysHotSearchList == null ? 0 : sysHotSearchList.size();
        }
    }
}
