/*
 * Shows one product that arrives as JSON in the intent extra "data". initData fills a square image
 * banner and the price, coupon, commission and store rows from it, then loads a detail-image page
 * into a WebView from a source chosen by the product's proNo. initEvent wires the scroll-driven
 * header fade and tab highlight, plus the buy, coupon and share buttons. Those buttons lead into
 * per-type network chains: getUserInfo then getTurningChain, getJdPositionIdResult then
 * getJdPromotionClickURL, and OpenPdd. All chains read the shared isShare flag, which only the
 * share button sets true, and the tbArray[1] chain also reads the coupon window that initData
 * stores in startTimeLong and entTimeLong.
 */
package com.brabenia.project.activity;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brabenia.project.JD.JDUtils;
import com.brabenia.project.R;
import com.brabenia.project.bean.OtherShopListBean;
import com.brabenia.project.utils.ConstantUtil;
import com.brabenia.project.utils.DateUtil;
import com.brabenia.project.utils.GlideImageLoader;
import com.brabenia.project.utils.Global;
import com.brabenia.project.utils.HttpUrl;
import com.brabenia.project.utils.Image;
import com.brabenia.project.utils.OpenWeb;
import com.brabenia.project.utils.Router;
import com.brabenia.project.utils.StringUtil;
import com.brabenia.project.utils.VerCode;
import com.brabenia.project.view.MyWebView;
import com.shenl.mytree.Login.TaoBaoLogin;
import com.shenl.mytree.Share.ShareUtils;
import com.shenl.mytree.Share.WXshare;
import com.shenl.mytree.Utils.TaobaoUtils;
import com.shenl.utils.MyCallback.HttpCallBack;
import com.shenl.utils.MyUtils.FileUtils;
import com.shenl.utils.MyUtils.JsonUtil;
import com.shenl.utils.MyUtils.PageUtils;
import com.shenl.utils.MyUtils.PhoneUtils;
import com.shenl.utils.activity.BaseActivity;
import com.shenl.utils.application.AppManager;
import com.shenl.utils.http.HttpConnect;
import com.shenl.utils.superlibrary.adapter.BaseViewHolder;
import com.shenl.utils.superlibrary.adapter.SuperBaseAdapter;
import com.youth.banner.Banner;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xutils.http.RequestParams;

public class ShopDetailActivity extends BaseActivity {

    /**
     * Product shown on this screen, parsed once in initData; every click handler and network
     * callback below reads it, so it must be set before any of them can run.
     */
    private OtherShopListBean details;
    private TextView tv_treasured, tv_detail, tv_realPriceStr, tv_realPrice, tv_salesVolume;
    private TextView tv_zkFinalPrice, tv_goldDeduct, tv_makeMoney;
    private TextView tv_proName, tv_title1, tv_coupon, tv_coupon_time, tv_recommendReasons;
    private TextView tv_shopTitle, tv_score1, tv_score2, tv_score3, tv_goGetCoupon;
    private TextView tv_share, tv_buy, tv_buy2;
    private ImageView iv_back, iv_proPicUrl;
    private ScrollView sv_page;
    private boolean isMinDistance = true;//是否是最小滑动距离
    private float minDistance = 200;//最小滑动距离
    /**
     * True while the similar-items list is being dragged or is settling, so Glide requests are
     * resumed only after a pause that this listener itself made.
     */
    private boolean sIsScrolling;
    private LinearLayout ll_store, ll_head;
    private Banner banner;
    private View view_head;
    private LinearLayout ll_shopDetail;
    private MyWebView wv_detail;
    private boolean isFirstBottom = true;
    private RelativeLayout rl_coupon, rl_goldDeduct;
    private SimilarRecommendAdapter sysGuessAdapter;
    private RecyclerView rv_SimilarRecommend;
    private LinearLayout ll_jbinfo, ll_similarRecommend;
    private LinearLayout ll_home;
    /**
     * Retry counter for getUserInfo(Dialog); the tv_buy2 click resets it to 0 before each polling
     * run.
     */
    private int getUserInfoCount = 0;
    /**
     * Progress dialog opened by the share button; getTkl dismisses it on success and onStop
     * dismisses it when the screen stops.
     */
    private Dialog pdialog;

    /**
     * Item id of the shown product, copied from details; sent by getTurningChain, OpenPdd and the
     * detail-image loaders.
     */
    private String itemId;
    /**
     * Coupon start and end as epoch millis parsed from "yyyy-MM-dd" dates; both stay 0 when the
     * product has no coupon or lacks either date, which getTurningChain treats as no coupon
     * window.
     */
    private long startTimeLong, entTimeLong;

    /**
     * Picks how each link chain ends: true makes getTurningChain, getJdPromotionClickURL and
     * OpenPdd share the link, false makes them open it. Only the share button sets it true; the
     * coupon and buy buttons reset it to false before starting a chain.
     */
    private boolean isShare = false;

    protected int initLayout() {
        return R.layout.activity_shopdetail;
    }

    /**
     * Binds every view field that initData, initEvent and the network callbacks use, so it must
     * run before any of them dereferences a view.
     */
    public void initView() {
        view_head = findViewById(R.id.view_head);
        ll_head = findViewById(R.id.ll_head);
        tv_treasured = findViewById(R.id.tv_treasured);
        tv_detail = findViewById(R.id.tv_detail);
        iv_back = findViewById(R.id.iv_back);
        sv_page = findViewById(R.id.sv_page);

        banner = findViewById(R.id.banner);
        tv_realPriceStr = findViewById(R.id.tv_realPriceStr);
        tv_realPrice = findViewById(R.id.tv_realPrice);
        tv_salesVolume = findViewById(R.id.tv_salesVolume);
        rl_goldDeduct = findViewById(R.id.rl_goldDeduct);
        tv_goldDeduct = findViewById(R.id.tv_goldDeduct);
        tv_zkFinalPrice = findViewById(R.id.tv_zkFinalPrice);
        tv_makeMoney = findViewById(R.id.tv_makeMoney);
        tv_proName = findViewById(R.id.tv_proName);
        tv_title1 = findViewById(R.id.tv_title1);
        rl_coupon = findViewById(R.id.rl_coupon);
        tv_coupon = findViewById(R.id.tv_coupon);
        tv_coupon_time = findViewById(R.id.tv_coupon_time);
        tv_goGetCoupon = findViewById(R.id.tv_goGetCoupon);
        tv_recommendReasons = findViewById(R.id.tv_recommendReasons);
        ll_store = findViewById(R.id.ll_store);
        iv_proPicUrl = findViewById(R.id.iv_proPicUrl);
        tv_shopTitle = findViewById(R.id.tv_shopTitle);
        tv_score1 = findViewById(R.id.tv_score1);
        tv_score2 = findViewById(R.id.tv_score2);
        tv_score3 = findViewById(R.id.tv_score3);
        ll_similarRecommend = findViewById(R.id.ll_SimilarRecommend);
        ll_jbinfo = findViewById(R.id.ll_jbinfo);
        rv_SimilarRecommend = findViewById(R.id.rv_SimilarRecommend);
        ll_home = findViewById(R.id.ll_home);
        tv_share = findViewById(R.id.tv_share);
        tv_buy = findViewById(R.id.tv_buy);
        tv_buy2 = findViewById(R.id.tv_buy2);
        ll_shopDetail = findViewById(R.id.ll_shopDetail);
        wv_detail = findViewById(R.id.wv_detail);

    }

