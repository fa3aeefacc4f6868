/*
 * Shows one page per event from a list passed in the intent, under a scrollable tab bar in the
 * same order. initData reads the start position and the serializable "list" extra, and builds one
 * tab per entry from its arrondi name. It then gives the pager an adapter that makes a
 * MotherBabyTimeFragment from each entry's event id. initEvent makes tab selection move the pager,
 * and the header, title and back icon are recoloured for the red background.
 */
package com.brabenia.project.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.qmuiteam.qmui.widget.QMUITabSegment;
import com.brabenia.project.R;
import com.brabenia.project.bean.sysArrondiEventBean;
import com.brabenia.project.fragment.MotherBabyTimeFragment;
import com.brabenia.project.utils.DensityUtil;
import com.brabenia.project.utils.Global;
import com.brabenia.project.view.NoScrollViewPager;
import com.shenl.utils.activity.BaseActivity;

import java.util.List;

public class MotherBabyTimeActivity extends BaseActivity {
    private QMUITabSegment qmui_tab;
    private NoScrollViewPager noScrollVP;
    private List<sysArrondiEventBean> eventList;

    @Override
    protected int initLayout() {
        // Called before the layout id is returned, alongside the red header colour set in
        // initView.
        Global.setStatusTextWhite(this);
        return R.layout.activity_motherbabytime;
    }

    @Override
    public void initView() {
        qmui_tab=findViewById(R.id.qmui_tab);
        noScrollVP=findViewById(R.id.noScrollVP);
        findViewById(R.id.rl_header).setBackgroundColor(Color.parseColor("#FA0837"));

    }

    @Override
    public void initData() {
        TextView tv_pageTitle=findViewById(R.id.tv_pageTitle);
        ImageView iv_back=findViewById(R.id.iv_back);
        tv_pageTitle.setText("母婴时光");
        tv_pageTitle.setTextColor(Color.parseColor("#ffffff"));
        iv_back.setImageResource(R.mipmap.left_white);


        // Both extras are required: position picks the first tab and page, and list supplies the
        // tabs and pages, so position must index into the list.
        Bundle bundle=getIntent().getExtras();
        int position=bundle.getInt("position");
        eventList= (List<sysArrondiEventBean>) bundle.getSerializable("list");

        qmui_tab.reset();
        qmui_tab.setMode(QMUITabSegment.MODE_SCROLLABLE);
        qmui_tab.setHasIndicator(true);
        qmui_tab.setIndicatorWidthAdjustContent(true);//指示器跟内容一样宽
        qmui_tab.setIndicatorPosition(false);//默认false底部
        qmui_tab.setIndicatorWidthAdjustContent(true);
        qmui_tab.setDefaultSelectedColor(Color.parseColor("#ffffff"));
        qmui_tab.setDefaultNormalColor(Color.parseColor("#ffffff"));
        qmui_tab.setTabTextSize(DensityUtil.dip2px(this,14));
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
        // Tab i and pager page i both come from eventList entry i, which keeps the listener's tab
        // index valid as a page index.
        for(int i=0;i<eventList.size();i++){
            qmui_tab.addTab(new QMUITabSegment.Tab(eventList.get(i).getArrondiName()));
        }

        // The tab bar and the pager both start at position. Later the pager follows the tab bar
        // through the listener added in initEvent.
        qmui_tab.selectTab(position);
        noScrollVP.setAdapter(new ViewPagerAdapter(getSupportFragmentManager()));
        noScrollVP.setCurrentItem(position);
    }

    @Override
    public void initEvent() {
        qmui_tab.addOnTabSelectedListener(new QMUITabSegment.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int index) {
                // After setup, this is the only place the pager changes; the tab index maps
                // straight to a page.
                noScrollVP.setCurrentItem(index);
            }

            @Override
            public void onTabUnselected(int index) {
                //this is implementation of QMUITabSegment.OnTabSelectedListener.
            }

            @Override
            public void onTabReselected(int index) {
                //this is implementation of QMUITabSegment.OnTabSelectedListener.
            }

            @Override
            public void onDoubleTap(int index) {
                //this is implementation of QMUITabSegment.OnTabSelectedListener.
            }
        });

    }

    /**
     * Pages are created on demand through getItem, and each gets only its entry's event id.
     */
    class ViewPagerAdapter extends FragmentStatePagerAdapter {

        public ViewPagerAdapter(@NonNull FragmentManager fm) {
            super(fm);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            long eventId=eventList.get(position).getEventId();
            return MotherBabyTimeFragment.newInstance(eventId);
        }

        @Override
        public int getCount() {
            // A null list gives no pages.
            return eventList==null?0: eventList.size();
        }
    }
}
