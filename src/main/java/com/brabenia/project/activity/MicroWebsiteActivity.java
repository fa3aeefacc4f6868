/*
 * Builds a micro-site menu screen from one server response and lets the user run a web search from
 * a text box. initData sets up seven lists with skeleton placeholders and then calls getData,
 * which fetches the menu tree and swaps each placeholder for a real adapter. The response's
 * top-level list is read by position: entry 0 fills an icon grid, entries 1 to 3 fill three
 * category lists, and entry 4 is split into three horizontal strips. Every tappable item, like the
 * search button, opens its link through OpenWeb.WebPage. The nested category adapter keeps a
 * shared expand flag that limits each child grid to four entries until it is expanded.
 */
package com.brabenia.project.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ethanhua.skeleton.Skeleton;
import com.google.gson.reflect.TypeToken;
import com.brabenia.project.R;
import com.brabenia.project.bean.MicroWebsiteBean;
import com.brabenia.project.bean.MircroWebsiteParentBean;
import com.brabenia.project.utils.HttpUrl;
import com.brabenia.project.utils.OpenWeb;
import com.brabenia.project.utils.SpacesItemDecoration;
import com.shenl.utils.MyCallback.HttpCallBack;
import com.shenl.utils.MyUtils.FileUtils;
import com.shenl.utils.MyUtils.JsonUtil;
import com.shenl.utils.activity.BaseActivity;
import com.shenl.utils.http.HttpConnect;
import com.shenl.utils.superlibrary.adapter.BaseViewHolder;
import com.shenl.utils.superlibrary.adapter.SuperBaseAdapter;
import com.shenl.utils.superlibrary.recycleview.SuperRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Only menuNo is kept as a field beyond the views; the menu title from the intent is written
 * straight to the page title view.
 */
public class MicroWebsiteActivity extends BaseActivity {
    private SuperRecyclerView sup_sysIconMenu1;
    private SuperRecyclerView sup_sysIconMenu2;
    private SuperRecyclerView sup_sysIconMenu3;
    private SuperRecyclerView sup_sysIconMenu4;
    private RecyclerView sup_xxzx;
    private RecyclerView sup_rcsh;
    private RecyclerView sup_xxyl;
    private EditText et_search;
    private TextView tv_baiduyixia;
    private String menuNo;

    /**
     * Binds every view field; initData and initEvent dereference these fields, so this binding has
     * to happen before either of them runs.
     */
    @Override
    public void initView() {
        et_search = findViewById(R.id.et_search);
        tv_baiduyixia = findViewById(R.id.tv_baiduyixia);
        sup_sysIconMenu1 = findViewById(R.id.sup_sysIconMenu1);
        sup_sysIconMenu2 = findViewById(R.id.sup_sysIconMenu2);
        sup_sysIconMenu3 = findViewById(R.id.sup_sysIconMenu3);
        sup_sysIconMenu4 = findViewById(R.id.sup_sysIconMenu4);
        sup_xxzx = findViewById(R.id.sup_xxzx);
        sup_rcsh = findViewById(R.id.sup_rcsh);
        sup_xxyl = findViewById(R.id.sup_xxyl);
    }

