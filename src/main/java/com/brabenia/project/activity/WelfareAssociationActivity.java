/*
 * Shows a single WelfareAssociationFragment inside a ViewPager through NoTitlePagerAdapter,
 * starting on page 0; the activity itself handles no events.
 */
package com.brabenia.project.activity;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.brabenia.project.R;
import com.brabenia.project.adapter.NoTitlePagerAdapter;
import com.brabenia.project.fragment.WelfareAssociationFragment;
import com.brabenia.project.utils.Global;
import com.shenl.utils.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 福利协会页面
 */
public class WelfareAssociationActivity extends BaseActivity {


    private ViewPager viewPager;

    @Override
    protected int initLayout() {
        // Sets white status-bar text inside initLayout, before the layout resource is returned for
        // use.
        Global.setStatusTextWhite(this);
        return R.layout.activity_welfareassociation;
    }

    @Override
    public void initView() {
        viewPager = findViewById(R.id.viewPager);
    }

    @Override
    public void initData() {
        List<Fragment> fragments = new ArrayList<>();
        // List order is page order; this list holds one page, so the pager never swipes to
        // another.
        fragments.add(new WelfareAssociationFragment());
        viewPager.setAdapter(new NoTitlePagerAdapter(getSupportFragmentManager(), fragments));
        viewPager.setCurrentItem(0);

        StopNewWorkReceiver();
    }

    @Override
    public void initEvent() {

    }
}
