/*
 * Shows the user's circle screen: a header with avatar, nickname and follow counts, and two tabbed
 * pages for the user's posts and followed circles. initData builds the tab segment and the pager
 * with pages in the same order, then requests the header data from the server. Selecting a tab
 * moves the pager to the same index, and the three header labels each open another screen through
 * the router. The reply fills the name and image from different user fields depending on whether
 * an avatar is present.
 */
package com.brabenia.project.activity;

import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.qmuiteam.qmui.widget.QMUITabSegment;
import com.brabenia.project.R;
import com.brabenia.project.adapter.NoTitlePagerAdapter;
import com.brabenia.project.fragment.wddt_fragment;
import com.brabenia.project.fragment.wdgz_fragment;
import com.brabenia.project.utils.DensityUtil;
import com.brabenia.project.utils.HttpUrl;
import com.brabenia.project.utils.Router;
import com.brabenia.project.view.NoScrollViewPager;
import com.shenl.utils.MyCallback.HttpCallBack;
import com.shenl.utils.MyUtils.FileUtils;
import com.shenl.utils.MyUtils.JsonUtil;
import com.shenl.utils.activity.BaseActivity;
import com.shenl.utils.http.HttpConnect;

import java.util.ArrayList;
import java.util.List;

//我的圈子
public class FocusInteractiveActivity extends BaseActivity {
    private TextView tv_pageTitle;
    private ImageView iv_head;
    private TextView tv_nickName;
    private TextView tv_myFocus;
    private TextView tv_focusMy;
    private TextView tv_findQz;
    private QMUITabSegment qmui_tab;
    private NoScrollViewPager noScrollVP;

    @Override
    public void initView() {
        tv_pageTitle = findViewById(R.id.tv_pageTitle);
        iv_head = findViewById(R.id.iv_head);
        tv_nickName = findViewById(R.id.tv_NickName);
        tv_myFocus = findViewById(R.id.tv_MyFocus);
        tv_focusMy = findViewById(R.id.tv_FocusMy);
        tv_findQz = findViewById(R.id.tv_FindQz);
        qmui_tab = findViewById(R.id.qmui_tab);
        noScrollVP = findViewById(R.id.noScrollVP);
    }

    @Override
    public void initData() {
        tv_pageTitle.setText("我的圈子");

        qmui_tab.reset();
        // Scrollable mode needs an explicit indicator drawable, which is set up below.
        qmui_tab.setMode(QMUITabSegment.MODE_SCROLLABLE);
        qmui_tab.setHasIndicator(true);
        qmui_tab.setIndicatorPosition(false);
        qmui_tab.setIndicatorWidthAdjustContent(true);
        qmui_tab.setDefaultSelectedColor(ContextCompat.getColor(this, R.color.themeTitle));
        // The 14 dp text size is converted to pixels with DensityUtil for this screen's density.
        qmui_tab.setTabTextSize(DensityUtil.dip2px(this, 14.0F));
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
        // Tab order must match the fragment order below, because the selected tab index is used
        // directly as the pager item.
        qmui_tab.addTab(new QMUITabSegment.Tab("我的动态"));
        qmui_tab.addTab(new QMUITabSegment.Tab("我关注的圈子"));

        //Mode为MODE_SCROLLABLE时，定义indicator
        int indicatorHeight = getResources().getDimensionPixelSize(R.dimen.qmui_tab_segment_indicator_height);
        GradientDrawable indicatorDrawable = (GradientDrawable) ContextCompat.getDrawable(this, R.drawable.qmui_indicator_round_shape);
        // The indicator is a fixed 20 px wide bar with the height from the tab segment dimension
        // resource.
        indicatorDrawable.setSize(20, indicatorHeight);
        qmui_tab.setIndicatorDrawable(indicatorDrawable);
        // Tab 0 and pager item 0 are both set at start so the header and the page agree before any
        // tap.
        qmui_tab.selectTab(0);

        //ViewPager
        List<Fragment> list = new ArrayList<>();
        // Index 0 is the posts page and index 1 the followed circles page, matching the two tabs
        // added above.
        list.add(new wddt_fragment());
        list.add(new wdgz_fragment());
        noScrollVP.setAdapter(new NoTitlePagerAdapter(getSupportFragmentManager(), list));
        noScrollVP.setCurrentItem(0);

        //调用接口
        getFollowUser();
    }

    @Override
    public void initEvent() {
        qmui_tab.addOnTabSelectedListener(new QMUITabSegment.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int index) {
                // The pager is moved only from here, so adding a tab without a matching fragment
                // would point at a missing page.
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

        tv_myFocus.setOnClickListener(new View.OnClickListener() {//我关注的页面
            @Override
            public void onClick(View v) {
                openActivity(Router.getRouterActivity("MyFocusActivity"));
            }
        });
        tv_focusMy.setOnClickListener(new View.OnClickListener() {//关注我的页面
            @Override
            public void onClick(View v) {
                openActivity(Router.getRouterActivity("MyFansActivity"));
            }
        });
        tv_findQz.setOnClickListener(new View.OnClickListener() {//查找圈子页面
            @Override
            public void onClick(View v) {
                openActivity(Router.getRouterActivity("QzMoreActivity"));
            }
        });
    }

    //获取用户信息和关注数量
    public void getFollowUser() {
        HttpConnect.getConnect(HttpUrl.getParams(this, "https://m.mall.example/qr-consumer-user/userserver/user/getFollowUser"), new HttpCallBack(this) {
            @Override
            public void onSuccess(String results) {
                if (HttpUrl.setMsgCode(FocusInteractiveActivity.this, results)) {
                    StopNewWorkReceiver();

                    // The user object is a nested JSON value, read from the reply and then queried
                    // field by field.
                    String sysUser = JsonUtil.getFieldValue(results, "sysUser");
                    String avatar = JsonUtil.getFieldValue(sysUser, "avatar");

                    // With no avatar, the name and head image come from the wechatName and
                    // wechatHeadimgurl fields; otherwise the name is taobaoName and the image is
                    // the avatar.
                    if (TextUtils.isEmpty(avatar)) {
                        tv_nickName.setText(JsonUtil.getFieldValue(sysUser, "wechatName"));
                        FileUtils.setIvBitmap(FocusInteractiveActivity.this, JsonUtil.getFieldValue(sysUser, "wechatHeadimgurl"), iv_head);
                    } else {
                        tv_nickName.setText(JsonUtil.getFieldValue(sysUser, "taobaoName"));
                        FileUtils.setIvBitmap(FocusInteractiveActivity.this, avatar, iv_head);
                    }

                    // followUser1 is shown as the count the user follows and followUser2 as the
                    // count following the user.
                    tv_myFocus.setText("我关注 " + JsonUtil.getFieldValue(results, "followUser1"));
                    tv_focusMy.setText("关注我 " + JsonUtil.getFieldValue(results, "followUser2"));
                }
            }
        });
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_focusinteractive;
    }
}
