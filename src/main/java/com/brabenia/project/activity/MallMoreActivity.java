/*
 * Shows a "更多商城" page whose tabs and pages are built from categories fetched from the server.
 * getMallMore parses the tradeClass list into typeBeanList and adds one tab per entry. It then
 * installs a pager adapter that creates one MallMoreFragment per entry from its dictValue.
 * typeBeanList is shared by the response callback and ViewPagerAdapter, so the adapter is set only
 * after the list is filled. Selecting a tab moves the pager to the same index.
 */
package com.brabenia.project.activity;

import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.google.gson.reflect.TypeToken;
import com.qmuiteam.qmui.widget.QMUITabSegment;
import com.brabenia.project.R;
import com.brabenia.project.bean.TypeBean;
import com.brabenia.project.fragment.MallMoreFragment;
import com.brabenia.project.utils.DensityUtil;
import com.brabenia.project.utils.HttpUrl;
import com.brabenia.project.view.NoScrollViewPager;
import com.shenl.utils.MyCallback.HttpCallBack;
import com.shenl.utils.MyUtils.JsonUtil;
import com.shenl.utils.activity.BaseActivity;
import com.shenl.utils.http.HttpConnect;

import java.util.List;

import org.xutils.http.RequestParams;

public class MallMoreActivity extends BaseActivity {
    private QMUITabSegment qmui_tab;
    private NoScrollViewPager noScrollVP;
    private List<TypeBean> typeBeanList;

    @Override
    protected int initLayout() {
        return R.layout.activity_mallmore;
    }

    @Override
    public void initView() {
        qmui_tab = findViewById(R.id.qmui_tab);
        noScrollVP = findViewById(R.id.noScrollVP);
    }

    @Override
    public void initData() {
        //设置标题
        TextView tv_pageTitle = findViewById(R.id.tv_pageTitle);
        tv_pageTitle.setText("更多商城");
        tv_pageTitle.setTextColor(ContextCompat.getColor(this, R.color.themeTitle2));
        //初始化顶部tab
        qmui_tab.reset();
        qmui_tab.setMode(QMUITabSegment.MODE_SCROLLABLE);
        qmui_tab.setHasIndicator(true);
        qmui_tab.setIndicatorPosition(false);
        qmui_tab.setIndicatorWidthAdjustContent(true);
        qmui_tab.setDefaultSelectedColor(ContextCompat.getColor(this, R.color.themeTitle));
        qmui_tab.setDefaultNormalColor(ContextCompat.getColor(this, R.color.themeTitle2));
        // The 15dp text size is converted to pixels before it is passed to the tab segment.
        qmui_tab.setTabTextSize(DensityUtil.dip2px(this, 15f));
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
        //执行方法
        getMallMore();
    }

    @Override
    public void initEvent() {
        qmui_tab.addOnTabSelectedListener(new QMUITabSegment.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int index) {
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
    }

    public void getMallMore() {
        RequestParams params = HttpUrl.getParams(this,
                "https://m.shop.example/qr-consumer-homepage/homepageserver/homepage/getMallMore");
        HttpConnect.getConnect(params, new HttpCallBack(this) {
            @Override
            public void onSuccess(String content) {
                if (HttpUrl.setMsgCode(MallMoreActivity.this, content)) {
                    StopNewWorkReceiver();
                    String tradeClass = JsonUtil.getFieldValue(content, "tradeClass");
                    typeBeanList = JsonUtil.parseJsonToList(tradeClass, new TypeToken<List<TypeBean>>() {
                    }.getType());
                    // Tabs are added in list order, so tab i and pager page i describe the same
                    // typeBeanList entry, and onTabSelected depends on that.
                    for (int i = 0; i < typeBeanList.size(); i++) {
                        qmui_tab.addTab(new QMUITabSegment.Tab(typeBeanList.get(i).getDictLabel()));
                    }
                    // notifyDataChanged makes the added tabs appear; selecting index 0 and setting
                    // pager item 0 start both views on the first category.
                    qmui_tab.notifyDataChanged();
                    qmui_tab.selectTab(0);
                    noScrollVP.setAdapter(new ViewPagerAdapter(getSupportFragmentManager()));
                    noScrollVP.setCurrentItem(0);
                }
            }
        });
    }

    /**
     * Builds a fresh MallMoreFragment for each position from that entry's dictValue. getCount
     * reports 0 while typeBeanList is still null, so the adapter never indexes a list that has not
     * arrived yet.
     */
    class ViewPagerAdapter extends FragmentStatePagerAdapter { //继承FragmentStatePagerAdapter
        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return MallMoreFragment.newInstance(typeBeanList.get(position).getDictValue());
        }

        @Override
        public int getCount() {
            return typeBeanList == null ? 0 : typeBeanList.size();
        }
    }
}
