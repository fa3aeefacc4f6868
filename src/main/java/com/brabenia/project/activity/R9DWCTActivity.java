/*
 * Shows one of several product listing screens picked by the int "title" extra, which is compared
 * with ConstantUtil constants to choose an endpoint path, a header style and whether the radio
 * group or the tab bar is shown. Each known title puts an R9DWCTFragment into fl_content through
 * Fragment_Secter, passing the path, the title and that variant's filters. Tab names come from the
 * "cids" JSON extra, except for WPHH, which builds two fixed tabs. A radio or tab change replaces
 * the fragment with one built from the new filter; only the first fragment gets the "data" extra.
 */
package com.brabenia.project.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.reflect.TypeToken;
import com.qmuiteam.qmui.widget.QMUITabSegment;
import com.brabenia.project.R;
import com.brabenia.project.bean.TypeBean;
import com.brabenia.project.fragment.R9DWCTFragment;
import com.brabenia.project.utils.ConstantUtil;
import com.brabenia.project.utils.DensityUtil;
import com.brabenia.project.utils.Global;
import com.shenl.utils.MyUtils.JsonUtil;
import com.shenl.utils.activity.BaseFragmentActivity;

import java.util.ArrayList;
import java.util.List;

public class R9DWCTActivity extends BaseFragmentActivity {
    private ImageView iv_back, iv_pageTitle, iv_title_bg;
    private TextView tv_pageTitle, tv_tit;
    private RadioGroup rg_type;
    private View rl_header;
    private QMUITabSegment qmui_tab;
    /**
     * url holds the endpoint path picked in initData; type is the RMBD radio filter and starts as
     * "1", matching the button checked there.
     */
    private String url = "", type = "1";
    /**
     * The "title" extra, kept because both listeners branch on it as initData does.
     */
    private int title;
    /**
     * The two fixed WPHH tabs; a tab index selects the entry at the same index here.
     */
    private List<TypeBean> wphhTypeBeanList;
    /**
     * Tabs parsed from "cids"; the BY99 and DHSP branches and their tab handlers read it by tab
     * index, so those variants need a non-empty "cids".
     */
    private List<TypeBean> menu;

    @Override
    protected int initLayout() {
        // The status bar text turns white before the layout is returned, to go with the white back
        // icon and title set in initData.
        Global.setStatusTextWhite(R9DWCTActivity.this);
        return R.layout.activity_r9dwcta;
    }

    @Override
    public void initView() {
        iv_back = findViewById(R.id.iv_back);
        tv_pageTitle = findViewById(R.id.tv_pageTitle);
        iv_title_bg = findViewById(R.id.iv_title_bg);
        iv_pageTitle = findViewById(R.id.iv_pageTitle);
        rl_header = findViewById(R.id.rl_header);
        rg_type = findViewById(R.id.rg_type);
        qmui_tab = findViewById(R.id.qmui_tab);
        tv_tit = findViewById(R.id.tv_tit);
    }

