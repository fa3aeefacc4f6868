/*
 * Builds a travel page from one HTTP GET: a picture banner plus six menu sections. The success
 * callback in getData reads the response's "sysRotationPicture" and "sysIconMenu" fields. It feeds
 * the banner's image URLs and click targets from the first field and sorts the second by
 * plateClass 8 to 13 into networdList to networdList6, one list per section. Each list is bound to
 * its view through one of the inner adapters. Every tap on a banner slide, grid cell or text item
 * ends in OpenWeb.WebPage with that item's URL and name.
 */
package com.brabenia.project.activity;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.brabenia.project.R;
import com.brabenia.project.bean.sysIconMenuBean;
import com.brabenia.project.bean.sysRotationPictureBean;
import com.brabenia.project.utils.GlideImageLoader;
import com.brabenia.project.utils.HttpUrl;
import com.brabenia.project.utils.OpenWeb;
import com.brabenia.project.view.NiceImageView;
import com.shenl.utils.MyCallback.HttpCallBack;
import com.shenl.utils.MyUtils.FileUtils;
import com.shenl.utils.MyUtils.JsonUtil;
import com.shenl.utils.activity.BaseActivity;
import com.shenl.utils.http.HttpConnect;
import com.shenl.utils.superlibrary.adapter.BaseViewHolder;
import com.shenl.utils.superlibrary.adapter.SuperBaseAdapter;
import com.shenl.utils.superlibrary.recycleview.SuperRecyclerView;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

public class TravelActivity extends BaseActivity {

    /**
     * Menu items with plateClass 8, shown in sup_network as a five-column icon grid.
     */
    private List<sysIconMenuBean> networdList = new ArrayList<>();
    /**
     * Menu items with plateClass 9, shown in sup_network2 as a five-column icon grid.
     */
    private List<sysIconMenuBean> networdList2 = new ArrayList<>();
    /**
     * Menu items with plateClass 10, shown as a horizontal text row in sup_network3.
     */
    private List<sysIconMenuBean> networdList3 = new ArrayList<>();
    /**
     * Menu items with plateClass 11, shown as a horizontal text row in sup_network4 through
     * sysTextAdapterTime.
     */
    private List<sysIconMenuBean> networdList4 = new ArrayList<>();
    /**
     * Menu items with plateClass 12, shown as a horizontal text row in sup_network5.
     */
    private List<sysIconMenuBean> networdList5 = new ArrayList<>();
    /**
     * Menu items with plateClass 13, shown as a three-column picture grid in sup_network6 inside
     * ll_network6.
     */
    private List<sysIconMenuBean> networdList6 = new ArrayList<>();
    private SuperRecyclerView sup_network, sup_network2, sup_network6;
    private Banner banner;
    private RecyclerView sup_network3, sup_network4, sup_network5;
    private LinearLayout ll_network6;
    private View view_line;
    private NestedScrollView sv_page;

    @Override
    protected int initLayout() {
        return R.layout.activity_travel;
    }