    @Override
    public void initData() {
        // The intent extras name the page; a missing extra yields null, and the page title is then
        // set from null.
        String menuName = getIntent().getStringExtra("menuName");
        menuNo = getIntent().getStringExtra("menuNo");
        ((TextView) findViewById(R.id.tv_pageTitle)).setText(menuName);
        // Six columns, so the 18 skeleton cells below show as three full rows of placeholders.
        sup_sysIconMenu1.setLayoutManager(new GridLayoutManager(this, 6, RecyclerView.VERTICAL, false));
        // Pull-to-refresh and load-more are disabled because the whole menu arrives in a single
        // request. Nested scrolling is off so the outer page scrolls as one piece.
        sup_sysIconMenu1.setRefreshEnabled(false);
        sup_sysIconMenu1.setLoadMoreEnabled(false);
        sup_sysIconMenu1.setNestedScrollingEnabled(false);
        sup_sysIconMenu1.addItemDecoration(new SpacesItemDecoration(4));
        // The skeleton stays up until getData calls setAdapter on this list, which replaces the
        // placeholder adapter with the real one.
        Skeleton.bind(sup_sysIconMenu1).load(R.layout.netword5_item).color(R.color.LoadingColor).count(18).show();

        sup_sysIconMenu2.setLayoutManager(new LinearLayoutManager(this));
        sup_sysIconMenu2.setRefreshEnabled(false);
        sup_sysIconMenu2.setLoadMoreEnabled(false);
        sup_sysIconMenu2.setNestedScrollingEnabled(false);
        Skeleton.bind(sup_sysIconMenu2).load(R.layout.netword10_item).color(R.color.LoadingColor).count(7).show();

        sup_sysIconMenu3.setLayoutManager(new LinearLayoutManager(this));
        sup_sysIconMenu3.setRefreshEnabled(false);
        sup_sysIconMenu3.setLoadMoreEnabled(false);
        sup_sysIconMenu3.setNestedScrollingEnabled(false);
        Skeleton.bind(sup_sysIconMenu3).load(R.layout.netword10_item).color(R.color.LoadingColor).count(7).show();

        sup_sysIconMenu4.setLayoutManager(new LinearLayoutManager(this));
        sup_sysIconMenu4.setRefreshEnabled(false);
        sup_sysIconMenu4.setLoadMoreEnabled(false);
        sup_sysIconMenu4.setNestedScrollingEnabled(false);
        Skeleton.bind(sup_sysIconMenu4).load(R.layout.netword10_item).color(R.color.LoadingColor).count(7).show();

        // The last three lists scroll sideways and have no refresh or load-more settings, since
        // they are plain RecyclerViews.
        sup_xxzx.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        sup_xxzx.setNestedScrollingEnabled(false);
        Skeleton.bind(sup_xxzx).load(R.layout.netword11_item).color(R.color.LoadingColor).count(3).show();

        sup_rcsh.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        sup_rcsh.setNestedScrollingEnabled(false);
        Skeleton.bind(sup_rcsh).load(R.layout.netword11_item).color(R.color.LoadingColor).count(3).show();

        sup_xxyl.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        sup_xxyl.setNestedScrollingEnabled(false);
        Skeleton.bind(sup_xxyl).load(R.layout.netword11_item).color(R.color.LoadingColor).count(3).show();
        // Called last, so that every list already has its layout manager and placeholder before a
        // response can arrive.
        getData();
    }