    @Override
    public void initData() {
        iv_back.setImageResource(R.mipmap.left_white);
        tv_pageTitle.setTextColor(Color.WHITE);
        Bundle extras = getIntent().getExtras();
        title = extras.getInt("title");
        String cids = extras.getString("cids");
        String data = extras.getString("data");
        // Each title constant sets its own path; a title matching none leaves url empty, and since
        // no branch below matches either, no fragment is added.
        if (title == ConstantUtil.RMBD_TITLE) {
            url = "goods/getTopListGoods";
        }
        if (title == ConstantUtil.WPHH_TITLE) {
            url = "goods/getGoodGoods";
        }
        if (title == ConstantUtil.CLF_TITLE) {
            url = "goods/getPowerFlowFan";
        }
        if (title == ConstantUtil.TTTJ_TITLE) {
            url = "goods/getPreferential";
        }
        if (title == ConstantUtil.BY99_TITLE) {
            url = "goods/get9yuan9Goods";
        }
        if (title == ConstantUtil.DHSP_TITLE) {
            url = "goods/getShakingVideosGoods";
        }
        // Tabs are built only for a non-empty "cids"; tab i shows menu.get(i)'s label and tab 0 is
        // selected, so tab index and menu index match.
        if (!TextUtils.isEmpty(cids)) {
            menu = JsonUtil.parseJsonToList(cids, new TypeToken<List<TypeBean>>() {
            }.getType());
            qmui_tab.reset();
            qmui_tab.setMode(QMUITabSegment.MODE_SCROLLABLE);
            qmui_tab.setHasIndicator(true);
            qmui_tab.setIndicatorPosition(false);
            qmui_tab.setIndicatorWidthAdjustContent(true);
            qmui_tab.setDefaultSelectedColor(Color.parseColor("#ffffff"));
            qmui_tab.setDefaultNormalColor(Color.parseColor("#ffffff"));
            qmui_tab.setTabTextSize(DensityUtil.dip2px(this, 14));
            // Only the selected tab's label is bold.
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
            for (int i = 0; i < menu.size(); i++) {
                qmui_tab.addTab(new QMUITabSegment.Tab(menu.get(i).getDictLabel()));
            }
            qmui_tab.selectTab(0);
        }
        if (title == ConstantUtil.RMBD_TITLE) {
            tv_pageTitle.setText("热门榜单");
            // The ranking variant hides the tab bar and uses the radio group instead; its first
            // fragment gets type "1" and the "data" extra.
            rg_type.setVisibility(View.VISIBLE);
            rg_type.check(R.id.rb_ssxlb);
            iv_title_bg.setVisibility(View.VISIBLE);
            rl_header.setBackgroundColor(ContextCompat.getColor(this, R.color.qmui_config_color_transparent));
            iv_pageTitle.setVisibility(View.VISIBLE);
            qmui_tab.setVisibility(View.GONE);
            Fragment_Secter(R.id.fl_content, R9DWCTFragment.newInstance(url, "", type, "", data, title));
        } else if (title == ConstantUtil.WPHH_TITLE) {
            rl_header.setBackgroundColor(ContextCompat.getColor(this, R.color.themeTitle));
            tv_pageTitle.setText("王牌好货");
            tv_tit.setVisibility(View.GONE);
            // The reset drops any tabs built from "cids" and replaces them with two tabs, each
            // made from the first two entries of a ConstantUtil array.
            qmui_tab.reset();
            qmui_tab.setMode(QMUITabSegment.MODE_SCROLLABLE);
            qmui_tab.setHasIndicator(true);
            qmui_tab.setIndicatorPosition(false);
            qmui_tab.setIndicatorWidthAdjustContent(true);
            qmui_tab.setDefaultSelectedColor(Color.parseColor("#ffffff"));
            qmui_tab.setDefaultNormalColor(Color.parseColor("#ffffff"));
            wphhTypeBeanList = new ArrayList<>();
            wphhTypeBeanList.add(new TypeBean(ConstantUtil.tbArray[0], ConstantUtil.tbArray[1]));
            wphhTypeBeanList.add(new TypeBean(ConstantUtil.jdArray[0], ConstantUtil.jdArray[1]));
            for (int i = 0; i < wphhTypeBeanList.size(); i++) {
                qmui_tab.addTab(new QMUITabSegment.Tab(wphhTypeBeanList.get(i).getDictLabel()));
            }
            qmui_tab.selectTab(0);
            qmui_tab.notifyDataChanged();
            qmui_tab.setVisibility(View.VISIBLE);
            // The first fragment gets the first fixed tab's value with an empty type, while later
            // tab changes pass type "0".
            Fragment_Secter(R.id.fl_content, R9DWCTFragment.newInstance(url, "", "", wphhTypeBeanList.get(0).getDictValue(), data, title));
        } else if (title == ConstantUtil.CLF_TITLE) {
            rl_header.setBackgroundColor(ContextCompat.getColor(this, R.color.themeTitle));
            tv_pageTitle.setText("潮流范");
            qmui_tab.setVisibility(View.GONE);
            tv_tit.setVisibility(View.VISIBLE);
            tv_tit.setText("精选当下时尚和流行趋势的商品!");
            Fragment_Secter(R.id.fl_content, R9DWCTFragment.newInstance(url, "", "", "", data, title));
        } else if (title == ConstantUtil.TTTJ_TITLE) {
            rl_header.setBackgroundColor(ContextCompat.getColor(this, R.color.themeTitle));
            tv_pageTitle.setVisibility(View.GONE);
            iv_pageTitle.setVisibility(View.VISIBLE);
            iv_pageTitle.setImageResource(R.mipmap.tttj);
            qmui_tab.setVisibility(View.GONE);
            tv_tit.setVisibility(View.VISIBLE);
            tv_tit.setText("精选全网优质特惠宝贝!");
            Fragment_Secter(R.id.fl_content, R9DWCTFragment.newInstance(url, "", "", "", data, title));
        } else if (title == ConstantUtil.BY99_TITLE) {
            rl_header.setBackgroundColor(ContextCompat.getColor(this, R.color.themeTitle));
            tv_pageTitle.setVisibility(View.GONE);
            iv_pageTitle.setVisibility(View.VISIBLE);
            iv_pageTitle.setImageResource(R.mipmap.by99);
            tv_tit.setVisibility(View.GONE);
            rg_type.setVisibility(View.GONE);
            qmui_tab.setVisibility(View.VISIBLE);
            // Opens on the first "cids" tab's value plus the second entry of tbArray; the tab bar
            // was already filled above.
            Fragment_Secter(R.id.fl_content, R9DWCTFragment.newInstance(url, menu.get(0).getDictValue(), "", ConstantUtil.tbArray[1], data, title));
        } else if (title == ConstantUtil.DHSP_TITLE) {
            rl_header.setBackgroundColor(ContextCompat.getColor(this, R.color.themeTitle));
            tv_pageTitle.setText("抖货视频");
            qmui_tab.setVisibility(View.VISIBLE);
            // Like BY99 but without the tbArray value.
            Fragment_Secter(R.id.fl_content, R9DWCTFragment.newInstance(url, menu.get(0).getDictValue(), "", "", data, title));
        }
    }

