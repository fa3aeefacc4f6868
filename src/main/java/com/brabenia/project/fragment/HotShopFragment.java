/*
 * Builds a shop home screen out of several server requests. lazyInit shows loading placeholders,
 * then calls getMall, getScareBuyingGoods and getCountdown; their callbacks fill two banners, an
 * icon-menu grid, an event grid and small thumbnail tiles. Each callback keeps the raw JSON text
 * it received in a field. The click listeners set up in initEvent read those fields at tap time
 * and pass them to other screens through Router, so a tap before the response arrives passes null.
 * The flash-sale countdown timer lives in HttpUrl.xsqgTimer: getCountdown replaces it and
 * onDestroyView cancels it.
 */
package com.brabenia.project.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;

import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.ViewSkeletonScreen;
import com.google.gson.reflect.TypeToken;
import com.brabenia.project.JD.JDUtils;
import com.brabenia.project.R;
import com.brabenia.project.bean.NHDJbgBean;
import com.brabenia.project.bean.OtherShopListBean;
import com.brabenia.project.bean.sysArrondiEventBean;
import com.brabenia.project.bean.sysIconMenuBean;
import com.brabenia.project.bean.sysRotationPictureBean;
import com.brabenia.project.utils.ConstantUtil;
import com.brabenia.project.utils.GlideImageLoader1;
import com.brabenia.project.utils.GlideImageLoaderCorner;
import com.brabenia.project.utils.Global;
import com.brabenia.project.utils.HttpUrl;
import com.brabenia.project.utils.Image;
import com.brabenia.project.utils.OpenWeb;
import com.brabenia.project.utils.Router;
import com.brabenia.project.utils.ViewUtils;
import com.brabenia.project.view.LazyFragment;
import com.brabenia.project.view.NiceImageView;
import com.brabenia.project.view.TimeDataView;
import com.shenl.utils.MyCallback.HttpCallBack;
import com.shenl.utils.MyUtils.DateUtils;
import com.shenl.utils.MyUtils.FileUtils;
import com.shenl.utils.MyUtils.JsonUtil;
import com.shenl.utils.bean.TimeBean;
import com.shenl.utils.http.HttpConnect;
import com.shenl.utils.superlibrary.adapter.BaseViewHolder;
import com.shenl.utils.superlibrary.adapter.SuperBaseAdapter;
import com.shenl.utils.superlibrary.recycleview.SuperRecyclerView;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;