    @Override
    public void initView() {
        sv_page = findViewById(R.id.sv_page);
        banner = findViewById(R.id.banner);
        view_line = findViewById(R.id.view_line);
        sup_network = findViewById(R.id.sup_network);
        sup_network.setLayoutManager(new GridLayoutManager(this, 5, SuperRecyclerView.VERTICAL, false));
        // Each SuperRecyclerView section is filled once from the single response, with pull
        // refresh and load more both turned off.
        sup_network.setRefreshEnabled(false);
        sup_network.setLoadMoreEnabled(false);
        // Nested scrolling is off on every section list so the enclosing NestedScrollView sv_page
        // scrolls the whole page rather than each list scrolling on its own.
        sup_network.setNestedScrollingEnabled(false);
        sup_network2 = findViewById(R.id.sup_network2);
        sup_network2.setLayoutManager(new GridLayoutManager(this, 5, SuperRecyclerView.VERTICAL, false));
        sup_network2.setRefreshEnabled(false);
        sup_network2.setLoadMoreEnabled(false);
        sup_network2.setNestedScrollingEnabled(false);
        sup_network3 = findViewById(R.id.sup_network3);
        // Sections three to five use plain RecyclerViews in a horizontal row. Their taps are wired
        // per item inside the adapters instead of through an item click listener.
        sup_network3.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        sup_network3.setNestedScrollingEnabled(false);
        sup_network4 = findViewById(R.id.sup_network4);
        sup_network4.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        sup_network4.setNestedScrollingEnabled(false);
        sup_network5 = findViewById(R.id.sup_network5);
        sup_network5.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        sup_network5.setNestedScrollingEnabled(false);
        ll_network6 = findViewById(R.id.ll_network6);
        sup_network6 = findViewById(R.id.sup_network6);
        // Three columns here, against five for the first two grids.
        sup_network6.setLayoutManager(new GridLayoutManager(this, 3));
        sup_network6.setRefreshEnabled(false);
        sup_network6.setLoadMoreEnabled(false);
        sup_network6.setNestedScrollingEnabled(false);
    }

    @Override
    public void initData() {
        ((TextView) findViewById(R.id.tv_pageTitle)).setText("旅游出行");
        getData();
    }