    @Override
    public void initEvent() {
        rg_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each radio button maps to a type from "1" to "4"; an unlisted id keeps the
                // previous type, and the fragment is rebuilt either way with empty "data".
                switch (checkedId) {
                    case R.id.rb_ssxlb:
                        type = "1";
                        break;
                    case R.id.rb_24xsbkb:
                        type = "2";
                        break;
                    case R.id.rb_ssrqb:
                        type = "3";
                        break;
                    case R.id.rb_ssrmb:
                        type = "4";
                        break;
                }
                Fragment_Secter(R.id.fl_content, R9DWCTFragment.newInstance(url, "", type, "", "", title));
            }
        });

        qmui_tab.addOnTabSelectedListener(new QMUITabSegment.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int index) {
                // Only variants whose tab bar is filled react here; CLF and TTTJ change nothing on
                // a tab event.
                if (title == ConstantUtil.RMBD_TITLE) {
                    Fragment_Secter(R.id.fl_content, R9DWCTFragment.newInstance(url, "", type, "", "", title));
                }
                if (title == ConstantUtil.WPHH_TITLE) {
                    TypeBean typeBean = wphhTypeBeanList.get(index);
                    // Example: tapping index 1 in WPHH picks the entry built from jdArray and
                    // passes type "0" with its value.
                    Fragment_Secter(R.id.fl_content, R9DWCTFragment.newInstance(url, "", "0", typeBean.getDictValue(), "", title));
                }
                if (title == ConstantUtil.BY99_TITLE) {
                    Fragment_Secter(R.id.fl_content, R9DWCTFragment.newInstance(url, menu.get(index).getDictValue(), "", ConstantUtil.tbArray[1], "", title));
                }
                if (title == ConstantUtil.DHSP_TITLE) {
                    Fragment_Secter(R.id.fl_content, R9DWCTFragment.newInstance(url, menu.get(index).getDictValue(), "", "", "", title));
                }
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

    @Override
    public void Fragment_Secter(int fl_content, Fragment fragment) {
        FragmentManager manager = getSupportFragmentManager();//初始化fragment管理器
        FragmentTransaction transaction = manager.beginTransaction();//开始一个事务
        // replace removes whatever fragment fl_content held, so only the newest one is shown;
        // commit schedules the change instead of running it at once.
        transaction.replace(fl_content, fragment);//将布局文件内容跟Fragment混合在一起
        transaction.commit();
        StopNewWorkReceiver();
    }

    @Override
    protected void onDestroy() {
        // Both caches are cleared after super.onDestroy, as the screen goes away.
        super.onDestroy();
        // 清除内存缓存
        Global.clearMemoryCache(R9DWCTActivity.this);
        // 清除磁盘缓存
        Global.clearDiskCache(R9DWCTActivity.this);
    }
}