    @Override
    public void initEvent() {
        tv_baiduyixia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only space, ampersand and hash are escaped by hand before the keyword goes into
                // the query string. For example, "a b&c" becomes "a%20b%26c", and any other
                // character is passed through as typed.
                String keyword = et_search.getText().toString();
                // An empty box shows a toast and opens nothing.
                if (TextUtils.isEmpty(keyword)) {
                    Toast.makeText(MicroWebsiteActivity.this, "请输入关键词", Toast.LENGTH_SHORT).show();
                    return;
                }
                OpenWeb.WebPage(MicroWebsiteActivity.this, "https://m.baidu.com/s?tn=YOUR_BAIDU_TN&word=" + keyword.replace(" ", "%20").replace("&", "%26").replace("#", "%23"), "");
            }
        });
    }

    /**
     * Requests the micro-site menu and, on success, builds all seven adapters from it. If the call
     * is not successful, the skeleton placeholders stay visible.
     */
    private void getData() {
        org.xutils.http.RequestParams url = HttpUrl.getParams(this, "https://m.example/qr-consumer-homepage/homepageserver/goods/getMicroofficials?");
        HttpConnect.getConnect(url, new HttpCallBack(this) {
            @Override
            public void onSuccess(String result) {
                // HttpUrl.setMsgCode decides from the response body whether the call succeeded;
                // nothing is parsed unless it returns true.
                boolean isSuccess = HttpUrl.setMsgCode(MicroWebsiteActivity.this, result);
                if (isSuccess) {
                    MicroWebsiteActivity.this.StopNewWorkReceiver();
                    // The menu list sits two levels down, at data.mtl, and is parsed into parent
                    // beans.
                    String data = JsonUtil.getFieldValue(result, "data");
                    String mtl = JsonUtil.getFieldValue(data, "mtl");
                    List<MircroWebsiteParentBean> list = JsonUtil.parseJsonToList(mtl, new TypeToken<List<MircroWebsiteParentBean>>() {
                    }.getType());
                    // An empty list returns early and leaves every skeleton on screen.
                    if (list.size() == 0) {
                        return;
                    }
                    // Entries are picked by position, so the order of the server's list decides
                    // which section each entry fills.
                    MircroWebsiteParentBean tabBarMenuC0 = list.get(0);
                    MircroWebsiteParentBean tabBarMenuC1 = list.get(1);
                    MircroWebsiteParentBean tabBarMenuC2 = list.get(2);
                    MircroWebsiteParentBean tabBarMenuC3 = list.get(3);
                    MircroWebsiteParentBean tabBarMenuC4 = list.get(4);

                    // The icon grid shows the items of the first child of entry 0, not the entry's
                    // own child list.
                    sup_sysIconMenu1.setAdapter(new MicroWebsiteAdapter1(MicroWebsiteActivity.this, tabBarMenuC0.getMtl().get(0).getMtl()));
                    sup_sysIconMenu2.setAdapter(new MicroWebsiteAdapter2(MicroWebsiteActivity.this, tabBarMenuC1.getMtl()));
                    sup_sysIconMenu3.setAdapter(new MicroWebsiteAdapter2(MicroWebsiteActivity.this, tabBarMenuC2.getMtl()));
                    sup_sysIconMenu4.setAdapter(new MicroWebsiteAdapter2(MicroWebsiteActivity.this, tabBarMenuC3.getMtl()));


                    // The three strips all come from the first child of entry 4 and are sorted by
                    // the fourth character of each inNo. For example, an inNo of "0103..." gives
                    // "3" and goes to the rcsh list. Items whose character is not 2, 3 or 4 are
                    // dropped.
                    List<MicroWebsiteBean> mtl_children = tabBarMenuC4.getMtl().get(0).getMtl();
                    List<MicroWebsiteBean> mtl_xxzx = new ArrayList<>();
                    List<MicroWebsiteBean> mtl_rcsh = new ArrayList<>();
                    List<MicroWebsiteBean> mtl_xxyl = new ArrayList<>();
                    for (int i = 0; i < mtl_children.size(); i++) {
                        String inNo = mtl_children.get(i).getInNo().substring(3, 4);
                        if (inNo.equals("2")) {
                            mtl_xxzx.add(mtl_children.get(i));
                        } else if (inNo.equals("3")) {
                            mtl_rcsh.add(mtl_children.get(i));
                        } else if (inNo.equals("4")) {
                            mtl_xxyl.add(mtl_children.get(i));
                        }
                    }
                    sup_xxzx.setAdapter(new MicroWebsiteAdapter3(MicroWebsiteActivity.this, mtl_xxzx));
                    sup_rcsh.setAdapter(new MicroWebsiteAdapter3(MicroWebsiteActivity.this, mtl_rcsh));
                    sup_xxyl.setAdapter(new MicroWebsiteAdapter3(MicroWebsiteActivity.this, mtl_xxyl));

                }
            }
        });
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_microwebsite;
    }

    /**
     * One cell per item with an icon loaded from picUrl and a title; tapping anywhere on the cell
     * opens the item's URL with its name as the page title.
     */
    class MicroWebsiteAdapter1 extends SuperBaseAdapter<MicroWebsiteBean> {

        public MicroWebsiteAdapter1(Context context, List<MicroWebsiteBean> datas) {
            super(context, datas);
        }

        @Override
        protected int getItemViewLayoutId(int viewType, MicroWebsiteBean item) {
            return R.layout.microwebsite1_item;
        }

        @Override
        protected void convert(BaseViewHolder holder, MicroWebsiteBean item, int position) {
            ImageView iv_icon = holder.getView(R.id.iv_icon);
            FileUtils.setIvBitmap(MicroWebsiteActivity.this, item.getPicUrl(), iv_icon);
            holder.setText(R.id.tv_title, item.getInName());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OpenWeb.WebPage(MicroWebsiteActivity.this, item.getUrl(), item.getInName());
                }
            });
        }
    }

    /**
     * One row per category, each holding its own four-column grid of links. The expandFlag field
     * belongs to the adapter, not to a row, so every row bound after a toggle starts in the last
     * toggled state.
     */
    class MicroWebsiteAdapter2 extends SuperBaseAdapter<MircroWebsiteParentBean.MtlBeanX> {
        boolean expandFlag = false;

        public MicroWebsiteAdapter2(MicroWebsiteActivity microWebsiteActivity, List<MircroWebsiteParentBean.MtlBeanX> datas) {
            super(microWebsiteActivity, datas);
        }

        @Override
        protected void convert(BaseViewHolder holder, MircroWebsiteParentBean.MtlBeanX item, int position) {
            holder.setText(R.id.tv_title, item.getInCaNm());
            SuperRecyclerView sup_list = holder.getView(R.id.sup_list);
            sup_list.setLayoutManager(new GridLayoutManager(MicroWebsiteActivity.this, 4));
            sup_list.setRefreshEnabled(false);
            sup_list.setLoadMoreEnabled(false);
            sup_list.setNestedScrollingEnabled(false);
            // A fresh child adapter is made on each bind and given the adapter-wide flag. Because
            // of this, a recycled row shows the shared state rather than the state that row was in
            // before.
            MicroWebsite2ChildAdapter adapter = new MicroWebsite2ChildAdapter(MicroWebsiteActivity.this, item.getMtl(), expandFlag);
            sup_list.setAdapter(adapter);
            ImageView iv_expand = holder.getView(R.id.iv_expand);
            // Only lists longer than the collapsed limit of four get an arrow. The arrow starts
            // pointing to match the child adapter's starting state.
            if (item.getMtl().size() > 4) {
                iv_expand.setBackgroundResource(expandFlag ? R.mipmap.arrow_up2 : R.mipmap.arrow_down2);
                iv_expand.setVisibility(View.VISIBLE);
                iv_expand.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The new state is the opposite of this row's child adapter state. It is
                        // written both to the shared field and to the child, which then redraws
                        // with four items or with all of them.
                        expandFlag = !adapter.expandFlag;
                        adapter.updateFlag(expandFlag);
                        if (expandFlag) {
                            iv_expand.setBackgroundResource(R.mipmap.arrow_up2);
                        } else {
                            iv_expand.setBackgroundResource(R.mipmap.arrow_down2);
                        }
                    }
                });
            } else {
                // INVISIBLE rather than GONE, so the arrow's space is kept in short rows as well.
                iv_expand.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        protected int getItemViewLayoutId(int viewType, MircroWebsiteParentBean.MtlBeanX item) {
            return R.layout.microwebsite2_item;
        }
    }

    /**
     * A link grid that shows at most four entries while collapsed. mtl is the same list handed to
     * the base adapter and is kept here only for the size check in getItemCount.
     */
    class MicroWebsite2ChildAdapter extends SuperBaseAdapter<MicroWebsiteBean> {
        private boolean expandFlag;
        private final List<MicroWebsiteBean> mtl;

        /**
         * notifyDataSetChanged makes the list re-read getItemCount, so the new limit takes effect
         * at once.
         */
        private void updateFlag(boolean expandFlag) {
            this.expandFlag = expandFlag;
            notifyDataSetChanged();
        }

        public MicroWebsite2ChildAdapter(MicroWebsiteActivity microWebsiteActivity, List<MicroWebsiteBean> mtl, boolean expandFlag) {
            super(microWebsiteActivity, mtl);
            this.mtl = mtl;
            this.expandFlag = expandFlag;
        }

        @Override
        protected void convert(BaseViewHolder holder, MicroWebsiteBean item, int position) {
            holder.setText(R.id.tv_title, item.getInName());
            // Only the title view is clickable, not the whole cell.
            holder.setOnClickListener(R.id.tv_title, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OpenWeb.WebPage(MicroWebsiteActivity.this, item.getUrl(), item.getInName());
                }
            });
        }

        @Override
        protected int getItemViewLayoutId(int viewType, MicroWebsiteBean item) {
            return R.layout.microwebsite2_child_item;
        }

        @Override
        public int getItemCount() {
            // Collapsed lists longer than four are cut to four. With 9 items, it returns 4 while
            // collapsed and the base count once expanded. A list of 3 always uses the base count.
            if (mtl.size() > 4) {
                if (expandFlag) {
                    return super.getItemCount();
                } else {
                    return 4;
                }
            } else {
                return super.getItemCount();
            }
        }
    }

    /**
     * Title-only cells for the horizontal strips; tapping the title opens the item's URL.
     */
    class MicroWebsiteAdapter3 extends SuperBaseAdapter<MicroWebsiteBean> {

        public MicroWebsiteAdapter3(MicroWebsiteActivity microWebsiteActivity, List<MicroWebsiteBean> mtl_children) {
            super(microWebsiteActivity, mtl_children);
        }

        @Override
        protected void convert(BaseViewHolder holder, MicroWebsiteBean item, int position) {
            holder.setText(R.id.tv_title, item.getInName());
            holder.setOnClickListener(R.id.tv_title, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OpenWeb.WebPage(MicroWebsiteActivity.this, item.getUrl(), item.getInName());
                }
            });
        }

        @Override
        protected int getItemViewLayoutId(int viewType, MicroWebsiteBean item) {
            return R.layout.microwebsite3_item;
        }
    }
}