public class HotShopFragment extends LazyFragment {
    private Banner banner, xsqg_banner;
    private SuperRecyclerView sup_network, sup_hd_list;
    private LinearLayout ll_xsqg, ll_rmbd, ll_wphh, ll_clf, ll_tttj, ll_by99, ll_dhsp, ll_nhdjbg, ll_youlike;
    private TimeDataView tdv_time;
    private NiceImageView iv_rmbd_icon1, iv_rmbd_icon2, iv_wphh_icon1, iv_wphh_icon2,
            iv_clf, iv_tttj, iv_by99, iv_dhsp;
    private ImageView iv_hd_head;
    /**
     * Raw JSON text copied straight from the responses (the "data", "cids" and "timeField" values)
     * and forwarded unchanged to the target screens. Each stays null until its own request
     * succeeds.
     */
    private String timeField, xsqgData, rmbdData, wphhData, clfData, tttjData, by99Data, by99Cids, dhspData, dhspCids;
    /**
     * Kept as fields so getMall's success callback can hide the banner and event-header
     * placeholders that lazyInit showed.
     */
    private ViewSkeletonScreen skeleton1, skeleton2;
    /**
     * One-shot retry guards, one per retrying request. A flag is true only while the single retry
     * after an HttpException is in flight, and it is reset on success or on the next failure.
     */
    private boolean mallRetried, scareBuyingRetried, countdownRetried;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_hotshop;
    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        banner = view.findViewById(R.id.banner);
        xsqg_banner = view.findViewById(R.id.xsqg_banner);
        sup_network = view.findViewById(R.id.sup_network);
        ll_xsqg = view.findViewById(R.id.ll_xsqg);
        ll_rmbd = view.findViewById(R.id.ll_rmbd);
        ll_wphh = view.findViewById(R.id.ll_wphh);
        ll_clf = view.findViewById(R.id.ll_clf);
        ll_tttj = view.findViewById(R.id.ll_tttj);
        ll_by99 = view.findViewById(R.id.ll_by99);
        ll_dhsp = view.findViewById(R.id.ll_dhsp);
        tdv_time = view.findViewById(R.id.tdv_time);
        iv_rmbd_icon1 = view.findViewById(R.id.iv_rmbd_icon1);
        iv_rmbd_icon2 = view.findViewById(R.id.iv_rmbd_icon2);
        iv_wphh_icon1 = view.findViewById(R.id.iv_wphh_icon1);
        iv_wphh_icon2 = view.findViewById(R.id.iv_wphh_icon2);
        iv_clf = view.findViewById(R.id.iv_clf);
        iv_tttj = view.findViewById(R.id.iv_tttj);
        iv_by99 = view.findViewById(R.id.iv_by99);
        iv_dhsp = view.findViewById(R.id.iv_dhsp);
        iv_hd_head = view.findViewById(R.id.iv_hd_head);
        sup_hd_list = view.findViewById(R.id.sup_hd_list);
        ll_nhdjbg = view.findViewById(R.id.ll_nhdjbg);
        ll_youlike = view.findViewById(R.id.ll_youlike);
    }

    @Override
    public void lazyInit(View view, Bundle savedInstanceState) {
        // Placeholders are shown before any request starts, so the hide calls in getMall's
        // callback always find a screen to hide.
        skeleton1 = Skeleton.bind(banner)
                .load(R.layout.luobo_skeleton)
                .color(R.color.LoadingColor)
                .show();
        // Five columns for the icon menu, which sysIconMenuAdapter fills. Refresh, load-more and
        // nested scrolling are turned off, so the grid scrolls with its parent and never pages by
        // itself.
        sup_network.setLayoutManager(new GridLayoutManager(getActivity(), 5));
        sup_network.setRefreshEnabled(false);
        sup_network.setLoadMoreEnabled(false);
        sup_network.setNestedScrollingEnabled(false);
        Skeleton.bind(sup_network)
                .load(R.layout.netword0_item)
                .color(R.color.LoadingColor)
                .show();

        skeleton2 = Skeleton.bind(iv_hd_head)
                .load(R.layout.luobo_skeleton)
                .color(R.color.LoadingColor)
                .show();
        // Two columns for the event grid. The placeholder uses count(4), which reserves four cells
        // until NHDJadapter replaces them.
        sup_hd_list.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        sup_hd_list.setRefreshEnabled(false);
        sup_hd_list.setLoadMoreEnabled(false);
        sup_hd_list.setNestedScrollingEnabled(false);
        Skeleton.bind(sup_hd_list)
                .load(R.layout.netword7_item)
                .color(R.color.LoadingColor)
                .count(4)
                .show();

        // The three loaders run concurrently and do not depend on each other's results, so their
        // callbacks can finish in any order.
        getMall();
        getScareBuyingGoods();
        getCountdown();
        ll_youlike.addView(ViewUtils.getYouLike(getActivity()));
    }

    @Override
    public void initEvent() {
        // Both the section header and its banner open the same flash-sale screen with the same
        // timeField and xsqgData, which getScareBuyingGoods fills.
        ll_xsqg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("timeField", timeField);
                bundle.putString("xsqgData", xsqgData);
                Intent intent = new Intent(getActivity(), Router.getRouterActivity("XSQGACTIVITY"));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        xsqg_banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                Bundle bundle = new Bundle();
                bundle.putString("timeField", timeField);
                bundle.putString("xsqgData", xsqgData);
                Intent intent = new Intent(getActivity(), Router.getRouterActivity("XSQGACTIVITY"));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // The next six tiles all open R9DWCTActivity. They differ only in the title constant, the
        // stored data string and, for the by99 and dhsp tiles, an extra "cids" string.
        ll_rmbd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("title", ConstantUtil.RMBD_TITLE);
                bundle.putString("data", rmbdData);
                Intent intent = new Intent(getActivity(), Router.getRouterActivity("R9DWCTActivity"));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        ll_wphh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("title", ConstantUtil.WPHH_TITLE);
                bundle.putString("data", wphhData);
                Intent intent = new Intent(getActivity(), Router.getRouterActivity("R9DWCTActivity"));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        ll_clf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("title", ConstantUtil.CLF_TITLE);
                bundle.putString("data", clfData);
                Intent intent = new Intent(getActivity(), Router.getRouterActivity("R9DWCTActivity"));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        ll_tttj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("title", ConstantUtil.TTTJ_TITLE);
                bundle.putString("data", tttjData);
                Intent intent = new Intent(getActivity(), Router.getRouterActivity("R9DWCTActivity"));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        ll_by99.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("title", ConstantUtil.BY99_TITLE);
                bundle.putString("data", by99Data);
                bundle.putString("cids", by99Cids);
                Intent intent = new Intent(getActivity(), Router.getRouterActivity("R9DWCTActivity"));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        ll_dhsp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("title", ConstantUtil.DHSP_TITLE);
                bundle.putString("data", dhspData);
                bundle.putString("cids", dhspCids);
                Intent intent = new Intent(getActivity(), Router.getRouterActivity("R9DWCTActivity"));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    /**
     * Sends eight independent requests. The first builds the banner, icon menu, event header,
     * event grid and background colour. The other seven each fill one tile's data field and its
     * preview images. Only the first request retries on failure; the others have no onError
     * override.
     */
    public void getMall() {
        RequestParams params = HttpUrl.getParams(getActivity(), "https://m.shop.example/qr-consumer-homepage/homepageserver/homepage/getMall");
        params.addBodyParameter("deviceValue", "cb0c5934c2f5e295d33f0e55ccd49b48");
        HttpConnect.getConnect(params, new HttpCallBack(getActivity()) {
            @Override
            public void onSuccess(String result) {
                // Clearing the flag on success means a later reload can again use its one retry.
                mallRetried = false;
                // Every section below runs only when HttpUrl.setMsgCode accepts the response;
                // otherwise the placeholders stay visible.
                if (HttpUrl.setMsgCode(getActivity(), result)) {
                    //首页轮播图数据
                    List<sysRotationPictureBean> sysRotationPictureList = JsonUtil.parseJsonToList(JsonUtil.getFieldValue(result, "sysRotationPicture"),
                            new TypeToken<List<sysRotationPictureBean>>() {
                            }.getType());
                    ArrayList<String> strings = new ArrayList<>();//来创建集合，也就是我们的图片地址集合
                    // Takes one image address per rotation entry, in server order, so banner
                    // position i matches sysRotationPictureList index i in the click handler
                    // below.
                    for (int i = 0; i < sysRotationPictureList.size(); i++) {
                        strings.add(sysRotationPictureList.get(i).getGoodsPic1Url());
                    }
                    banner.setImages(strings);
                    banner.setImageLoader(new GlideImageLoader1());
                    banner.isAutoPlay(true);
                    banner.setDelayTime(4000);
                    banner.start();
                    banner.setOnBannerListener(new OnBannerListener() {
                        @Override
                        public void OnBannerClick(int position) {
                            String url = sysRotationPictureList.get(position).getUrl();
                            // A url of exactly "#" marks a slide with no action. Otherwise proNo
                            // picks the route: tbArray[1] goes to Global.getUserInfo, jdArray[1]
                            // goes to JDUtils, and anything else, including a null proNo, opens
                            // url in OpenWeb.
                            if (!"#".equals(url)) {
                                String rotationName = sysRotationPictureList.get(position).getRotationName();
                                if (ConstantUtil.tbArray[1].equals(sysRotationPictureList.get(position).getProNo())) {
                                    Global.getUserInfo(getActivity(), null, sysRotationPictureList.get(position).getEventId(),
                                            sysRotationPictureList.get(position).getProNo(), sysRotationPictureList.get(position).getUrl());
                                } else if (ConstantUtil.jdArray[1].equals(sysRotationPictureList.get(position).getProNo())) {
                                    JDUtils.getJdPromotionClickURL(getActivity(), sysRotationPictureList.get(position).getUrl());
                                } else {
                                    OpenWeb.WebPage(getActivity(), url, rotationName);
                                }
                            }
                        }
                    });
                    // The banner placeholder is hidden only after the real slides have started.
                    skeleton1.hide();
                    //菜单栏图标
                    List<sysIconMenuBean> sysIconMenuList = JsonUtil.parseJsonToList(JsonUtil.getFieldValue(result, "sysIconMenu"),
                            new TypeToken<List<sysIconMenuBean>>() {
                            }.getType());
                    sysIconMenuAdapter sysIconMenuAdapter = new sysIconMenuAdapter(getActivity(), sysIconMenuList);
                    sup_network.setAdapter(sysIconMenuAdapter);
                    //拿活动专场
                    List<NHDJbgBean> eventHead = JsonUtil.parseJsonToList(JsonUtil.getFieldValue(result, "eventHead"),
                            new TypeToken<List<NHDJbgBean>>() {
                            }.getType());
                    // Only the first eventHead entry is used, for both the header image and its
                    // click target.
                    String picUrl = eventHead.get(0).getPicUrl();
                    FileUtils.setIvBitmap(getActivity(), picUrl, iv_hd_head);
                    iv_hd_head.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Global.getUserInfo(getActivity(), eventHead.get(0).getGenreNo(), eventHead.get(0).getEventId(),
                                    eventHead.get(0).getProNo(), eventHead.get(0).getUrl());
                        }
                    });
                    skeleton2.hide();
                    //拿年货大街数据
                    List<sysArrondiEventBean> sysArrondiEventList = JsonUtil.parseJsonToList(JsonUtil.getFieldValue(result, "sysArrondiEvent"),
                            new TypeToken<List<sysArrondiEventBean>>() {
                            }.getType());
                    NHDJadapter nhdJadapter = new NHDJadapter(getActivity(), sysArrondiEventList);
                    sup_hd_list.setAdapter(nhdJadapter);
                    //拿背景
                    List<NHDJbgBean> background = JsonUtil.parseJsonToList(JsonUtil.getFieldValue(result, "background"),
                            new TypeToken<List<NHDJbgBean>>() {
                            }.getType());
                    // The background section's first picture is loaded asynchronously. A colour
                    // sampled from it by FileUtils.getBitmapColor tints the ll_lump_shape2
                    // drawable, which then becomes the event area's background.
                    Image.UrlToBitmap(background.get(0).getPicUrl(), new Image.ImageLoader() {
                        @Override
                        public void success(Bitmap bitmap) {
                            int bitmapColor = FileUtils.getBitmapColor(bitmap, 11);
                            GradientDrawable gradientDrawable = (GradientDrawable) getActivity().getResources().getDrawable(R.drawable.ll_lump_shape2);
                            gradientDrawable.setColor(bitmapColor);
                            ll_nhdjbg.setBackground(gradientDrawable);
                        }
                    });
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // Only a network-level HttpException re-issues the request, once, and it does so
                // right away from the callback. Other errors end after the base handler has run.
                if (ex instanceof HttpException && !mallRetried) { // 网络错误
                    mallRetried = true;
                    getMall();
                } else {
                    mallRetried = false;
                }
            }
        });
        // Hot-list tile: up to two preview images. With one item only icon1 is set; with none,
        // both keep their placeholders.
        HttpConnect.getConnect(HttpUrl.getParams(getActivity(), "https://m.shop.example/qr-consumer-homepage/homepageserver/goods/getTopListGoods"), new HttpCallBack(getActivity()) {
            @Override
            public void onSuccess(String result) {
                if (HttpUrl.setMsgCode(getActivity(), result)) {
                    rmbdData = JsonUtil.getFieldValue(result, "data");
                    List<OtherShopListBean> otherShopListBeans = JsonUtil.parseJsonToList(rmbdData, new TypeToken<List<OtherShopListBean>>() {
                    }.getType());
                    if (otherShopListBeans.size() > 0) {
                        String cirIconUrl = otherShopListBeans.get(0).getPictUrl();
                        setCorner(cirIconUrl, iv_rmbd_icon1);
                    }
                    if (otherShopListBeans.size() > 1) {
                        String cirIconUrl = otherShopListBeans.get(1).getPictUrl();
                        setCorner(cirIconUrl, iv_rmbd_icon2);
                    }
                }
            }
        });
        // The proNo here is tbArray[1], sent as a body parameter. The 9.9 request below sends the
        // same value in the query string instead.
        RequestParams params1 = HttpUrl.getParams(getActivity(), "https://m.shop.example/qr-consumer-homepage/homepageserver/goods/getGoodGoods");
        params1.addBodyParameter("proNo", ConstantUtil.tbArray[1]);
        HttpConnect.getConnect(params1, new HttpCallBack(getActivity()) {
            @Override
            public void onSuccess(String result) {
                if (HttpUrl.setMsgCode(getActivity(), result)) {
                    wphhData = JsonUtil.getFieldValue(result, "data");
                    List<OtherShopListBean> otherShopListBeans = JsonUtil.parseJsonToList(wphhData, new TypeToken<List<OtherShopListBean>>() {
                    }.getType());
                    if (otherShopListBeans.size() > 0) {
                        // "http:" is prepended because these picture addresses are used without a
                        // scheme. The hot-list, 9.9 and video tiles use pictUrl as it comes.
                        String cirIconUrl = "http:" + otherShopListBeans.get(0).getPictUrl();
                        setCorner(cirIconUrl, iv_wphh_icon1);
                    }
                    if (otherShopListBeans.size() > 1) {
                        String cirIconUrl = "http:" + otherShopListBeans.get(1).getPictUrl();
                        setCorner(cirIconUrl, iv_wphh_icon2);
                    }
                }
            }
        });
        HttpConnect.getConnect(HttpUrl.getParams(getActivity(), "https://m.shop.example/qr-consumer-homepage/homepageserver/goods/getPowerFlowFan"), new HttpCallBack(getActivity()) {
            @Override
            public void onSuccess(String result) {
                if (HttpUrl.setMsgCode(getActivity(), result)) {
                    clfData = JsonUtil.getFieldValue(result, "data");
                    List<OtherShopListBean> otherShopListBeans = JsonUtil.parseJsonToList(clfData, new TypeToken<List<OtherShopListBean>>() {
                    }.getType());
                    if (otherShopListBeans.size() > 0) {
                        String cirIconUrl = "http:" + otherShopListBeans.get(0).getPictUrl();
                        setCorner(cirIconUrl, iv_clf);
                    }
                }
            }
        });
        //特惠推荐
        HttpConnect.getConnect(HttpUrl.getParams(getActivity(), "https://m.shop.example/qr-consumer-homepage/homepageserver/goods/getPreferential"), new HttpCallBack(getActivity()) {
            @Override
            public void onSuccess(String result) {
                if (HttpUrl.setMsgCode(getActivity(), result)) {
                    tttjData = JsonUtil.getFieldValue(result, "data");
                    List<OtherShopListBean> otherShopListBeans = JsonUtil.parseJsonToList(tttjData, new TypeToken<List<OtherShopListBean>>() {
                    }.getType());
                    if (otherShopListBeans.size() > 0) {
                        String cirIconUrl = "http:" + otherShopListBeans.get(0).getPictUrl();
                        setCorner(cirIconUrl, iv_tttj);
                    }
                }
            }
        });
        //9.9包邮
        HttpConnect.getConnect(HttpUrl.getParams(getActivity(), "https://m.shop.example/qr-consumer-homepage/homepageserver/goods/get9yuan9Goods?proNo=" + ConstantUtil.tbArray[1]), new HttpCallBack(getActivity()) {
            @Override
            public void onSuccess(String result) {
                if (HttpUrl.setMsgCode(getActivity(), result)) {
                    // "cids" is stored next to "data" so the tile can forward both. dhspCids below
                    // follows the same pattern.
                    by99Cids = JsonUtil.getFieldValue(result, "cids");
                    by99Data = JsonUtil.getFieldValue(result, "data");
                    List<OtherShopListBean> otherShopListBeans = JsonUtil.parseJsonToList(by99Data, new TypeToken<List<OtherShopListBean>>() {
                    }.getType());
                    if (otherShopListBeans.size() > 0) {
                        String cirIconUrl = otherShopListBeans.get(0).getPictUrl();
                        setCorner(cirIconUrl, iv_by99);
                    }
                }
            }
        });
        HttpConnect.getConnect(HttpUrl.getParams(getActivity(), "https://m.shop.example/qr-consumer-homepage/homepageserver/goods/getShakingVideosGoods"), new HttpCallBack(getActivity()) {
            @Override
            public void onSuccess(String result) {
                if (HttpUrl.setMsgCode(getActivity(), result)) {
                    dhspCids = JsonUtil.getFieldValue(result, "cids");
                    dhspData = JsonUtil.getFieldValue(result, "data");
                    List<OtherShopListBean> otherShopListBeans = JsonUtil.parseJsonToList(dhspData, new TypeToken<List<OtherShopListBean>>() {
                    }.getType());
                    if (otherShopListBeans.size() > 0) {
                        String cirIconUrl = otherShopListBeans.get(0).getPictUrl();
                        setCorner(cirIconUrl, iv_dhsp);
                    }
                }
            }
        });
    }

    /**
     * Grid adapter for the event entries. Each cell shows one picture, and the picture's click
     * route depends on the entry's proNo.
     */
    class NHDJadapter extends SuperBaseAdapter<sysArrondiEventBean> {
        public NHDJadapter(Context context, List<sysArrondiEventBean> list) {
            super(context, list);
        }

        @Override
        protected int getItemViewLayoutId(int position, sysArrondiEventBean item) {
            return R.layout.nhdj_item;
        }

        @Override
        protected void convert(BaseViewHolder holder, sysArrondiEventBean item, int position) {
            ImageView iv_icon = holder.getView(R.id.iv_icon);
            // The 500 and false arguments are passed through to FileUtils.setIvBitmap as they
            // stand.
            FileUtils.setIvBitmap(getActivity(), item.getPicUrl(), iv_icon, 500, false);
            iv_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getProNo must be non-null. Items whose proNo matches neither jdArray[1] nor
                    // tbArray[1] open the mother-and-baby screen with the whole list, at this item.
                    if (item.getProNo().equals(ConstantUtil.jdArray[1])) {
                        // This goes through this fragment's server-side link conversion
                        // (getJdPromotionClickURL below), not through
                        // JDUtils.getJdPromotionClickURL, which the main banner uses.
                        getJdPromotionClickURL(item.getUrl());
                    } else if (item.getProNo().equals(ConstantUtil.tbArray[1])) {
                        Global.getUserInfo(getActivity(), item.getGenreNo(), item.getEventId(),
                                item.getProNo(), item.getUrl());
                    } else {
                        Bundle bundle = new Bundle();
                        // mData is the adapter's whole list, so the target screen gets every entry
                        // plus the tapped position. The cast needs the list object at runtime to
                        // implement Serializable.
                        bundle.putSerializable("list", (Serializable) mData);
                        bundle.putInt("position", position);
                        Intent intent = new Intent(getActivity(), Router.getRouterActivity("MotherBabyTimeActivity"));
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * Adapter for the five-column icon menu. Every cell shows an icon and name, and its menuNo
     * code chooses what a tap does.
     */
    class sysIconMenuAdapter extends SuperBaseAdapter<sysIconMenuBean> {
        public sysIconMenuAdapter(Context context, List<sysIconMenuBean> list) {
            super(context, list);
        }

        @Override
        protected int getItemViewLayoutId(int position, sysIconMenuBean item) {
            return R.layout.netword3_item;
        }

        @Override
        protected void convert(BaseViewHolder holder, sysIconMenuBean item, int position) {
            ImageView iv_icon = holder.getView(R.id.iv_icon);
            FileUtils.setIvBitmap(getActivity(), item.getGoodsPic1Url(), iv_icon);
            holder.setText(R.id.tv_name, item.getMenuName());
            holder.setOnClickListener(R.id.ll_item, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent;
                    String menuNo = item.getMenuNo();
                    // menuNo must be a decimal string, or Integer.valueOf throws. Codes outside
                    // 400001 to 400010 have no case, so a tap on them does nothing.
                    switch (Integer.valueOf(menuNo)) {
                        case 400001:
                            OpenWeb.WebPage(getActivity(), item.getUrl(), "天猫超市");
                            break;
                        case 400002:
                            intent = new Intent(getActivity(), Router.getRouterActivity("PybyActivity"));
                            startActivity(intent);
                            break;
                        case 400003:
                            goGoods3Activity(item.getMenuName());
                            break;
                        case 400004:
                            // 400004 and 400005 take the same path: menuNo is passed as the first
                            // argument, with 0L and two nulls in place of event data.
                            Global.getUserInfo(getActivity(), item.getMenuNo(), 0L, null, null);
                            break;
                        case 400005:
                            Global.getUserInfo(getActivity(), item.getMenuNo(), 0L, null, null);
                            break;
                        case 400006:
                            // Each of these three codes passes its own fixed proNo string with the
                            // menu name as the title.
                            goGoodsActivity(item.getMenuName(), "000001000001");
                            break;
                        case 400007:
                            goGoodsActivity(item.getMenuName(), "000001000002");
                            break;
                        case 400008:
                            goGoodsActivity(item.getMenuName(), "000001000004");
                            break;
                        case 400009:
                            getSnHomepagepositionurl();
                            break;
                        case 400010:
                            intent = new Intent(getActivity(), Router.getRouterActivity("MallMoreActivity"));
                            startActivity(intent);
                            break;
                    }
                }
            });
        }
    }

    //拿限时抢购商品信息
    public void getScareBuyingGoods() {
        // Builds the flash-sale banner from up to ten products. timeField and xsqgData are stored
        // before the empty check, so the header click still forwards them even when no banner is
        // built.
        HttpConnect.getConnect(HttpUrl.getParams(getActivity(), "https://m.shop.example/qr-consumer-homepage/homepageserver/goods/getScareBuyingGoods"), new HttpCallBack(getActivity()) {
            @Override
            public void onSuccess(String result) {
                scareBuyingRetried = false;
                // Unlike the getMall sections, this response is read without going through
                // HttpUrl.setMsgCode.
                timeField = JsonUtil.getFieldValue(result, "timeField");
                xsqgData = JsonUtil.getFieldValue(result, "data");
                List<OtherShopListBean> otherShopListBeans = JsonUtil.parseJsonToList(xsqgData, new TypeToken<List<OtherShopListBean>>() {
                }.getType());
                // With a null or empty list, the banner is left unstarted.
                if (otherShopListBeans == null || otherShopListBeans.size() <= 0) return;
                int num;
                // Caps the banner at ten slides. For example, 14 products give 10 images and 3
                // products give 3.
                if (otherShopListBeans.size() > 10) {
                    num = 10;
                } else {
                    num = otherShopListBeans.size();
                }
                ArrayList<String> images = new ArrayList<>();
                for (int i = 0; i < num; i++) {
                    images.add("http:" + otherShopListBeans.get(i).getPictUrl());
                }
                xsqg_banner.setImages(images);
                xsqg_banner.setImageLoader(new GlideImageLoaderCorner());
                xsqg_banner.isAutoPlay(true);
                xsqg_banner.setDelayTime(5000);
                // Passes 0 straight to setBannerStyle.
                xsqg_banner.setBannerStyle(0);
                xsqg_banner.start();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // Same one-retry rule as getMall. A second consecutive HttpException resets the
                // flag and stops.
                if (ex instanceof HttpException && !scareBuyingRetried) { // 网络错误
                    scareBuyingRetried = true;
                    getScareBuyingGoods();
                } else {
                    scareBuyingRetried = false;
                }
            }
        });
    }

    //拿限时抢购时间
    public void getCountdown() {
        // Fetches the flash sale's end time and starts a fresh countdown for tdv_time. It is also
        // called again from the timer's onFinish, so a finished sale loads the next end time.
        HttpConnect.getConnect(HttpUrl.getParams(getActivity(), "https://m.shop.example/qr-consumer-homepage/homepageserver/goods/getCountdown"), new HttpCallBack(getActivity()) {
            @Override
            public void onSuccess(String result) {
                countdownRetried = false;
                // Cancelling first keeps at most one timer in HttpUrl.xsqgTimer. Otherwise a
                // re-fetch, including one from onFinish, would leave an older timer still ticking
                // on the same view.
                if (HttpUrl.xsqgTimer != null) {
                    HttpUrl.xsqgTimer.cancel();
                }
                String data = JsonUtil.getFieldValue(result, "data");
                String currentTime = JsonUtil.getFieldValue(data, "currentTime");
                String endTime = JsonUtil.getFieldValue(data, "endTime");
                // Only endTime drives the countdown; the current time comes from the device clock
                // inside LimitedTime.
                LimitedTime(endTime, tdv_time);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                if (ex instanceof HttpException && !countdownRetried) { // 网络错误
                    countdownRetried = true;
                    getCountdown();
                } else {
                    countdownRetried = false;
                }
            }
        });
    }

    //苏宁易购入口
    public void getSnHomepagepositionurl() {
        // The web page opens only after HttpUrl.setMsgCode accepts this response; otherwise
        // nothing happens.
        HttpConnect.getConnect(HttpUrl.getParams(getActivity(), "https://m.shop.example/qr-consumer-homepage/homepageserver/goods/getSnHomepagepositionurl"), new HttpCallBack(getActivity()) {
            @Override
            public void onSuccess(String result) {
                if (HttpUrl.setMsgCode(getActivity(), result)) {
                    String data = JsonUtil.getFieldValue(result, "data");
                    OpenWeb.WebPage(getActivity(), "https://sugs.suning.com/outstation.htm?p=AlFcSgZbDwxCEkVjfHFhU0pOUxACR3w6bC5bV3ZnIXZbSVMNYjkoIhwXGhEcHxAdYxdaIhQISRQ8VFUPVFoMHVRQGEZPDUoKWEtSLjo7aUtdF08AERgmNzJhCgAsLzg6QlBFUmB1Zm4HFhwLGR8JGGUfEmgcREhLYw&sub_user=1", "苏宁易购");
                }
            }
        });
    }

    /**
     * Opens GoodsActivity with the menu name as "title" and the section code as "proNo", both as
     * strings.
     */
    private void goGoodsActivity(String title, String proNo) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("proNo", proNo);
        Intent intent = new Intent(getActivity(), Router.getRouterActivity("GoodsActivity"));
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Opens Goods3Activity with only a "title" extra.
     */
    private void goGoods3Activity(String title) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        Intent intent = new Intent(getActivity(), Router.getRouterActivity("Goods3Activity"));
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 限时购倒计时
     */
    public void LimitedTime(String endTime, TimeDataView time) {
        // endTime is taken as epoch milliseconds, so this difference is the remaining time in
        // milliseconds. For example, an endTime 90,000 ms past now gives
        // a 90,000 ms countdown that ticks every 1000 ms, about 90 ticks.
        long millis = Long.parseLong(endTime) - System.currentTimeMillis();
        // An end time at or before now starts no timer and leaves the display as it was. Nothing
        // re-fetches in that case.
        if (millis <= 0) {
            return;
        }
        // The timer is stored in HttpUrl rather than in this fragment, so getCountdown and
        // onDestroyView can cancel it through that shared field.
        HttpUrl.xsqgTimer = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Each tick recomputes the parts from the wall clock and endTime instead of from
                // millisUntilFinished, so the shown value follows the device clock even when ticks
                // are delayed.
                TimeBean timeBean = DateUtils.TimingData(System.currentTimeMillis() + "", endTime);
                time.setDay(timeBean.getDay());
                time.setHour(timeBean.getHour());
                time.setMinute(timeBean.getMinute());
                time.setSecond(timeBean.getSecond());
            }

            @Override
            public void onFinish() {
                // When the countdown ends, a new request fetches the next end time, which in turn
                // starts the next timer.
                getCountdown();
            }
        }.start();

    }

    @Override
    public void onDestroyView() {
        // Cancelled before the view is torn down, so no further tick writes to the tdv_time of a
        // destroyed layout.
        if (HttpUrl.xsqgTimer != null) {
            HttpUrl.xsqgTimer.cancel();
        }
        super.onDestroyView();
    }

    /**
     * Shared by all the tile thumbnails: stretches the image to fill the view, rounds the corners
     * with radius 3, and passes 50 and false through to FileUtils.setIvBitmap.
     */
    private void setCorner(String url, NiceImageView view) {
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        view.setCornerRadius(3);
        FileUtils.setIvBitmap(getActivity(), url, view, 50, false);
    }

    //京東轉鏈接
    public void getJdPromotionClickURL(String goodsId) {
        // Asks the server to turn a product link into a promotion link, then hands the returned
        // "data" to JDUtils.OpenJd. The "type" value 3 is sent as it stands.
        RequestParams params = HttpUrl.getParams(getActivity(), "https://m.shop.example/qr-consumer-homepage/homepageserver/goods/getJdPromotionClickURL");
        params.addBodyParameter("type", "3");
        // Characters in the allow-list stay as they are, so an address keeps its separators and
        // existing % escapes, while anything else is percent-encoded. For example, a space becomes
        // %20.
        params.addBodyParameter("goodsId", Uri.encode(goodsId, ":/-![].,%?&="));
        HttpConnect.getConnect(params, new HttpCallBack(getActivity()) {
            @Override
            public void onSuccess(String result) {
                if (HttpUrl.setMsgCode(getActivity(), result)) {
                    String data = JsonUtil.getFieldValue(result, "data");
                    JDUtils.OpenJd(getActivity(), data);
                }
            }
        });
    }
}
