/*
 * Shows a row of category tabs loaded from the server and, for the selected tab, a four-column
 * grid of brands; tapping a brand opens a detail screen with that brand's name. initData sets up
 * the tab bar and grid, then getDictLabel fetches the categories, adds one tab per category and
 * loads brands for the first one. Each tab selection clears myAdapter, shows the loading dialog
 * and calls getBrandGoods with that category's dictValue. brandRequestId numbers the brand
 * requests so that only the most recent response is applied, and every brand request dismisses the
 * dialog when it finishes.
 */
package com.brabenia.project.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.qmuiteam.qmui.widget.QMUITabSegment;
import com.brabenia.project.R;
import com.brabenia.project.bean.BrandBean;
import com.brabenia.project.bean.TypeBean;
import com.brabenia.project.utils.DensityUtil;
import com.brabenia.project.utils.Global;
import com.brabenia.project.utils.HttpUrl;
import com.brabenia.project.utils.Router;
import com.brabenia.project.view.GridItemDecoration;
import com.shenl.utils.MyCallback.HttpCallBack;
import com.shenl.utils.MyUtils.FileUtils;
import com.shenl.utils.MyUtils.JsonUtil;
import com.shenl.utils.MyUtils.PageUtils;
import com.shenl.utils.activity.BaseActivity;
import com.shenl.utils.http.HttpConnect;

import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 推荐三页面
 */
public class Goods3Activity extends BaseActivity {

    private TextView tv_pageTitle;
    private QMUITabSegment qmui_tab;
    private RelativeLayout rl_tab;
    private RecyclerView recyclerView;
    private MyAdapter myAdapter;
    private String title;
    /**
     * Categories from getDictLabel; tab index i matches element i, which onTabSelected relies on
     * to find the dictValue.
     */
    private List<TypeBean> typeBeanList;
    private Dialog pdialog;
    private View empty_data;
    /**
     * Counter raised for each brand request; a response whose captured id no longer equals it
     * belongs to an older selection and is dropped.
     */
    private int brandRequestId;

    @Override
    protected int initLayout() {
        Global.setStatusTextWhite(Goods3Activity.this);
        return R.layout.activity_goods3;
    }

    @Override
    public void initView() {
        tv_pageTitle = findViewById(R.id.tv_pageTitle);
        rl_tab = findViewById(R.id.rl_tab);
        qmui_tab = findViewById(R.id.qmui_tab);
        recyclerView = findViewById(R.id.recyclerView);
        empty_data = findViewById(R.id.empty_data);

        findViewById(R.id.rl_header).setBackgroundColor(Color.parseColor("#FA0837"));
    }

    @Override
    public void initData() {
        Bundle bundle = getIntent().getExtras();
        // The launching intent must carry extras with a "title" string, which becomes the page
        // title.
        title = (String) bundle.get("title");
        tv_pageTitle.setText(title);
        tv_pageTitle.setLetterSpacing(0.1f);
        tv_pageTitle.setTextColor(Color.parseColor("#ffffff"));

        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setImageResource(R.mipmap.left_white);

        // Clears any existing tabs before configuring; the tabs themselves are added later in
        // getDictLabel.
        qmui_tab.reset();
        // 设置TabSegment的mode
        qmui_tab.setMode(QMUITabSegment.MODE_SCROLLABLE); // MODE_FIXED固定；MODE_SCROLLABLE滑动，tab较多时开启；
        // 是否显示指示器线
        qmui_tab.setHasIndicator(true); //显示指示线
        // 指示器位置
        qmui_tab.setIndicatorPosition(false); //true在底部，false在顶部，标题的下方是顶部，否则是底部
        // 是否支持指示器宽度根据内容大小自适应
        qmui_tab.setIndicatorWidthAdjustContent(true); //true是标题的宽度
        // 选中、未选中颜色
        qmui_tab.setDefaultSelectedColor(Color.parseColor("#ffffff"));
        qmui_tab.setDefaultNormalColor(Color.parseColor("#ffffff"));
        // The 14 dp text size is converted to pixels for the device density.
        qmui_tab.setTabTextSize(DensityUtil.dip2px(this, 14)); //设置字体的大小
        qmui_tab.setTypefaceProvider(new QMUITabSegment.TypefaceProvider() {
            @Override
            public boolean isNormalTabBold() { //未选中的字体是否加粗
                return false;
            }

            @Override
            public boolean isSelectedTabBold() { //选中的字体是否加粗
                return true;
            }
        });
        // Four brands per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));

        int gridSpaceHeight = 1; //间距,1为1px
        int space = Color.parseColor("#" + "E5E5E5");
        recyclerView.addItemDecoration(new GridItemDecoration(gridSpaceHeight, space));

        // Created once here, then shown on each tab selection and dismissed in getBrandGoods'
        // onFinished.
        pdialog = PageUtils.showDialog(this, 6);

        // Brands are not requested here; getDictLabel requests them once the tabs exist.
        getDictLabel();
    }

