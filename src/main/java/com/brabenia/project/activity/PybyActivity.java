/*
 * Shows one tab and one pager page per category returned by the server. getData fetches the "cids"
 * list into prosList, then adds the tabs in list order and sets the adapter. Because tab index i,
 * list index i and page i all match, the tab listener only needs to forward the index to the
 * pager. Each page is a PybyFragment built from that category's dictValue.
 */
package com.brabenia.project.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.google.gson.reflect.TypeToken;
import com.qmuiteam.qmui.widget.QMUITabSegment;
import com.brabenia.project.R;
import com.brabenia.project.bean.TypeBean;
import com.brabenia.project.fragment.PybyFragment;
import com.brabenia.project.utils.DensityUtil;
import com.brabenia.project.utils.Global;
import com.brabenia.project.utils.HttpUrl;
import com.brabenia.project.view.NoScrollViewPager;
import com.shenl.utils.MyCallback.HttpCallBack;
import com.shenl.utils.MyUtils.JsonUtil;
import com.shenl.utils.MyUtils.PageUtils;
import com.shenl.utils.activity.BaseActivity;
import com.shenl.utils.http.HttpConnect;

import org.xutils.http.RequestParams;

import java.util.List;

public class PybyActivity extends BaseActivity {

    private QMUITabSegment qmui_tab;
    private NoScrollViewPager noScrollVP;
    /**
     * Null until the request succeeds. The pager adapter reads it for both its count and its
     * pages.
     */
    private List<TypeBean> prosList;
    private Dialog pdialog;

    @Override
    protected int initLayout() {
        // Set here so the white status text is applied while the layout id is being supplied.
        Global.setStatusTextWhite(PybyActivity.this);
        return R.layout.activity_pyby;
    }

    @Override
    public void initView() {
        qmui_tab = findViewById(R.id.qmui_tab);
        noScrollVP = findViewById(R.id.noScrollVP);
        // Paints the shared header red so the white title and back icon set in initData stay
        // visible.
        findViewById(R.id.rl_header).setBackgroundColor(Color.parseColor("#FA0837"));
    }

    @Override
    public void initData() {
        TextView tv_pageTitle = findViewById(R.id.tv_pageTitle);
        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setImageResource(R.mipmap.left_white);
        tv_pageTitle.setText("偏远包邮");
        tv_pageTitle.setLetterSpacing(0.10f);
        tv_pageTitle.setTextColor(Color.parseColor("#ffffff"));
        // Clears any earlier tabs before styling. Tabs are added later in getData.
        qmui_tab.reset();
        qmui_tab.setMode(QMUITabSegment.MODE_SCROLLABLE);
        qmui_tab.setHasIndicator(true);
        qmui_tab.setIndicatorPosition(false);
        // The indicator width follows the tab text. Selected and normal colors are both white, so
        // only the bold typeface set below marks the selection.
        qmui_tab.setIndicatorWidthAdjustContent(true);
        qmui_tab.setDefaultSelectedColor(Color.parseColor("#ffffff"));
        qmui_tab.setDefaultNormalColor(Color.parseColor("#ffffff"));
        qmui_tab.setTabTextSize(DensityUtil.dip2px(PybyActivity.this, 14));
        qmui_tab.setTypefaceProvider(new QMUITabSegment.TypefaceProvider() {
            @Override
            public boolean isSelectedTabBold() {
                return true;
            }

            @Override
            public boolean isNormalTabBold() {
                return false;
            }
        });
        getData();
    }

    @Override
    public void initEvent() {
        qmui_tab.addOnTabSelectedListener(new QMUITabSegment.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int index) {
                // Pages change only through the tabs. Tab indices match page indices because both
                // come from prosList in the same order.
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

    public void getData() {
        // The progress dialog is kept in a field so onFinished can dismiss it on both success and
        // failure.
        pdialog = PageUtils.showDialog(PybyActivity.this, 6);
        RequestParams params = HttpUrl.getParams(PybyActivity.this, "https://m.app.example/qr-consumer-homepage/homepageserver/goods/getPyBaoyou");
        HttpConnect.getConnect(params, new HttpCallBack(PybyActivity.this) {
            @Override
            public void onSuccess(String result) {
                if (HttpUrl.setMsgCode(PybyActivity.this, result)) {
                    // Calls the base class's StopNewWorkReceiver once data has arrived.
                    StopNewWorkReceiver();
                    String cids = JsonUtil.getFieldValue(result, "cids");
                    // Skips building tabs when the field is empty or holds the literal text
                    // "null", which leaves an empty pager.
                    if (!TextUtils.isEmpty(cids) && !"null".equals(cids)) {
                        prosList = (List<TypeBean>) JsonUtil.parseJsonToList(cids, new TypeToken<List<TypeBean>>() {
                        }.getType());
                        for (int i = 0; i < prosList.size(); i++) {
                            qmui_tab.addTab(new QMUITabSegment.Tab(prosList.get(i).getDictLabel()));
                        }
                        // The first tab and page are selected explicitly after the tabs are built.
                        qmui_tab.selectTab(0);
                        // The adapter is created only after prosList is filled. A new adapter is
                        // built for every successful load.
                        noScrollVP.setAdapter(new ViewPagerAdapter(getSupportFragmentManager()));
                        noScrollVP.setCurrentItem(0);
                    }
                }
            }

            @Override
            public void onFinished() {
                if (pdialog != null) {
                    pdialog.dismiss();
                }
            }
        });
    }

    class ViewPagerAdapter extends FragmentStatePagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentStatePagerAdapter may call this again for a position after its fragment was
            // dropped, which creates a fresh fragment for the same dictValue.
            return PybyFragment.newInstance(prosList.get(position).getDictValue());
        }

        @Override
        public int getCount() {
            // Returns 0 until prosList is parsed, which keeps the pager empty before data arrives.
            return prosList == null ? 0 : prosList.size();
        }
    }
}