    public void initData() {

        // Requires a "data" extra holding the product as JSON; SimilarRecommendAdapter starts this
        // screen in exactly that way.
        details = JsonUtil.parseJsonToBean((String) getIntent().getExtras().get("data"), OtherShopListBean.class);

        itemId = details.getItemId();


        List<String> pics = new ArrayList<>();
        pics.add(getUrl(details.getPictUrl()));
        if (!TextUtils.isEmpty(details.getSmallImages())) {
            if (details.getSmallImages().indexOf("|") != -1) {
                for (int i = 0; i < details.getSmallImages().split("\\|").length; i++) {
                    pics.add(details.getSmallImages().split("\\|")[i]);
                }
            } else {
                if (details.getSmallImages().indexOf(",") != -1) {
                    for (int i = 0; i < details.getSmallImages().split(",").length; i++) {
                        pics.add("http:" + details.getSmallImages().split(",")[i].trim());
                    }
                } else {
                    pics.add(details.getSmallImages());
                }
            }
        }
        // Height is set to the screen width, so the full-width banner is square.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) banner.getLayoutParams();
        lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
        lp.height = PhoneUtils.getPhoneWidth(this);
        banner.setLayoutParams(lp);
        //设置图片集合
        banner.setImages(pics);
        //设置图片加载器
        banner.setImageLoader(new GlideImageLoader());
        //设置是否自动轮播
        banner.isAutoPlay(true);
        //设置轮播时间
        banner.setDelayTime(4000);
        //banner设置方法全部调用完毕时最后调用
        banner.start();

        // The monthly sales row appears only when volume has a value.
        if (StringUtil.strIsNull(details.getVolume())) {
            tv_salesVolume.setVisibility(View.GONE);
        } else {
            tv_salesVolume.setVisibility(View.VISIBLE);
            tv_salesVolume.setText("月销 " + details.getVolume());
        }
        // VerCode.getShowContent gates the commission texts; when it returns false, the share and
        // buy buttons get plain labels instead of amounts.
        if (VerCode.getShowContent(this, tv_makeMoney)) {
            tv_makeMoney.setText("最高可赚 ¥ " + details.getTkfee());
            tv_share.setText("分享赚  ¥ " + details.getRealTkfee());

            // The gold-coin deduction row appears at 1000 coins or more. goldCoins must be an
            // integer string here, because Integer.valueOf throws NumberFormatException otherwise.
            if (Integer.valueOf(details.getGoldCoins()).intValue() >= 1000) {
                rl_goldDeduct.setVisibility(View.VISIBLE);
                tv_goldDeduct.setText("本商品可用" + details.getGoldCoins() + "金币自动抵扣兑换" + details.getGoldCoinsAmount() + "元");
            }

            // The buy buttons show the savings: the commission alone when there is no coupon,
            // otherwise commission plus coupon amount.
            if (StringUtil.strIsNull(details.getCouponAmount())) {
                tv_buy.setText("购买省  ¥ " + details.getRealTkfee());
                tv_buy2.setText("购买省  ¥ " + details.getRealTkfee());
            } else {
                if (!TextUtils.isEmpty(details.getRealTkfee())) {
                    Double realTkfee = Double.valueOf(details.getRealTkfee());
                    Double couponAmount = Double.valueOf(details.getCouponAmount());
                    // The pattern has no required digits, so trailing zeros and a bare decimal
                    // point are dropped and up to 11 fraction digits are kept: 2.5 + 3.0 prints
                    // "5.5", 2.0 + 3.0 prints "5", and 0.1 + 0.2 (0.30000000000000004 as a double)
                    // prints "0.3".
                    DecimalFormat df = new DecimalFormat("###################.###########");
                    tv_buy.setText("购买省  ¥ " + df.format((realTkfee + couponAmount)));
                    tv_buy2.setText("购买省  ¥ " + df.format((realTkfee + couponAmount)));
                }
            }
        } else {
            tv_share.setText("立即分享");
            tv_buy.setText("领券购买");
            tv_buy2.setText("领券购买");
        }


        // The title is indented by two ideographic spaces (U+3000), plus an en quad (U+2000) when
        // proName is exactly three characters long.
        tv_proName.setText(details.getProName());
        if (details.getProName().length() == 3) {
            tv_title1.setText("\u3000\u3000\u2000" + details.getTitle());
        } else {
            tv_title1.setText("\u3000\u3000" + details.getTitle());
        }
        tv_realPrice.setText(details.getRealPrice());

        // This block runs after the getShowContent block above, so wherever commissionIsShow
        // decides, its button texts replace the ones set there. StringUtil.VolumeIsNull on the
        // coupon amount picks the no-coupon layout.
        if (StringUtil.VolumeIsNull(details.getCouponAmount())) {
            rl_coupon.setVisibility(View.GONE);
            tv_realPriceStr.setText("¥ ");
            // tkfee must be a numeric string, since Double.valueOf runs before commissionIsShow is
            // called.
            if (VerCode.commissionIsShow(this, tv_makeMoney, Double.valueOf(details.getTkfee()))) {
                tv_makeMoney.setText("最高可赚 ¥ " + details.getTkfee());
                tv_share.setText("分享赚  ¥ " + details.getRealTkfee());

                tv_buy.setText("购买省  ¥ " + details.getRealTkfee());
                tv_buy2.setText("购买省  ¥ " + details.getRealTkfee());
            } else {
                tv_share.setText("立即分享");

                tv_buy.setText("立即购买");
                tv_buy2.setText("立即购买");
            }
        } else {
            // Coupon layout: the original price is struck through, and the coupon amount and
            // optional validity dates are shown.
            tv_zkFinalPrice.setVisibility(View.VISIBLE);
            tv_zkFinalPrice.setText("原价 ¥ " + details.getZkFinalPrice());
            // The OR keeps the paint's existing flags while it adds strike-through.
            tv_zkFinalPrice.getPaint().setFlags(tv_zkFinalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            rl_coupon.setVisibility(View.VISIBLE);
            tv_coupon.setText(details.getCouponAmount() + "元优惠券");

            tv_realPriceStr.setText("券后价 ¥ ");

            // Dates are displayed, and the coupon window recorded, only when both dates are
            // present; otherwise startTimeLong and entTimeLong keep their initial 0.
            if (!StringUtil.strIsNull(details.getCouponStartTime()) && !StringUtil.strIsNull(details.getCouponEndTime())) {
                tv_coupon_time.setVisibility(View.VISIBLE);
                // The parsed millis feed the window check in getTurningChain; the display strings
                // reformat the same dates from "yyyy-MM-dd" to "yyyy.MM.dd".
                startTimeLong = DateUtil.stringToLong(details.getCouponStartTime(), "yyyy-MM-dd");
                String coupon_startTime = DateUtil.longToString(DateUtil.stringToLong(details.getCouponStartTime(), "yyyy-MM-dd"), "yyyy.MM.dd");
                entTimeLong = DateUtil.stringToLong(details.getCouponEndTime(), "yyyy-MM-dd");
                String coupon_endTime = DateUtil.longToString(entTimeLong, "yyyy.MM.dd");
                tv_coupon_time.setText("使用时间：" + coupon_startTime + "-" + coupon_endTime);
            } else {
                tv_coupon_time.setVisibility(View.GONE);
            }

            if (VerCode.commissionIsShow(this, tv_makeMoney, Double.valueOf(details.getTkfee()))) {
                tv_makeMoney.setText("最高可赚 ¥ " + details.getTkfee());
                tv_share.setText("分享赚  ¥ " + details.getRealTkfee());

                // Here both realTkfee and couponAmount are parsed with no empty check, so both
                // must be numeric strings whenever a coupon exists and commission is shown.
                Double realTkfee = Double.valueOf(details.getRealTkfee());
                Double couponAmount = Double.valueOf(details.getCouponAmount());
                DecimalFormat df = new DecimalFormat("###################.###########");
                tv_buy.setText("购买省  ¥ " + df.format((realTkfee + couponAmount)));
                tv_buy2.setText("购买省  ¥ " + df.format((realTkfee + couponAmount)));
            } else {
                tv_share.setText("立即分享");

                tv_buy.setText("领券购买");
                tv_buy2.setText("领券购买");
            }
        }


        // The description row appears only when the product has a description.
        if (StringUtil.strIsNull(details.getDescription())) {
            tv_recommendReasons.setVisibility(View.GONE);
        } else {
            tv_recommendReasons.setVisibility(View.VISIBLE);
            tv_recommendReasons.setText("宝贝说明：" + details.getDescription());
        }
        // The store card needs all three scores; if any one is empty, the whole card is hidden,
        // shop icon and name included.
        if (StringUtil.strIsNull(details.getScore1()) || StringUtil.strIsNull(details.getScore2()) || StringUtil.strIsNull(details.getScore3())) {
            ll_store.setVisibility(View.GONE);
        } else {
            ll_store.setVisibility(View.VISIBLE);
            FileUtils.setIvBitmap(this, details.getShopIcon(), iv_proPicUrl);
            tv_shopTitle.setText(details.getShopTitle());
            tv_score1.setText("宝贝描述 " + details.getScore1());
            tv_score2.setText("卖家服务 " + details.getScore2());
            tv_score3.setText("物流服务 " + details.getScore3());
        }


        // Similar items are fetched only for the tbArray[1] product type and shown in a horizontal
        // list.
        if (details.getProNo().equals(ConstantUtil.tbArray[1])) {
            ll_similarRecommend.setVisibility(View.VISIBLE);
            //设置布局管理器
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            rv_SimilarRecommend.setLayoutManager(linearLayoutManager);
            getSimilarRecommend(details.getItemId());
        } else {
            ll_similarRecommend.setVisibility(View.GONE);
        }

        // Each literal proNo code selects one detail-image loader; a code that matches none of
        // them leaves the detail WebView without content.
        if ("000001000001".equals(details.getProNo())) {
            getItemImgs(itemId);
        }
        if ("000001000002".equals(details.getProNo())) {
            getJDItemImgs(itemId);
        }
        if ("000001000004".equals(details.getProNo())) {
            // This loader takes no request; it reuses the banner picture list built above.
            getPddItemImgs(pics);
        }

        StopNewWorkReceiver();

    }

    public void initEvent() {

        // 获取ScrollView执行滑动事件的高度
        sv_page.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                // The ScrollView's single child; its measured height, compared with scrollY plus
                // the viewport height, tells whether the bottom has been reached.
                final View contentView = sv_page.getChildAt(0);

                // Highlights the detail tab while the detail WebView is only partly on screen, and
                // the first tab otherwise, including when the WebView is fully visible or fully
                // off screen.
                if (isCover(wv_detail)) {
                    setTextColor(2);
                } else {
                    setTextColor(1);
                }


                if ((contentView.getMeasuredHeight() == sv_page.getScrollY() + view.getHeight())) {
                    if (isFirstBottom) {
                        isFirstBottom = false;
                    }
                }
                //滑动距离小于最小滑动距离时为透明度渐变，否则为实色
                if (scrollY < minDistance) {
                    if (isMinDistance) {
                        //大于0时计算透明度，并赋值
                        float scale = 1 / minDistance;
                        // Alpha grows linearly with scroll distance: with minDistance 200, scrollY
                        // 50 gives 0.25 and scrollY 150 gives 0.75.
                        float alpha = (scale * scrollY);
                        ll_head.setAlpha(alpha);
                        view_head.setAlpha(alpha);
                    } else {
                        // The first event back under the threshold after the solid state only
                        // restores the transparent-style back button; the alpha is recomputed from
                        // the next scroll event on.
                        isMinDistance = true;
                        iv_back.setBackground(getDrawable(R.drawable.iv_shop_detail_shape));//设置背景色ibtn_left
                        iv_back.setImageResource(R.mipmap.left_white);
                    }
                } else {
                    // isMinDistance makes the switch to the solid header happen once per crossing
                    // rather than on every scroll event past 200.
                    if (isMinDistance) {
                        //大于最小滑动距离时,赋值为实色不透明
                        isMinDistance = false;
                        ll_head.setAlpha(1);
                        view_head.setAlpha(1);
                        iv_back.setBackground(getDrawable(R.drawable.iv_shop_detail_shape1));//设置背景色ibtn_left
                        iv_back.setImageResource(R.mipmap.left);
                    }
                }


            }
        });


        rv_SimilarRecommend.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Pausing Glide while the list is dragged or settling keeps image loads from
                // competing with the scroll; sIsScrolling ensures resume follows only a pause made
                // here.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:     //用户拖着RecyclerView
                        sIsScrolling = true;
                        Glide.with(ShopDetailActivity.this).pauseRequests();
                        break;
                    case RecyclerView.SCROLL_STATE_IDLE:        //空闲状态
                        if (sIsScrolling) {
                            Glide.with(ShopDetailActivity.this).resumeRequests();
                        }
                        sIsScrolling = false;
                        break;

                    case RecyclerView.SCROLL_STATE_SETTLING:    //RecyclerView回弹效果
                        sIsScrolling = true;
                        Glide.with(ShopDetailActivity.this).pauseRequests();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        tv_treasured.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Colors the tab at once; the scroll listener re-evaluates the highlight as the
                // smooth scroll moves the page.
                setTextColor(1);
                sv_page.smoothScrollTo(0, 0);
            }
        });

        tv_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setTextColor(2);
                // The target is the sum of the banner, ll_jbinfo, ll_store and ll_similarRecommend
                // heights. Example: 1080 + 600 + 300 + 400 scrolls to 2080.
                int scrollY = banner.getHeight() + ll_jbinfo.getHeight() + ll_store.getHeight()
                        + ll_similarRecommend.getHeight();
                sv_page.smoothScrollTo(0, scrollY);
            }
        });

        ll_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppManager.getAppManager().finishToActivity(MainActivity.class, true);
            }
        });


        rl_coupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A coupon tap opens the link rather than sharing it; dispatch follows proNo, and
                // the jdArray[1] chain starts from getJdPositionIdResult.
                isShare = false;
                if (details.getProNo().equals(ConstantUtil.tbArray[1])) {
                    getUserInfo();
                }
                if (details.getProNo().equals(ConstantUtil.jdArray[1])) {
                    getJdPositionIdResult();
                }
                if (details.getProNo().equals(ConstantUtil.pddArray[1])) {
                    OpenPdd();
                }
            }
        });

        tv_goGetCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isShare = false;
                if (details.getProNo().equals(ConstantUtil.tbArray[1])) {
                    getUserInfo();
                }
                if (details.getProNo().equals(ConstantUtil.jdArray[1])) {
                    getJdPositionIdResult();
                }
                if (details.getProNo().equals(ConstantUtil.pddArray[1])) {
                    OpenPdd();
                }
            }
        });

        tv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog stays up through ShareShop's request chain until getTkl succeeds or
                // onStop dismisses it.
                pdialog = PageUtils.showDialog(ShopDetailActivity.this, 6);

                isShare = true;

                ShareShop();
            }
        });

        tv_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PageUtils.showLog("按钮1");
                isShare = false;
                // Unlike the coupon buttons, the jdArray[1] branch here goes straight to
                // getJdPromotionClickURL and skips getJdPositionIdResult.
                if (details.getProNo().equals(ConstantUtil.tbArray[1])) {
                    getUserInfo();
                }
                if (details.getProNo().equals(ConstantUtil.jdArray[1])) {

                    getJdPromotionClickURL();
                }
                if (details.getProNo().equals(ConstantUtil.pddArray[1])) {
                    OpenPdd();
                }
            }
        });


        tv_buy2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PageUtils.showLog("按钮2");

                isShare = false;
                // Resets the poll counter so each tap gets the full set of retries in
                // getUserInfo(Dialog).
                getUserInfoCount = 0;

                // getUserInfo(Dialog) dismisses this dialog on every outcome it handles: success,
                // retries used up, a reply rejected by setMsgCode, and a request error.
                Dialog dialog = PageUtils.showDialog(ShopDetailActivity.this, 6);

                getUserInfo(dialog);

            }
        });

    }


    /**
     * 1 highlights the first tab and 2 the detail tab; any other value leaves both colors
     * unchanged.
     */
    private void setTextColor(int position) {
        switch (position) {
            case 1:
                tv_treasured.setTextColor(Color.RED);
                tv_detail.setTextColor(Color.BLACK);
                break;
            case 2:
                tv_treasured.setTextColor(Color.BLACK);
                tv_detail.setTextColor(Color.RED);
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closes the share progress dialog when the screen stops, so it is not left open after the
        // user moves to another app or screen.
        if (pdialog != null) {
            pdialog.dismiss();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Logs the available system memory; onDestroy logs the same figure.
        ActivityManager activityManager = ((ActivityManager) getSystemService(ACTIVITY_SERVICE));
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        PageUtils.showLog("当前内存:" + Formatter.formatFileSize(this, memoryInfo.availMem));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        ActivityManager activityManager = ((ActivityManager) getSystemService(ACTIVITY_SERVICE));
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        PageUtils.showLog("当前内存:" + Formatter.formatFileSize(this, memoryInfo.availMem));
        // WebView teardown: the page is blanked and the view detached from its parent before
        // destroy(), then the field is set to null.
        try {
            if (wv_detail != null) {
                wv_detail.clearHistory();
                wv_detail.clearCache(true);
                wv_detail.loadUrl("about:blank");
                wv_detail.freeMemory();
                wv_detail.pauseTimers();
                if (wv_detail.getParent() instanceof ViewGroup) {
                    ((ViewGroup) wv_detail.getParent()).removeView(wv_detail);
                }
                wv_detail.destroy();
                wv_detail = null;
            }

            // Restores the default buy button, since a completed login in getUserInfo swaps tv_buy
            // for tv_buy2.
            tv_buy.setVisibility(View.VISIBLE);
            tv_buy2.setVisibility(View.GONE);

            Global.clearMemoryCache(this);
            Global.clearDiskCache(this);

        } catch (Exception e) {
            // Any teardown exception is only printed, so destruction still completes.
            e.printStackTrace();
        }

    }

    /**
     * Buy path for the tbArray[1] type. A non-empty taobaoRelationId means the account is linked,
     * and getTurningChain runs once a second user-info reply still carries one. Without it,
     * Global.showAuth and then TaoBaoLogin take the user through linking, and the userId from this
     * first reply goes into the callback URL's state parameter.
     */
    public void getUserInfo() {
        HttpConnect.getConnect(HttpUrl.getParams(ShopDetailActivity.this, "https://m.shop.example/qr-consumer-user/userserver/user/getUserInfo"),
                new HttpCallBack(ShopDetailActivity.this) {
                    @Override
                    public void onSuccess(String s) {
                        if (HttpUrl.setMsgCode(ShopDetailActivity.this, s)) {
                            String data = JsonUtil.getFieldValue(s, "data");
                            String taobaoRelationId = JsonUtil.getFieldValue(data, "taobaoRelationId");
                            String userId = JsonUtil.getFieldValue(data, "userId");
                            if (!TextUtils.isEmpty(taobaoRelationId)) {
                                HttpConnect.getConnect(HttpUrl.getParams(ShopDetailActivity.this, "https://m.shop.example/qr-consumer-user/userserver/user/getUserInfo"),
                                        new HttpCallBack(ShopDetailActivity.this) {
                                            @Override
                                            public void onSuccess(String s) {
                                                if (HttpUrl.setMsgCode(ShopDetailActivity.this, s)) {
                                                    String data = JsonUtil.getFieldValue(s, "data");
                                                    String taobaoRelationId = JsonUtil.getFieldValue(data, "taobaoRelationId");
                                                    if (!TextUtils.isEmpty(taobaoRelationId)) {
                                                        getTurningChain();
                                                    }
                                                }
                                            }
                                        });
                            } else {
                                Global.showAuth(ShopDetailActivity.this, new Global.TaskCallback() {
                                    @Override
                                    public void success() {
                                        TaoBaoLogin.Login(new TaoBaoLogin.TaoBaoLoginCallBack() {
                                            @Override
                                            public void onSuccess(int statusCode, String msg, String result) {
                                                // After a successful login, tv_buy2 replaces tv_buy,
                                                // so the next tap polls for the relation id with
                                                // getUserInfo(Dialog) instead of starting the login
                                                // again.
                                                tv_buy.setVisibility(View.GONE);
                                                tv_buy2.setVisibility(View.VISIBLE);
                                                // The state parameter carries the userId read from
                                                // the first reply, and it is set before tk_Login
                                                // starts.
                                                TaobaoUtils.CallBackUrl = "https://m.shop.example/qr-consumer-user/userserver/user/getTaobaoAccessToken?view=wap&state=" + userId;
                                                TaoBaoLogin.tk_Login(ShopDetailActivity.this, new TaoBaoLogin.TkLoginCallBack() {
                                                    @Override
                                                    public void onSuccess(String result) {
                                                        PageUtils.showLog(result);

                                                    }

                                                    @Override
                                                    public void onError(String errorMessage) {
                                                        PageUtils.showLog(errorMessage);
                                                    }
                                                });
                                            }
                                        });
                                    }
                                });
                            }
                        }

                    }
                });
    }

    /**
     * Polls user info until taobaoRelationId appears, then dismisses the dialog and calls
     * getTurningChain. Each empty reply schedules another call 1000 ms later. With
     * getUserInfoCount starting at 0, calls run at counts 0, 1, 2 and 3, so the fourth empty
     * reply, about 3 s after the first, shows the failure toast.
     */
    public void getUserInfo(Dialog dialog) {
        HttpConnect.getConnect(HttpUrl.getParams(ShopDetailActivity.this, "https://m.shop.example/qr-consumer-user/userserver/user/getUserInfo"),
                new HttpCallBack(ShopDetailActivity.this) {
                    @Override
                    public void onSuccess(String s) {
                        if (HttpUrl.setMsgCode(ShopDetailActivity.this, s)) {
                            String data = JsonUtil.getFieldValue(s, "data");
                            String taobaoRelationId = JsonUtil.getFieldValue(data, "taobaoRelationId");
                            if (!TextUtils.isEmpty(taobaoRelationId)) {
                                dialog.dismiss();
                                getTurningChain();
                            } else {
                                if (getUserInfoCount >= 3) {
                                    dialog.dismiss();
                                    PageUtils.showToast(ShopDetailActivity.this, "跳转失败，请稍候再试...");
                                    return;
                                }
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        getUserInfoCount++;
                                        getUserInfo(dialog);
                                    }
                                }, 1000);
                            }
                        } else {
                            // A reply rejected by HttpUrl.setMsgCode ends the poll without a
                            // retry.
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(Throwable e, boolean isOnCallback) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
    }

    //获取转链
    public void getTurningChain() {
        // numIid and type "0" identify the item to convert; the reply's data carries both
        // couponClickUrl and itemUrl.
        RequestParams rp = HttpUrl.getParams(ShopDetailActivity.this, "https://m.shop.example/qr-consumer-homepage/homepageserver/goods/getTurningChain");
        rp.addBodyParameter("numIid", itemId);
        rp.addBodyParameter("type", "0");
        HttpConnect.getConnect(rp, new HttpCallBack(ShopDetailActivity.this) {
            @Override
            public void onSuccess(String s) {
                if (HttpUrl.setMsgCode(ShopDetailActivity.this, s)) {
                    String data = JsonUtil.getFieldValue(s, "data");

                    String couponClickUrl = JsonUtil.getFieldValue(data, "couponClickUrl");
                    String itemUrl = JsonUtil.getFieldValue(data, "itemUrl");

                    // The coupon link is used only while now is after the coupon start and before
                    // the end of the coupon's last day. If either bound is 0 (no coupon, or no
                    // dates on it), the plain item URL is used.
                    long nowTimeLong = System.currentTimeMillis();
                    String url;
                    if (startTimeLong != 0 && entTimeLong != 0) {
                        if (nowTimeLong > startTimeLong && nowTimeLong < entTimeLong + 24L * 60 * 60 * 1000) {
                            url = couponClickUrl;
                        } else {
                            url = itemUrl;
                        }
                    } else {
                        url = itemUrl;
                    }

                    // isShare picks between sharing a generated text through getTkl and opening
                    // the link in OpenUrl.
                    if (isShare) {
                        getTkl(url);
                    } else {
                        OpenUrl(url);
                    }
                }
            }
        });
    }


    /**
     * Start of the position-id chain: an accepted reply moves on to getJdPositionIdResult, which
     * in turn leads to getJdPromotionClickURL.
     */
    public void getJdPositionId() {
        HttpConnect.getConnect(HttpUrl.getParams(ShopDetailActivity.this, "https://m.shop.example/qr-consumer-homepage/homepageserver/goods/getJdPositionId"),
                new HttpCallBack(ShopDetailActivity.this) {
                    @Override
                    public void onSuccess(String s) {
                        if (HttpUrl.setMsgCode(ShopDetailActivity.this, s)) {
                            getJdPositionIdResult();
                        }
                    }
                });
    }

    /**
     * The reply body is not read; acceptance by HttpUrl.setMsgCode alone moves on to
     * getJdPromotionClickURL.
     */
    public void getJdPositionIdResult() {
        HttpConnect.getConnect(HttpUrl.getParams(ShopDetailActivity.this, "https://m.shop.example/qr-consumer-homepage/homepageserver/goods/getJdPositionIdResult"),
                new HttpCallBack(this) {
                    @Override
                    public void onSuccess(String s) {
                        if (HttpUrl.setMsgCode(ShopDetailActivity.this, s)) {
                            getJdPromotionClickURL();
                        }
                    }
                });
    }


    public void getJdPromotionClickURL() {
        RequestParams rp = HttpUrl.getParams(ShopDetailActivity.this, "https://m.shop.example/qr-consumer-homepage/homepageserver/goods/getJdPromotionClickURL");
        // Uri.encode leaves unreserved characters and the listed ones alone, so the item URL keeps
        // its ":", "/", "?", "&", "=" and existing "%" escapes, while for example a space becomes
        // "%20".
        rp.addBodyParameter("goodsId", Uri.encode(details.getItemUrl(), ":/-![].,%?&="));
        rp.addBodyParameter("couponUrl", details.getCouponUrl());
        rp.addBodyParameter("type", "3");
        HttpConnect.getConnect(rp, new HttpCallBack(ShopDetailActivity.this) {
            @Override
            public void onSuccess(String s) {
                if (HttpUrl.setMsgCode(ShopDetailActivity.this, s)) {
                    // Here data is the promotion link itself, not an object with fields.
                    String url = JsonUtil.getFieldValue(s, "data");

                    // Sharing opens a sheet offering only the "WeiXin" target; the product picture
                    // is loaded as a bitmap first and sent with the title, description and link.
                    // Otherwise JDUtils.OpenJd receives the link.
                    if (isShare) {
                        ShareUtils shareUtils = new ShareUtils(new String[]{"WeiXin"});
                        shareUtils.ShowShare(ShopDetailActivity.this, new ShareUtils.onItemClickListener() {
                            @Override
                            public void onItemClick(ShareUtils.ShareBean bean) {
                                String type = bean.proName;
                                if ("WeiXin".equals(type)) {
                                    if (bean.type == 0) {
                                        PageUtils.showLog("分享微信好友＝" + details.getPictUrl());

                                        Image.UrlToBitmap(getUrl(details.getPictUrl()), new Image.ImageLoader() {
                                            @Override
                                            public void success(Bitmap bitmap) {
                                                PageUtils.showLog("生成分享图片");
                                                WXshare.ShareUrl(ShopDetailActivity.this, 0, url, details.getTitle(), details.getDescription(), bitmap);
                                            }
                                        });
                                    }
                                    if (1 == bean.type) {
                                        Image.UrlToBitmap(getUrl(details.getPictUrl()), new Image.ImageLoader() {
                                            @Override
                                            public void success(Bitmap bitmap) {
                                                WXshare.ShareUrl(ShopDetailActivity.this, 0, url, details.getTitle(), details.getDescription(), bitmap);
                                            }
                                        });
                                    }
                                }

                            }
                        });
                    } else {
                        JDUtils.OpenJd(ShopDetailActivity.this, url);
                    }
                }
            }
        });
    }


    /**
     * Requests a promotion link for itemId and searchId; the reply's data holds a web url and a
     * schemaUrl, and isShare decides between the share sheet and opening it.
     */
    public void OpenPdd() {
        RequestParams rp = HttpUrl.getParams(ShopDetailActivity.this, "https://m.shop.example/qr-consumer-homepage/homepageserver/goods/getPddPromotionClickURL");
        rp.addBodyParameter("itemId", itemId);
        rp.addBodyParameter("searchId", details.getSearchId());
        HttpConnect.getConnect(rp, new HttpCallBack(ShopDetailActivity.this) {
            @Override
            public void onSuccess(String s) {
                if (HttpUrl.setMsgCode(ShopDetailActivity.this, s)) {
                    String data = JsonUtil.getFieldValue(s, "data");
                    String url = JsonUtil.getFieldValue(data, "url");
                    String schemaUrl = JsonUtil.getFieldValue(data, "schemaUrl");

                    if (isShare) {
                        ShareUtils shareUtils = new ShareUtils(new String[]{"WeiXin"});
                        shareUtils.ShowShare(ShopDetailActivity.this, new ShareUtils.onItemClickListener() {
                            @Override
                            public void onItemClick(ShareUtils.ShareBean bean) {
                                String type = bean.proName;
                                if ("WeiXin".equals(type)) {
                                    if (bean.type == 0) {
                                        PageUtils.showLog("分享微信好友＝" + details.getPictUrl());

                                        Image.UrlToBitmap(getUrl(details.getPictUrl()), new Image.ImageLoader() {
                                            @Override
                                            public void success(Bitmap bitmap) {
                                                PageUtils.showLog("生成分享图片");
                                                WXshare.ShareUrl(ShopDetailActivity.this, 0, url, details.getTitle(), details.getDescription(), bitmap);
                                            }
                                        });
                                    }
                                    if (1 == bean.type) {
                                        Image.UrlToBitmap(getUrl(details.getPictUrl()), new Image.ImageLoader() {
                                            @Override
                                            public void success(Bitmap bitmap) {
                                                WXshare.ShareUrl(ShopDetailActivity.this, 0, url, details.getTitle(), details.getDescription(), bitmap);
                                            }
                                        });
                                    }
                                }

                            }
                        });
                    } else {
                        // When the checked package is installed, schemaUrl is handed to an
                        // ACTION_VIEW intent; otherwise the web url opens through OpenWeb.WebPage.
                        boolean isInstallApp = Global.checkAppInstalled(ShopDetailActivity.this, "com.xunmeng.pinduoduo");
                        if (isInstallApp) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(schemaUrl));
                            startActivity(intent);
                        } else {
                            OpenWeb.WebPage(ShopDetailActivity.this, url, "");
                        }

                    }
                }
            }
        });
    }

    //转链接
    public void OpenUrl(String url) {
        // For the tbArray[1] type the link goes to TaobaoUtils.openDetailsByUrl with a fixed
        // app-scheme URL and an empty parameter map; its callback only logs.
        if (details.getProNo().equals(ConstantUtil.tbArray[1])) {
            TaobaoUtils.openDetailsByUrl(this, "taobao", url, "shopapp://app.example:9999/main", new HashMap<String, String>(), new TaobaoUtils.OpenPageCallBack() {
                @Override
                public void success(List<String> list, List<String> list1) {
                    Log.e("ShopDetailActivity", "授权完成");
                }
            });
        }
        if (details.getProNo().equals(ConstantUtil.pddArray[1])) {
            try {
                //启动拼多多活动所对应的页面
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("pinduoduo://com.xunmeng.pinduoduo/duo_coupon_landing.html?goods_id=96539174799&pid=YOUR_PID&customParameters=1&cpsSign=YOUR_CPS_SIGN&duoduo_type=2")));
            } catch (Exception ex) {
                //无法打开拼多多时改为打开网页
                OpenWeb.WebPage(this, url, "");
            }

        }
    }

    //获取宝贝详情数据
    public void getItemImgs(String item_id) {

        // These parameters are serialized by Gson into the data query value of a JSONP request.
        Map<String, String> ips = new HashMap<>();
        ips.put("f", "TB15fWEnNTpK1RjSZFM8qvG_Vla");
        ips.put("type", "1");
        ips.put("id", item_id);

        HttpConnect.getConnect(HttpUrl.getParams(ShopDetailActivity.this, "http://h5api.m.taobao.com/h5/mtop.taobao.detail.getdesc/6.0/?jsv=2.4.11&appKey=YOUR_APP_KEY&t=1541515546003&sign=YOUR_SIGN&api=mtop.taobao.detail.getdesc&v=6.0&type=jsonp&dataType=jsonp&timeout=20000&callback=mtopjsonp1&data="
                        + new Gson().toJson(ips)),
                new HttpCallBack(ShopDetailActivity.this) {

                    @Override
                    public void onSuccess(String s) {
                        // Strips the JSONP wrapper, the callback prefix and closing parentheses,
                        // before the JSON fields are read.
                        String data = s.replace("mtopjsonp1(", "").replace(")", "");
                        String json = JsonUtil.getFieldValue(data, "data");
                        String pcDescContent = JsonUtil.getFieldValue(json, "pcDescContent");
                        // Only img src values are used. Entries containing "uploaded" or the fixed
                        // token are skipped, and the query string is ignored when checking for a
                        // ".jpg" or ".png" ending.
                        List<String> list_urls = getImgStr(pcDescContent);
                        String html = "";
                        for (int i = 0; i < list_urls.size(); i++) {
                            if (list_urls.get(i).indexOf("uploaded") == -1 && list_urls.get(i).indexOf("T2s4moXH8XXXXXXXXX") == -1) {
                                String s1;
                                if (list_urls.get(i).indexOf("?") != -1) {
                                    s1 = list_urls.get(i).substring(0, list_urls.get(i).indexOf("?"));
                                } else {
                                    s1 = list_urls.get(i);
                                }
                                if (s1.endsWith(".jpg") || s1.endsWith(".png")) {
                                    html = html + "<img src='" + "http:" + list_urls.get(i) + "' align='absmiddle' width='100%'>";
                                }
                            }
                        }
                        // The CSS forces images and tables to full width so the page fits the
                        // WebView's width.
                        String shopDetail = "<html>" +
                                "<head>" +
                                "<meta charset=\"UTF-8\">" +
                                "<meta name=\"viewport\" content=\"width=device-width, user-scalable=no, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0\">\n" +
                                "</head>" +
                                "<style>" +
                                "img{" +
                                "width: 100%" + " !important;" +//限制图片宽度
                                "}" +
                                "table{" +
                                "width: 100%" + " !important;" +//限制表格宽度
                                "}" +
                                "p{" +
                                "display: inline-block" + ";" +//字体的一些格式
                                "}" +
                                "</style>" +
                                "<body style='margin: 0;'>" +

                                html +

                                "</body>" +
                                "</html>";
                        ShowDetail(shopDetail);
                    }
                });
    }

    //获取京东宝贝详情
    public void getJDItemImgs(String skuId) {
        // Picks the detail source: a non-empty detail field is fetched as a second page whose
        // content HTML goes to getImgJd; otherwise the comma-separated picurls list goes to
        // getImgJd2.
        RequestParams rp = HttpUrl.getParams(ShopDetailActivity.this, "http://api-gw.haojingke.com/index.php/v1/api/jd/goodsdetail");
        rp.addBodyParameter("apikey", "YOUR_API_KEY");
        rp.addBodyParameter("goods_id", skuId);
        HttpConnect.getConnect(rp, new HttpCallBack(ShopDetailActivity.this) {
            @Override
            public void onSuccess(String s) {
                String data = JsonUtil.getFieldValue(s, "data");
                String detail = JsonUtil.getFieldValue(data, "detail");
                if (!TextUtils.isEmpty(detail)) {
                    HttpConnect.getConnect(HttpUrl.getParams(ShopDetailActivity.this, "http://" + detail), new HttpCallBack(ShopDetailActivity.this) {
                        @Override
                        public void onSuccess(String s) {
                            String data = JsonUtil.getFieldValue(s, "content");
                            getImgJd(data);
                        }
                    });
                } else {
                    String picurls = JsonUtil.getFieldValue(data, "picurls");
                    String[] pics = picurls.split(",");
                    getImgJd2(pics);
                }

            }
        });
    }

    //获取拼多宝贝详情
    public void getPddItemImgs(List<String> imgs) {
        // initData passes the banner list, which holds at least the main picture, so for that call
        // the detail section is shown.
        if (imgs.size() > 0) {
            ll_shopDetail.setVisibility(View.VISIBLE);
        }
        String html = "";
        for (int i = 0; i < imgs.size(); i++) {
            html = html + "<img src='" + imgs.get(i) + "' align='absmiddle' width='100%'>";
        }
        String shopDetail = "<!DOCTYPE html>" +
                "<html lang=\"en\">" +
                "<head>" +
                "<meta charset=\"UTF-8\">" +
                "<meta name=\"viewport\" content=\"width=device-width, user-scalable=no, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0\">" +
                "</head>" +
                "<body>" +
                html
                + "</body>" +
                "</html>";
        ShowDetail(shopDetail);
    }


    //获取京东宝贝详情数据
    public void getImgJd(String data) {
        //解析列表数据--为了获取宝贝详情
        List<String> list_urls = new ArrayList<>();
        String content = data;
        // Matches data-lazyload attributes in either quote style, across line breaks (DOTALL).
        // getURLJd then strips the attribute text, and only values ending in ".jpg" are kept.
        // Example: data-lazyload="//x/a.jpg" yields "//x/a.jpg".
        Pattern p = Pattern.compile("(data-lazyload)=(\"|')(.*?)(\"|')", Pattern.DOTALL);
        Matcher m = p.matcher(content);
        while (m.find()) {
            if (getURLJd(m.group()).endsWith(".jpg")) {
                list_urls.add(getURLJd(m.group()));
            }
        }

        // The section is made visible only when at least one image was found; the page is loaded
        // either way.
        if (list_urls.size() > 0) {
            ll_shopDetail.setVisibility(View.VISIBLE);
        }

        String html = "";
        for (int i = 0; i < list_urls.size(); i++) {
            html = html + "<img src='" + list_urls.get(i) + "' align='absmiddle' width='100%'>";
        }
        String shopDetail = "<!DOCTYPE html>" +
                "<html lang=\"en\">" +
                "<head>" +
                "<meta charset=\"UTF-8\">" +
                "<meta name=\"viewport\" content=\"width=device-width, user-scalable=no, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0\">" +
                "</head>" +
                "<body style='margin: 0;'>" +
                html +
                "</body>" +
                "</html>";
        ShowDetail(shopDetail);
    }

    /**
     * Static helper that returns every src value found inside img tags, in document order; input
     * without img tags gives an empty list.
     */
    public static List<String> getImgStr(String htmlStr) {
        String img = "";
        Pattern p_image;
        Matcher m_image;
        List<String> pics = new ArrayList<String>();
        //下面这个表达式可以筛选出<img>标签，同时也可筛选<img />
        String regEx_img = "<img.*src\\s*=\\s*(.*?)[^>]*?>";
        // Case-insensitive match from "<img" to a later ">". Because the leading .* is greedy, one
        // match can cover several tags on the same line, and the inner loop still separates their
        // src values.
        p_image = Pattern.compile(regEx_img, Pattern.CASE_INSENSITIVE);
        m_image = p_image.matcher(htmlStr);
        while (m_image.find()) {
            // 得到<img />数据
            img = m_image.group();
            // 匹配<img>中的src数据
            Matcher m = Pattern.compile("src\\s*=\\s*\"?(.*?)(\"|>|\\s+)").matcher(img);
            // Group 1 is the value up to a double quote, ">" or whitespace: src="//x/a.jpg"
            // width=1 gives "//x/a.jpg", and an unquoted src=//x/a.jpg> gives "//x/a.jpg".
            while (m.find()) {
                pics.add(m.group(1));
            }
        }
        return pics;
    }

    //根据京东的图片连接，进行处理成真正的图片路径链接
    public String getURLJd(String data) {
        // Removes the attribute prefix and every double quote, leaving the bare URL.
        return data.replace("data-lazyload=\"", "").replace("\"", "");
    }

    //获取京东宝贝详情数据2
    public void getImgJd2(String[] pics) {
        // Each picurls entry is written as an img src unchanged; an empty picurls string still
        // splits into one empty entry, so the section is shown.
        if (pics.length > 0) {
            ll_shopDetail.setVisibility(View.VISIBLE);
        }
        String html = "";
        for (int i = 0; i < pics.length; i++) {
            html = html + "<img src='" + pics[i] + "' align='absmiddle' width='100%;'>";
        }
        String shopDetail = "<!DOCTYPE html>" +
                "<html lang=\"en\">" +
                "<head>" +
                "<meta charset=\"UTF-8\">" +
                "<meta name=\"viewport\" content=\"width=device-width, user-scalable=no, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0\">" +
                "</head>" +
                "<body style='margin: 0;'>" +
                html
                + "</body>" +
                "</html>";
        ShowDetail(shopDetail);
    }


    //获取淘宝的相似推荐
    public void getSimilarRecommend(String itemId) {
        // Only the first page of similar items is requested; each reply builds a new adapter that
        // replaces any previous one.
        RequestParams rp = HttpUrl.getParams(ShopDetailActivity.this, "https://m.shop.example/qr-consumer-homepage/homepageserver/goods/getSimilarRecommend");
        rp.addBodyParameter("itemId", itemId);
        rp.addBodyParameter("pageNo", "1");
        HttpConnect.getConnect(rp, new HttpCallBack(this) {
            @Override
            public void onSuccess(String s) {
                if (HttpUrl.setMsgCode(ShopDetailActivity.this, s)) {
                    String data = JsonUtil.getFieldValue(s, "data");
                    List<OtherShopListBean> sysGuess = JsonUtil.parseJsonToList(data,
                            new TypeToken<List<OtherShopListBean>>() {
                            }.getType());
                    sysGuessAdapter = new SimilarRecommendAdapter(ShopDetailActivity.this, sysGuess);
                    //设置适配器
                    rv_SimilarRecommend.setAdapter(sysGuessAdapter);
                }
            }
        });
    }

    //显示图文详情
    public void ShowDetail(String shopDetail) {
        // These settings fit wide images to the view width and lay the content out in a single
        // column.
        WebSettings settings = wv_detail.getSettings();
        settings.setJavaScriptEnabled(true);// 支持javaScript
        settings.setBuiltInZoomControls(false);// 不出现控件
        settings.setSupportZoom(true);// 支持缩放
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);//将图片调整到适合webView的大小
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//支持内容重新布局
        settings.setLoadWithOverviewMode(true);
        // With its own scrolling and scrollbars off, the detail page moves as part of sv_page's
        // scroll.
        wv_detail.setScrollContainer(false);
        wv_detail.setVerticalScrollBarEnabled(false);
        wv_detail.setHorizontalScrollBarEnabled(false);
        settings.setJavaScriptEnabled(false);
        // There is no base URL, so image sources in the generated HTML need to be absolute.
        wv_detail.loadDataWithBaseURL(null, shopDetail, "text/html", "utf-8", null);

    }


    //判断view是否只有部分可见：部分可见返回true，完全可见或完全不可见返回false
    public boolean isCover(View view) {
        // Example: a WebView 3000 px tall with 800 px on screen is visible but not complete, so
        // the result is true; fully on screen gives false, and off screen getGlobalVisibleRect
        // returns false, so the result is false.
        Rect rect = new Rect();
        boolean isVisible = view.getGlobalVisibleRect(rect);

        //判断View是否完全处于可见区域内
        boolean isViewComplete = isVisible
                && rect.width() >= view.getMeasuredWidth() && rect.height() >= view.getMeasuredHeight();

        if (isViewComplete) {
            return !isVisible;
        } else {
            return isVisible;
        }
    }


    /**
     * Binds each similar item's picture, title, price and optional commission; a tap opens a
     * detail screen with the item as the "data" extra that initData reads.
     */
    public class SimilarRecommendAdapter extends SuperBaseAdapter<OtherShopListBean> {

        public SimilarRecommendAdapter(Context context, List<OtherShopListBean> list) {
            super(context, list);
        }

        @Override
        protected int getItemViewLayoutId(int position, OtherShopListBean item) {
            return R.layout.similarrecommend_item;
        }

        @Override
        protected void convert(BaseViewHolder holder, final OtherShopListBean item, int position) {
            ImageView view = holder.getView(R.id.iv_goodsPic);
            FileUtils.setIvBitmap(ShopDetailActivity.this, Global.getUrl(item.getPictUrl()), view);
            holder.setText(R.id.tv_title, item.getTitle());
            holder.setText(R.id.tv_RealPrice, "¥ " + item.getRealPrice());
            // tkfee must be a numeric string; the commission text is set only when
            // VerCode.commissionIsShow allows it.
            if (VerCode.commissionIsShow(ShopDetailActivity.this, holder.getView(R.id.tv_makeMoney),
                    Double.valueOf(item.getTkfee()))) {
                holder.setText(R.id.tv_makeMoney, "最高赚 ¥ " + item.getTkfee());
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("data", new Gson().toJson(item));
                    // Router.getRouterActivity picks the target class for the key
                    // "ShopDetailActivity"; the item is serialized back into the JSON form that
                    // initData parses.
                    Intent it = new Intent(ShopDetailActivity.this, Router.getRouterActivity("ShopDetailActivity"));
                    it.putExtras(bundle);
                    startActivity(it);
                }
            });
        }
    }

    /**
     * Share entry point: checks that user info carries a non-empty userId, then starts the same
     * per-type chain as the buy buttons. Because isShare is already true, each chain ends in a
     * share sheet; for tbArray[1] the path is getUserInfo, then getTurningChain, then getTkl.
     */
    public void ShareShop() {

        HttpConnect.getConnect(HttpUrl.getParams(ShopDetailActivity.this, "https://m.shop.example/qr-consumer-user/userserver/user/getUserInfo"),
                new HttpCallBack(ShopDetailActivity.this) {
                    @Override
                    public void onSuccess(String s) {
                        if (HttpUrl.setMsgCode(ShopDetailActivity.this, s)) {
                            String data = JsonUtil.getFieldValue(s, "data");
                            String userId = JsonUtil.getFieldValue(data, "userId");
                            if (!TextUtils.isEmpty(userId)) {//userId是否为空
                                //根据类型判断获取转链
                                if (details.getProNo().equals(ConstantUtil.tbArray[1])) {
                                    getUserInfo();
                                }
                                if (details.getProNo().equals(ConstantUtil.jdArray[1])) {
                                    getJdPositionIdResult();
                                }
                                if (details.getProNo().equals(ConstantUtil.pddArray[1])) {
                                    OpenPdd();
                                }
                            }
                        }
                    }
                });

    }


    /**
     * Sends the product title and the chosen link. The reply's data is the text that
     * WXshare.ShareText sends once the user picks the "WeiXin" target and the product picture has
     * loaded.
     */
    public void getTkl(String url) {
        RequestParams rp = HttpUrl.getParams(ShopDetailActivity.this, "https://m.shop.example/qr-consumer-homepage/homepageserver/goods/getTkl");
        rp.addBodyParameter("text", details.getTitle());
        rp.addBodyParameter("url", url);
        HttpConnect.getConnect(rp, new HttpCallBack(this) {
            @Override
            public void onSuccess(String s) {
                if (HttpUrl.setMsgCode(ShopDetailActivity.this, s)) {
                    // The share progress dialog closes as soon as the share text is ready, before
                    // the sheet appears.
                    if (pdialog != null) {
                        pdialog.dismiss();
                    }
                    String Tkl = JsonUtil.getFieldValue(s, "data");
                    ShareUtils shareUtils = new ShareUtils(new String[]{"WeiXin"});
                    shareUtils.ShowShare(ShopDetailActivity.this, new ShareUtils.onItemClickListener() {
                        @Override
                        public void onItemClick(ShareUtils.ShareBean bean) {
                            String type = bean.proName;
                            if ("WeiXin".equals(type)) {
                                if (bean.type == 0) {
                                    Image.UrlToBitmap(getUrl(details.getPictUrl()), new Image.ImageLoader() {
                                        @Override
                                        public void success(Bitmap bitmap) {
                                            WXshare.ShareText(ShopDetailActivity.this, 0, Tkl);
                                        }
                                    });
                                }
                                if (1 == bean.type) {
                                    Image.UrlToBitmap(getUrl(details.getPictUrl()), new Image.ImageLoader() {
                                        @Override
                                        public void success(Bitmap bitmap) {
                                            WXshare.ShareText(ShopDetailActivity.this, 0, Tkl);
                                        }
                                    });
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    public String getUrl(String url) {
        String pu = "";
        if (url.indexOf("http://") == -1 && url.indexOf("https://") == -1) {
            pu = "http:" + details.getPictUrl();
        } else {
            pu = details.getPictUrl();
        }
        return pu;
    }
}