    @Override
    public void initEvent() {
        qmui_tab.addOnTabSelectedListener(new QMUITabSegment.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int index) {
                // Clearing the adapter makes getBrandGoods install a new adapter over the new
                // category's brand list instead of keeping the old one.
                myAdapter = null;
                //选中对应标题，加载对应的数据
                TypeBean typeBean = typeBeanList.get(index);
                String dictValue = typeBean.getDictValue();

                if (pdialog != null) {
                    pdialog.show();
                }
                getBrandGoods(dictValue); // 获取品牌商品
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

    private void getDictLabel() {
        String url = "https://m.mall.example/qr-consumer-homepage/homepageserver/goods/getCidsBrand?";
        HttpConnect.getConnect(HttpUrl.getParams(this, url), new HttpCallBack(Goods3Activity.this, new ProgressDialog(Goods3Activity.this)) {
            @Override
            public void onSuccess(String result) {
                boolean isSuccess = HttpUrl.setMsgCode(Goods3Activity.this, result);
                if (isSuccess) {
                    StopNewWorkReceiver();
                    rl_tab.setBackgroundColor(getResources().getColor(R.color.themeTitle));
                    // Categories are read from the "classify" field of the response.
                    String fieldValue = JsonUtil.getFieldValue(result, "classify");
                    typeBeanList = JsonUtil.parseJsonToList(fieldValue, new TypeToken<List<TypeBean>>() {
                    }.getType());
                    // 标题添加到tabSegment中，如果要更新，先调用reset再添加
                    for (int i = 0; i < typeBeanList.size(); i++) {
                        // Tabs are added in list order, so each tab index equals its list index.
                        qmui_tab.addTab(new QMUITabSegment.Tab(typeBeanList.get(i).getDictLabel()));
                    }
                    qmui_tab.selectTab(0);
                    // get(0) needs at least one category; the first category's brands are
                    // requested here directly, and any earlier brand request still running is
                    // superseded through brandRequestId.
                    String dictValue = typeBeanList.get(0).getDictValue();
                    getBrandGoods(dictValue);
                }
            }
        });
    }

    //获取品牌商品
    private void getBrandGoods(String cid) {
        String url = "https://m.mall.example/qr-consumer-homepage/homepageserver/goods/getCidsBrand";
        RequestParams params = HttpUrl.getParams(this, url);
        // The category value goes in the request body as "dictValue".
        params.addBodyParameter("dictValue", cid);
        // Captured per request after incrementing; selecting tab A (id 1) and then tab B (id 2)
        // quickly makes A's late response compare 1 with 2 and return early.
        final int requestId = ++brandRequestId;

        HttpConnect.getConnect(params, new HttpCallBack(Goods3Activity.this) {
            @Override
            public void onSuccess(String result) {
                // Stale responses return before any code handling or view change; onFinished still
                // dismisses the dialog.
                if (requestId != brandRequestId) {
                    return;
                }
                boolean isSuccess = HttpUrl.setMsgCode(Goods3Activity.this, result);
                if (isSuccess) {
                    final List<BrandBean> brandList = JsonUtil.parseJsonToList(JsonUtil.getFieldValue(result, "brand"), new TypeToken<List<BrandBean>>() {
                    }.getType());

                    // An empty brand list hides the grid and shows the empty-data view; a
                    // non-empty list does the reverse.
                    if(brandList.isEmpty()) {
                        recyclerView.setVisibility(View.GONE);
                        empty_data.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        recyclerView.setVisibility(View.VISIBLE);
                        empty_data.setVisibility(View.GONE);
                    }

                    // The adapter is created only while null, which a tab selection ensures; the
                    // adapter keeps the parsed list as its data.
                    if (myAdapter == null) {
                        myAdapter = new MyAdapter(brandList);
                        recyclerView.setAdapter(myAdapter);
                    }
                }
            }

            @Override
            public void onFinished() {
                // Runs on every completion, including stale and failed responses, so the dialog
                // never stays up after a request.
                if (pdialog != null) {
                    pdialog.dismiss();
                }
            }
        });
    }


    // 使用ViewHolder复用机制的品牌列表适配器
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

        private List<BrandBean> brandList;

        public MyAdapter(List<BrandBean> brandList) {
            this.brandList = brandList;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(Goods3Activity.this, R.layout.horizontal_gridview_item, null);
            return new ViewHolder(view);
        }

        // 渲染ViewHolder
        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            // Loads the brand's shop icon into iv_icon through FileUtils, then sets the brand
            // name.
            FileUtils.setIvBitmap(Goods3Activity.this, brandList.get(position).getShopIcon(), holder.iv_icon);
            holder.tv_name.setText(brandList.get(position).getBrandName());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position captured at bind time picks the brand; only its name is passed,
                    // under "name", the key Goods3DetailActivity reads.
                    BrandBean brandBean = brandList.get(position);
                    Bundle bundle = new Bundle();
                    // Appending "" turns a null brand name into the text "null" rather than a null
                    // extra.
                    bundle.putString("name", brandBean.getBrandName() + "");
                    openActivity(Router.getRouterActivity("Good3DetailActivity"), bundle);
                }
            });
        }

        @Override
        public int getItemCount() {
            return brandList.size();
        }

        /**
         * Holds the icon and name views once, so binding a reused row does not look them up again.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView iv_icon;
            TextView tv_name;

            public ViewHolder(View view) {
                super(view);
                iv_icon = view.findViewById(R.id.iv_icon);
                tv_name = view.findViewById(R.id.tv_name);
            }
        }
    }
}
