/*
 * Builds a flash-sale screen of five time-slot pages under a transparent header with an image
 * title. initData styles the header and calls getScareBuyingGoods. Its callback reads five slots
 * from timeField, creates one XsqgFragment per slot inside a NoTitlePagerAdapter, and adds one
 * custom tab per slot, with the middle tab selected. The tab listener from initEvent keeps the
 * pager position and tab styling in step with the selection. Global's memory and disk caches are
 * cleared after loading, on every tab selection and on destroy.
 */
package com.brabenia.project.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.reflect.TypeToken;
import com.brabenia.project.R;
import com.brabenia.project.adapter.NoTitlePagerAdapter;
import com.brabenia.project.bean.OtherShopListBean;
import com.brabenia.project.bean.TimeFieldBean;
import com.brabenia.project.fragment.XsqgFragment;
import com.brabenia.project.utils.Global;
import com.brabenia.project.utils.HttpUrl;
import com.brabenia.project.view.NoScrollViewPager;
import com.shenl.utils.MyCallback.HttpCallBack;
import com.shenl.utils.MyUtils.JsonUtil;
import com.shenl.utils.activity.BaseFragmentActivity;
import com.shenl.utils.http.HttpConnect;

import java.util.ArrayList;
import java.util.List;

public class XsqgActivity extends BaseFragmentActivity {
    private TextView tv_pageTitle;
    private ImageView iv_pageTitle,iv_back;
    private RelativeLayout rl_header;
    private TabLayout tabLayout;
    private NoScrollViewPager qmui_vp;
    private NoTitlePagerAdapter noTitlePagerAdapter;
    private List<Fragment> fragmentList;