    private void getData() {
        String url = "https://m.shop.example/qr-consumer-homepage/homepageserver/homepage/getTourism";
        HttpConnect.getConnect(HttpUrl.getParams(this, url), new HttpCallBack(this) {
            @Override
            public void onSuccess(String result) {
                // Everything below runs only when HttpUrl.setMsgCode accepts the result. Otherwise
                // nothing on the page is changed.
                if (HttpUrl.setMsgCode(TravelActivity.this, result)) {
                    StopNewWorkReceiver();
                    // The sixth section, the divider line and, a few lines below, sv_page are made
                    // visible only on this success path.
                    ll_network6.setVisibility(View.VISIBLE);
                    view_line.setVisibility(View.VISIBLE);
                    // Both fields are pulled out as JSON text and then parsed into typed lists
                    // through Gson TypeTokens, which carry the generic element type that a plain
                    // Class cannot.
                    String sysRotationPicture = JsonUtil.getFieldValue(result, "sysRotationPicture");
                    String sysIconMenu = JsonUtil.getFieldValue(result, "sysIconMenu");
                    final List<sysRotationPictureBean> rotationPictures = JsonUtil.parseJsonToList(sysRotationPicture, new TypeToken<List<sysRotationPictureBean>>() {
                    }.getType());
                    List<sysIconMenuBean> menuList = JsonUtil.parseJsonToList(sysIconMenu, new TypeToken<List<sysIconMenuBean>>() {
                    }.getType());
                    sv_page.setVisibility(View.VISIBLE);
                    List<String> imgUrls = new ArrayList<>();
                    // One image URL per rotation picture, in the same order, so a banner position
                    // indexes rotationPictures directly.
                    for (int i = 0; i < rotationPictures.size(); i++) {
                        imgUrls.add(rotationPictures.get(i).getGoodsPic1Url());
                    }
                    banner.setImages(imgUrls);
                    banner.setImageLoader(new GlideImageLoader());
                    banner.isAutoPlay(true);
                    // Each slide stays for 4000 ms, that is four seconds, while auto play runs.
                    banner.setDelayTime(4000);
                    banner.start();
                    banner.setOnBannerListener(new OnBannerListener() {
                        @Override
                        public void OnBannerClick(int position) {
                            String url = rotationPictures.get(position).getUrl();
                            // Slides whose URL is exactly "#" open nothing. Any other URL opens in
                            // OpenWeb, titled with the slide's rotationName.
                            if (!"#".equals(url)) {
                                String rotationName = rotationPictures.get(position).getRotationName();
                                OpenWeb.WebPage(TravelActivity.this, url, rotationName);
                            }
                        }
                    });
                    // Items are split by plateClass. For example, an item with plateClass 10 goes
                    // to networdList3 and appears in sup_network3, while any value outside 8 to 13
                    // is dropped.
                    for (int i = 0; i < menuList.size(); i++) {
                        int plateClass = menuList.get(i).getPlateClass();
                        if (plateClass == 8) {
                            networdList.add(menuList.get(i));
                        } else if (plateClass == 9) {
                            networdList2.add(menuList.get(i));
                        } else if (plateClass == 10) {
                            networdList3.add(menuList.get(i));
                        } else if (plateClass == 11) {
                            networdList4.add(menuList.get(i));
                        } else if (plateClass == 12) {
                            networdList5.add(menuList.get(i));
                        } else if (plateClass == 13) {
                            networdList6.add(menuList.get(i));
                        }
                    }
                    // The adapter gets the same list object the click listener indexes into, so
                    // the shown cells and the opened URLs stay in step.
                    final sysTravelTypeAdapter adapter = new sysTravelTypeAdapter(TravelActivity.this, networdList);
                    sup_network.setAdapter(adapter);
                    adapter.setOnItemClickListener(new SuperBaseAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View itemView, int position) {
                            // The listener's position is treated as one above the list index, so
                            // position 1 opens networdList.get(0). Sections two and six apply the
                            // same offset.
                            OpenWeb.WebPage(TravelActivity.this, networdList.get(position - 1).getUrl(), networdList.get(position - 1).getMenuName());
                        }
                    });
                    // Section two uses sysTravelTypeAdapter3, which differs from
                    // sysTravelTypeAdapter only in its item layout.
                    sysTravelTypeAdapter3 adapter3 = new sysTravelTypeAdapter3(TravelActivity.this, networdList2);
                    sup_network2.setAdapter(adapter3);
                    adapter3.setOnItemClickListener(new SuperBaseAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View itemView, int position) {
                            OpenWeb.WebPage(TravelActivity.this, networdList2.get(position - 1).getUrl(), networdList2.get(position - 1).getMenuName());
                        }
                    });
                    // networdList3 and networdList5 share sysTextAdapter, and networdList4 gets
                    // sysTextAdapterTime. No click listener is set here because those adapters
                    // attach one to each item's name.
                    sysTextAdapter textAdapter = new sysTextAdapter(TravelActivity.this, networdList3);
                    sup_network3.setAdapter(textAdapter);
                    sysTextAdapterTime textAdapterTime = new sysTextAdapterTime(TravelActivity.this, networdList4);
                    sup_network4.setAdapter(textAdapterTime);
                    sysTextAdapter textAdapter2 = new sysTextAdapter(TravelActivity.this, networdList5);
                    sup_network5.setAdapter(textAdapter2);
                    // The sixth section uses the picture-cell adapter sysTravelTypeAdapter2 in the
                    // three-column grid.
                    final sysTravelTypeAdapter2 adapter6 = new sysTravelTypeAdapter2(TravelActivity.this, networdList6);
                    sup_network6.setAdapter(adapter6);
                    adapter6.setOnItemClickListener(new SuperBaseAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View itemView, int position) {
                            OpenWeb.WebPage(TravelActivity.this, networdList6.get(position - 1).getUrl(), networdList6.get(position - 1).getMenuName());
                        }
                    });
                }
            }
        });
    }

    @Override
    public void initEvent() {

    }

    /**
     * Icon cell for the first grid: loads goodsPic1Url into iv_icon through FileUtils and shows
     * menuName in tv_name.
     */
    class sysTravelTypeAdapter extends SuperBaseAdapter<sysIconMenuBean> {

        public sysTravelTypeAdapter(Context context, List<sysIconMenuBean> data) {
            super(context, data);
        }

        @Override
        protected int getItemViewLayoutId(int viewType, sysIconMenuBean item) {
            return R.layout.netword_travel_item;
        }

        @Override
        protected void convert(BaseViewHolder holder, sysIconMenuBean item, int position) {
            ImageView iv_icon = holder.getView(R.id.iv_icon);
            FileUtils.setIvBitmap(TravelActivity.this, item.getGoodsPic1Url(), iv_icon);
            holder.setText(R.id.tv_name, item.getMenuName());
        }
    }

    /**
     * Icon cell for the second grid, bound exactly like sysTravelTypeAdapter but with the
     * netword_travel2_item layout.
     */
    class sysTravelTypeAdapter3 extends SuperBaseAdapter<sysIconMenuBean> {

        public sysTravelTypeAdapter3(Context context, List<sysIconMenuBean> data) {
            super(context, data);
        }

        @Override
        protected int getItemViewLayoutId(int viewType, sysIconMenuBean item) {
            return R.layout.netword_travel2_item;
        }

        @Override
        protected void convert(BaseViewHolder holder, sysIconMenuBean item, int position) {
            ImageView iv_icon = holder.getView(R.id.iv_icon);
            FileUtils.setIvBitmap(TravelActivity.this, item.getGoodsPic1Url(), iv_icon);
            holder.setText(R.id.tv_name, item.getMenuName());
        }
    }

    /**
     * Picture cell for the sixth section. It shows the same image and name as the icon cells, but
     * in a NiceImageView with corner radius 10 and with the name in tv_desc.
     */
    class sysTravelTypeAdapter2 extends SuperBaseAdapter<sysIconMenuBean> {

        public sysTravelTypeAdapter2(Context context, List<sysIconMenuBean> data) {
            super(context, data);
        }

        @Override
        protected int getItemViewLayoutId(int viewType, sysIconMenuBean item) {
            return R.layout.travel_item;
        }

        @Override
        protected void convert(BaseViewHolder holder, sysIconMenuBean item, int position) {
            NiceImageView iv_goodsPic = holder.getView(R.id.iv_goodsPic);
            // The corner radius is set on every bind, before the image is loaded into the view.
            iv_goodsPic.setCornerRadius(10);
            FileUtils.setIvBitmap(TravelActivity.this, item.getGoodsPic1Url(), iv_goodsPic);
            holder.setText(R.id.tv_desc, item.getMenuName());
        }
    }

    /**
     * Text-only item for sections three and five. Tapping the name opens the item captured when
     * the row was bound, so no position arithmetic is needed.
     */
    class sysTextAdapter extends SuperBaseAdapter<sysIconMenuBean> {

        public sysTextAdapter(Context context, List<sysIconMenuBean> data) {
            super(context, data);
        }

        @Override
        protected int getItemViewLayoutId(int viewType, sysIconMenuBean item) {
            return R.layout.traveltext_item;
        }

        @Override
        protected void convert(BaseViewHolder holder, final sysIconMenuBean item, int position) {
            holder.setText(R.id.tv_name, item.getMenuName());
            holder.setOnClickListener(R.id.tv_name, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OpenWeb.WebPage(TravelActivity.this, item.getUrl(), item.getMenuName());
                }
            });
        }
    }

    /**
     * Same binding and click handling as sysTextAdapter, but with its own traveltext2_item layout.
     */
    class sysTextAdapterTime extends SuperBaseAdapter<sysIconMenuBean> {

        public sysTextAdapterTime(Context context, List<sysIconMenuBean> data) {
            super(context, data);
        }

        @Override
        protected int getItemViewLayoutId(int viewType, sysIconMenuBean item) {
            return R.layout.traveltext2_item;
        }

        @Override
        protected void convert(BaseViewHolder holder, final sysIconMenuBean item, int position) {
            holder.setText(R.id.tv_name, item.getMenuName());
            holder.setOnClickListener(R.id.tv_name, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OpenWeb.WebPage(TravelActivity.this, item.getUrl(), item.getMenuName());
                }
            });
        }
    }
}
