/*
 * Shows a two-column grid of items for one menu, split into tabs by second-level category and
 * loaded page by page. initData sets up the tab strip and grid and calls getTypeData, which
 * fetches the categories for menuNo and adds one tab per category. Selecting a tab clears the
 * list, resets paging and calls getData, and reaching the end of the list advances pageNo and
 * calls getData again. tabRequest ties each getData response to the tab selection that sent it, so
 * late responses for an earlier tab are dropped. Tapping an item opens the video screen with the
 * loaded list and paging state.
 */
package com.brabenia.project.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qmuiteam.qmui.widget.QMUITabSegment;
import com.brabenia.project.R;
import com.brabenia.project.bean.INCBean;
import com.brabenia.project.bean.MicroWebsiteBean;
import com.brabenia.project.utils.DensityUtil;
import com.brabenia.project.utils.Global;
import com.brabenia.project.utils.HttpUrl;
import com.brabenia.project.utils.Router;
import com.brabenia.project.view.NiceImageView;
import com.shenl.utils.MyCallback.HttpCallBack;
import com.shenl.utils.MyUtils.FileUtils;
import com.shenl.utils.MyUtils.JsonUtil;
import com.shenl.utils.MyUtils.PageUtils;
import com.shenl.utils.activity.BaseActivity;
import com.shenl.utils.http.HttpConnect;
import com.shenl.utils.superlibrary.adapter.BaseViewHolder;
import com.shenl.utils.superlibrary.adapter.SuperBaseAdapter;
import com.shenl.utils.superlibrary.recycleview.SuperRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class SmallVideoActivity extends BaseActivity {

    private QMUITabSegment qmui_tab;
    private SuperRecyclerView sup_list;
    //加载更多
    private int pageNo = 1;
    /**
     * After the first successful load this is the same list object the adapter was built with, so
     * clearing or appending to it changes what the grid shows.
     */
    private List<MicroWebsiteBean> totalList;
    /**
     * Category code of the current tab, sent as "twoLevel" and passed on to the video screen.
     */
    private String inCaNo;
    private List<INCBean> incLevelTwoList;
    private MyAdapter myAdapter;
    private String menuNo;
    /**
     * Bumped on each tab selection; getData copies it and ignores any response whose copy no
     * longer matches.
     */
    private int tabRequest;

    @Override
    protected int initLayout() {
        return R.layout.activity_smallvideo;
    }

    @Override
    public void initView() {
        qmui_tab = findViewById(R.id.qmui_tab);
        sup_list = findViewById(R.id.sup_list);
    }

    @Override
    public void initData() {
        //接收传过来的标题
        String menuName = getIntent().getStringExtra("menuName");
        menuNo = getIntent().getStringExtra("menuNo");
        TextView tv_pageTitle = findViewById(R.id.tv_pageTitle);
        tv_pageTitle.setText(menuName);
        tv_pageTitle.setText(menuName);
        totalList = new ArrayList<>();
        qmui_tab.setVisibility(View.VISIBLE);
        qmui_tab.reset();
        qmui_tab.setMode(QMUITabSegment.MODE_SCROLLABLE);
        qmui_tab.setHasIndicator(true);
        qmui_tab.setIndicatorPosition(false);    //设置下划线是否显示在item的底部, false为在自身的底部
        qmui_tab.setIndicatorWidthAdjustContent(true);   //设置下划线的长度是否和自己内容的宽度相等
        qmui_tab.setDefaultSelectedColor(ContextCompat.getColor(this, R.color.themeTitle));
        qmui_tab.setTabTextSize(DensityUtil.dip2px(this, 14));

        //选中的tab加粗，未选中的不加粗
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
        // Two columns, vertical; pull-to-refresh is off and only load-more paging is used.
        sup_list.setLayoutManager(new GridLayoutManager(this, 2, RecyclerView.VERTICAL, false));
        sup_list.setRefreshEnabled(false);
        sup_list.setLoadMoreEnabled(true);
        sup_list.setNestedScrollingEnabled(false);
        sup_list.setEmptyView(Global.getEmptyView(this, sup_list));
        Global.setLoadMoreStyle(this, sup_list);
        getTypeData();
    }

    @Override
    public void initEvent() {
        qmui_tab.addOnTabSelectedListener(new QMUITabSegment.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int index) {

                // The list is emptied and redrawn before the new request, so the old tab's items
                // disappear at once.
                totalList.clear();
                if (myAdapter != null) {
                    myAdapter.notifyDataSetChanged();
                }
                // Tabs were added in list order in getTypeData, so the tab index is also the index
                // into incLevelTwoList.
                inCaNo = incLevelTwoList.get(index).getInCaNo();
                pageNo = 1;
                tabRequest++;
                // Clears a no-more state left by the previous tab so load-more works again for the
                // new one.
                sup_list.setNoMore(false);
                getData();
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
        sup_list.setLoadingListener(new SuperRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // pageNo is advanced before the request and moved back if the request fails.
                pageNo++;
                getData();
            }
        });
    }

    private void getTypeData() {
        // menuNo is appended to the query string rather than sent as a body parameter.
        RequestParams params = HttpUrl.getParams(this, "https://m.app.example/qr-consumer-homepage/homepageserver/goods/getINC?menuNo=" + menuNo);

        HttpConnect.getConnect(params, new HttpCallBack(this) {
            @Override
            public void onSuccess(String s) {

                if (HttpUrl.setMsgCode(SmallVideoActivity.this, s)) {
                    StopNewWorkReceiver();
                    // Tabs come from the "incLevelTwo" field of the response, one tab per entry,
                    // labelled with its name.
                    String json = JsonUtil.getFieldValue(s, "incLevelTwo");
                    incLevelTwoList = JsonUtil.parseJsonToList(json, new TypeToken<List<INCBean>>() {
                    }.getType());
                    for (int i = 0; i < incLevelTwoList.size(); i++) {
                        qmui_tab.addTab(new QMUITabSegment.Tab(incLevelTwoList.get(i).getInCaNm()));
                    }
                    // Selecting the first tab goes through the listener from initEvent, which sets
                    // inCaNo and loads page 1; inCaNo is also set from entry 0 just below.
                    qmui_tab.selectTab(0);
                    inCaNo = incLevelTwoList.get(0).getInCaNo();
                }
            }
        });
    }

    private void getData() {
        RequestParams params = HttpUrl.getParams(this, "https://m.app.example/qr-consumer-homepage/homepageserver/goods/getInternetNavigation");
        params.addBodyParameter("twoLevel", inCaNo);
        params.addBodyParameter("pageNo", pageNo + "");
        // Captured now so the callbacks can tell whether the user switched tabs while this request
        // was in flight.
        final int request = tabRequest;
        HttpConnect.getConnect(params, new HttpCallBack(this) {
            // Per request; stays false when the response is stale or rejected, which onFinished
            // uses to undo the page advance.
            private boolean loaded;

            @Override
            public void onSuccess(String s) {
                if (request == tabRequest && HttpUrl.setMsgCode(SmallVideoActivity.this, s)) {
                    loaded = true;

                    String json = JsonUtil.getFieldValue(s, "data");
                    PageUtils.showLog(json);
                    List<MicroWebsiteBean> microWebsiteBeans = JsonUtil.parseJsonToList(json, new TypeToken<List<MicroWebsiteBean>>() {
                    }.getType());
                    if (myAdapter == null) {
                        // The first page becomes the adapter's own list; later pages are appended
                        // to that same object.
                        totalList = microWebsiteBeans;
                        myAdapter = new MyAdapter(SmallVideoActivity.this, totalList);
                        sup_list.setAdapter(myAdapter);
                    } else {
                        myAdapter.notifyDataSetChanged();
                        totalList.addAll(microWebsiteBeans);
                        if (pageNo == 1) {
                            myAdapter.notifyDataSetChanged();
                        } else {
                            // New items sit at the end; with 40 items loaded and 20 added the size
                            // is 60, so the insert starts at 60 - 20 = 40 for 20 items.
                            myAdapter.notifyItemRangeInserted(totalList.size() - microWebsiteBeans.size(), microWebsiteBeans.size());
                        }
                    }

                    // Pages are taken as full at 20 items: page 3 returning 7 items marks the end,
                    // while page 1 never does, even when short.
                    if (pageNo != 1 && microWebsiteBeans.size() < 20) {
                        sup_list.setNoMore(true);
                    } else {
                        sup_list.completeLoadMore();
                    }
                }
            }

            @Override
            public void onFinished() {
                // A failed or rejected load of page 2 or later moves pageNo back, so 3 becomes 2
                // and the next load-more asks for page 3 again.
                if (!loaded && request == tabRequest && pageNo > 1) {
                    pageNo--;
                    sup_list.completeLoadMore();
                }
            }
        });
    }

    class MyAdapter extends SuperBaseAdapter<MicroWebsiteBean> {
        private List<MicroWebsiteBean> list;

        public MyAdapter(Context context, List<MicroWebsiteBean> list) {
            super(context, list);
            this.list = list;
        }

        @Override
        protected int getItemViewLayoutId(int viewType, MicroWebsiteBean item) {
            return R.layout.smallvideo_item;
        }

        @Override
        protected void convert(final BaseViewHolder holder, MicroWebsiteBean item, final int position) {

            NiceImageView iv_icon = holder.getView(R.id.iv_icon);
            // Each cell image gets corner radius 5 and is cropped to fill the view.
            iv_icon.setCornerRadius(5);
            iv_icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            FileUtils.setIvBitmap(SmallVideoActivity.this, item.getPicUrl(), iv_icon);

            holder.setText(R.id.tv_title1, item.getInName());
            holder.setText(R.id.tv_proName, item.getProName());
            // Each bind posts a separate 300 ms delayed task on a new Handler that makes the
            // product name visible.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    holder.setVisible(R.id.tv_proName, true);
                }
            }, 300);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // The whole adapter list is sent as JSON with the tapped position, the page
                    // reached and the category, so the video screen can continue paging from
                    // there.
                    bundle.putString("list", new Gson().toJson(list));
                    bundle.putInt("position", position);
                    bundle.putInt("pageNo", pageNo);

                    bundle.putString("twoLevel", inCaNo);

                    Intent intent = new Intent(SmallVideoActivity.this, Router.getRouterActivity("SmallVideoVideoActivity"));
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
        }
    }
}