    @Override
    protected int initLayout() {
        // Status bar text is switched to white while the layout is supplied, to suit the
        // transparent header set in initData.
        Global.setStatusTextWhite(this);
        return R.layout.activity_xsqg;
    }
    @Override
    public void initView() {
        tv_pageTitle = findViewById(R.id.tv_pageTitle);
        iv_pageTitle = findViewById(R.id.iv_pageTitle);
        iv_back = findViewById(R.id.iv_back);
        rl_header = findViewById(R.id.rl_header);
        tabLayout = findViewById(R.id.tabLayout);
        qmui_vp = findViewById(R.id.qmui_vp);
    }
    @Override
    public void initData() {
        // The text title is hidden and an image title shown instead, over a transparent header
        // with a white back arrow.
        tv_pageTitle.setVisibility(View.GONE);
        rl_header.setBackgroundColor(ContextCompat.getColor(this,R.color.qmui_config_color_transparent));
        iv_back.setImageResource(R.mipmap.left_white);
        iv_pageTitle.setVisibility(View.VISIBLE);
        iv_pageTitle.setImageResource(R.mipmap.xxqg);
        getScareBuyingGoods();
    }
    @Override
    public void initEvent() {
        //添加Tabs选择监听
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab and page indices match because both are built in the same order, 0 to 4, in
                // getScareBuyingGoods.
                int i = tab.getPosition();
                qmui_vp.setCurrentItem(i);
                // getCustomView returns the xsqg_tab view attached when the tab was built.
                View view = tab.getCustomView();
                TextView tv_time = view.findViewById(R.id.tv_time);
                tv_time.setTextAppearance(XsqgActivity.this,R.style.xsqgTabStyle);
                tv_time.setTextColor(Color.WHITE);
                TextView tv_state=view.findViewById(R.id.tv_state);
                tv_state.setBackground(getResources().getDrawable(R.drawable.tv_xsqg_state_shape));
                tv_state.setTextColor(getResources().getColor(R.color.themeTitle));
                Global.clearDiskCache(XsqgActivity.this);
                Global.clearMemoryCache(XsqgActivity.this);
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                TextView tv_time = view.findViewById(R.id.tv_time);
                tv_time.setTextAppearance(XsqgActivity.this,0);
                // Unselected tabs drop the selected style and use 0x99FFFFFF for both labels:
                // white at alpha 0x99, which is 153 of 255 or about 60%. The status label also
                // loses its background.
                tv_time.setTextColor(0x99FFFFFF);
                TextView tv_state=view.findViewById(R.id.tv_state);
                tv_state.setBackground(null);
                tv_state.setTextColor(0x99FFFFFF);
            }
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    public void getScareBuyingGoods(){
        HttpConnect.getConnect(HttpUrl.getParams(this,"https://m.shop.example/qr-consumer-homepage/homepageserver/goods/getScareBuyingGoods"), new HttpCallBack(this) {
            @Override
            public void onSuccess(String s) {
                StopNewWorkReceiver();
                // timeField is an object keyed "1" through "5", one entry per slot. Each entry is
                // parsed into a TimeFieldBean, whose value goes to the fragment and whose name
                // goes to the tab.
                String timeField=JsonUtil.getFieldValue(s,"timeField");
                String gData=JsonUtil.getFieldValue(s,"data");
                List<OtherShopListBean> goodslist=JsonUtil.parseJsonToList(gData,new TypeToken<List<OtherShopListBean>>() {}.getType());
                // With a null or empty goods list, no pages or tabs are created, but the caches
                // are still cleared below.
                if (goodslist!=null&&goodslist.size()>0){
                    TimeFieldBean timeFieldBean1=JsonUtil.parseJsonToBean(JsonUtil.getFieldValue(timeField,"1"),TimeFieldBean.class);
                    TimeFieldBean timeFieldBean2=JsonUtil.parseJsonToBean(JsonUtil.getFieldValue(timeField,"2"),TimeFieldBean.class);
                    TimeFieldBean timeFieldBean3=JsonUtil.parseJsonToBean(JsonUtil.getFieldValue(timeField,"3"),TimeFieldBean.class);
                    TimeFieldBean timeFieldBean4=JsonUtil.parseJsonToBean(JsonUtil.getFieldValue(timeField,"4"),TimeFieldBean.class);
                    TimeFieldBean timeFieldBean5=JsonUtil.parseJsonToBean(JsonUtil.getFieldValue(timeField,"5"),TimeFieldBean.class);
                    fragmentList=new ArrayList<>();
                    fragmentList.add(new XsqgFragment(timeFieldBean1.getValue(),"",1));
                    fragmentList.add(new XsqgFragment(timeFieldBean2.getValue(),"",2));
                    // Only the third slot's fragment receives the goods JSON fetched here. The
                    // other four get an empty string, and each fragment gets its slot number, 1 to
                    // 5.
                    fragmentList.add(new XsqgFragment(timeFieldBean3.getValue(),gData,3));
                    fragmentList.add(new XsqgFragment(timeFieldBean4.getValue(),"",4));
                    fragmentList.add(new XsqgFragment(timeFieldBean5.getValue(),"",5));
                    noTitlePagerAdapter = new NoTitlePagerAdapter(getSupportFragmentManager(), fragmentList);
                    qmui_vp.setAdapter(noTitlePagerAdapter);
                    qmui_vp.setCurrentItem(0);
                    // A limit of 5 exceeds the four neighbours any page can have, so all five
                    // fragments stay created once attached.
                    qmui_vp.setOffscreenPageLimit(5);
                    //Tabs初始化Item
                    for (int i=0;i<5;i++){
                        TabLayout.Tab tab=tabLayout.newTab();
                        View tab_view=View.inflate(XsqgActivity.this,R.layout.xsqg_tab,null);
                        TextView tv_time = tab_view.findViewById(R.id.tv_time);
                        TextView tv_state=tab_view.findViewById(R.id.tv_state);
                        tab.setCustomView(tab_view);
                        if (i==0){
                            tv_state.setText("已开抢");
                            tv_time.setText(timeFieldBean1.getName());
                            tabLayout.addTab(tab,false);
                        }else if (i==1){
                            tv_state.setText("已开抢");
                            tv_time.setText(timeFieldBean2.getName());
                            tabLayout.addTab(tab,false);
                        }else if (i==2){
                            tv_state.setText("抢购中");
                            tv_time.setText(timeFieldBean3.getName());
                            // Only index 2 is added as selected. If the initEvent listener is
                            // already registered, TabLayout dispatches onTabSelected, which moves
                            // the pager to page 2 and applies the selected style, overriding
                            // setCurrentItem(0) above.
                            tabLayout.addTab(tab,true);
                        }else if (i==3){
                            tv_state.setText("即将开抢");
                            tv_time.setText(timeFieldBean4.getName());
                            tabLayout.addTab(tab,false);
                        }else if (i==4){
                            tv_state.setText("即将开抢");
                            tv_time.setText(timeFieldBean5.getName());
                            tabLayout.addTab(tab,false);
                        }
                    }
                }
                Global.clearMemoryCache(XsqgActivity.this);
                Global.clearDiskCache(XsqgActivity.this);
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The fragment list and adapter references are dropped after the superclass teardown,
        // followed by the same cache clearing used elsewhere.
        fragmentList=null;
        noTitlePagerAdapter=null;
        Global.clearDiskCache(this);
        Global.clearMemoryCache(this);
    }

}
