/*
 * Shows three child pages in a pager that cannot be swiped, switched only by a scrollable tab
 * strip, plus a search button and an add button that open other activities for a result. initViews
 * binds the views, lazyInit styles the tabs and builds the pager with the three child fragments,
 * and initEvent links tab selection to the pager and the buttons to their activities.
 * onActivityResult sends a search title or a publish completion to whichever child is the current
 * page. The child fields are only set in lazyInit, so it must have run before a result comes back.
 */
package com.brabenia.project.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.qmuiteam.qmui.widget.QMUITabSegment;
import com.brabenia.project.R;
import com.brabenia.project.activity.FindSearchActivity;
import com.brabenia.project.adapter.NoTitlePagerAdapter;
import com.brabenia.project.utils.DensityUtil;
import com.brabenia.project.utils.Router;
import com.brabenia.project.view.LazyFragment;
import com.brabenia.project.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class FindFragment extends LazyFragment {
    private QMUITabSegment qmui_tab;
    private ImageView iv_search;
    private ImageView iv_add;
    private NoScrollViewPager noScrollVP;

    private Find_Fx_Fragment find_fx_fragment;
    private Find_Tc_Fragment find_tc_fragment;
    private Find_Qz_Fragment find_qz_fragment;

    /**
     * Request codes tell onActivityResult which launched activity a result belongs to.
     */
    private final static int REQUEST_PUBLISH=100;//定义一个请求码
    private final static int REQUEST_SEARCH=101;//定义一个请求码
    /**
     * Holds the index of the most recently selected tab; onTabSelected is the only place that
     * writes it.
     */
    private int type=0;

    private RelativeLayout rl_menu;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_find;
    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        qmui_tab = view.findViewById(R.id.qmui_tab);
        iv_search = view.findViewById(R.id.iv_search);
        iv_add = view.findViewById(R.id.iv_add);
        noScrollVP = view.findViewById(R.id.noScrollVP);
    }

    @Override
    public void lazyInit(View view, Bundle savedInstanceState) {
        // 先重置一下 TabSegment
        qmui_tab.reset();
        qmui_tab.setMode(QMUITabSegment.MODE_SCROLLABLE);
        //设置是否显示指示器
        qmui_tab.setHasIndicator(true);
        //设置指示器的位置
        qmui_tab.setIndicatorPosition(false);
        //设置指示器的长度自适应文字的宽度
        qmui_tab.setIndicatorWidthAdjustContent(true);
        //设置选中和未选中颜色
        qmui_tab.setDefaultSelectedColor(ContextCompat.getColor(getActivity(), R.color.themeTitle));
        qmui_tab.setDefaultNormalColor(Color.parseColor("#444444"));
        // 如果要修改未选中或者选中字体大小
        qmui_tab.setTabTextSize(DensityUtil.dip2px(getActivity(), 15));

        //这样设置之后，选中的时候为粗体，未选中的时候为普通字体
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
        // The tab order must match the fragment order below, because a tab index is used directly
        // as the pager item: tab 1 shows Find_Tc_Fragment.
        qmui_tab.addTab(new QMUITabSegment.Tab("发现"));
        qmui_tab.addTab(new QMUITabSegment.Tab("同城"));
        qmui_tab.addTab(new QMUITabSegment.Tab("关注"));

        //设置选中指示器的宽高
        int dimension = getResources().getDimensionPixelSize(R.dimen.qmui_tab_segment_indicator_height);
        // The cast requires the indicator drawable to be a GradientDrawable; setSize gives it a
        // width of 20 px and the height from the dimen resource.
        GradientDrawable indicator = (GradientDrawable) ContextCompat.getDrawable(getActivity(), R.drawable.qmui_indicator_round_shape);
        indicator.setSize(20, dimension);
        qmui_tab.setIndicatorDrawable(indicator);
        qmui_tab.selectTab(0);

        List<Fragment> fragmentList = new ArrayList<>();
        find_fx_fragment=new Find_Fx_Fragment();
        fragmentList.add(find_fx_fragment);
        find_tc_fragment=new Find_Tc_Fragment();
        fragmentList.add(find_tc_fragment);
        find_qz_fragment=new Find_Qz_Fragment();
        fragmentList.add(find_qz_fragment);
        // The child fragment manager ties the three pages to this fragment's lifecycle rather than
        // the activity's.
        noScrollVP.setAdapter(new NoTitlePagerAdapter(getChildFragmentManager(),fragmentList));
        noScrollVP.setCurrentItem(0);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs each time the fragment is shown again after being hidden: full screen is cleared
        // and a light status bar is requested so its icons draw dark, OR-ed in so the other system
        // UI flags stay.
        if (!hidden) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            View decorView = getActivity().getWindow().getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    @Override
    public void initEvent() {
        qmui_tab.addOnTabSelectedListener(new QMUITabSegment.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int index) {
                // Selecting tab 2 moves the pager to item 2; the add button is made visible on
                // every selection.
                type=index;
                iv_add.setVisibility(View.VISIBLE);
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

        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(),FindSearchActivity.class);
                // Launching from the fragment rather than the activity routes the result back to
                // this fragment's onActivityResult.
                startActivityForResult(intent,REQUEST_SEARCH);
            }
        });

        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The publish screen's class is looked up through Router by the name
                // "PublishActivity".
                Intent intent=new Intent(getActivity(), Router.getRouterActivity("PublishActivity"));
                startActivityForResult(intent,REQUEST_PUBLISH);
            }
        });
    }
    
    
    
    
    //------------------------------跳转其他类返回相应的数据--------------------------------//

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or other result codes are ignored.
        if (resultCode==Activity.RESULT_OK){
            if (requestCode==REQUEST_SEARCH){
                // With RESULT_OK, data is read without a null check, and only a non-null "title"
                // extra triggers a search.
                String title=data.getStringExtra("title");
                if (title!=null){
                    // The target is chosen by the pager's current item; any index outside 0 to 2
                    // does nothing.
                    int currentItem = noScrollVP.getCurrentItem();
                    if (currentItem==0){
                        find_fx_fragment.SearchResult(title);
                    }else if (currentItem==1){
                        find_tc_fragment.SearchResult(title);
                    }else if (currentItem==2){
                        find_qz_fragment.SearchResult(title);
                    }
                }
            }else if (requestCode==REQUEST_PUBLISH){
                // A publish result has no extras to read; the current page just reloads its list.
                int currentItem = noScrollVP.getCurrentItem();
                if (currentItem==0){
                    find_fx_fragment.publishResult();
                }else if (currentItem==1){
                    find_tc_fragment.publishResult();
                }else if (currentItem==2){
                    find_qz_fragment.publishResult();
                }
            }
        }
    }
}
