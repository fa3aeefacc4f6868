/*
 * Shows a paged, tabbed feed of shareable posts, each with text and zero or more pictures, and
 * lets the user open a post's promotion link or share it as images. Selecting a tab resets paging
 * and refetches through getShareEveryDay, which merges each page into pageList, the same list the
 * adapter renders, and uses the tabGen counter to drop answers meant for a tab the user has left.
 * In the adapter, the comma-separated picUrl of a post decides both the row layout and the picture
 * grid. The link helpers take a loading dialog from showDialog that their callbacks dismiss, and,
 * when sharing, draw a QR code into iv_share_small, capture rl_share after a delay and hand the
 * image to the system share chooser.
 */
package com.brabenia.project.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qmuiteam.qmui.widget.QMUITabSegment;
import com.brabenia.project.R;
import com.brabenia.project.adapter.imgShareAdapter;
import com.brabenia.project.bean.LqStepBean;
import com.brabenia.project.bean.ShareBean;
import com.brabenia.project.utils.ConstantUtil;
import com.brabenia.project.utils.DensityUtil;
import com.brabenia.project.utils.Global;
import com.brabenia.project.utils.HttpUrl;
import com.brabenia.project.utils.Image;
import com.brabenia.project.utils.OpenWeb;
import com.brabenia.project.utils.Router;
import com.brabenia.project.view.DayShareDialog;
import com.brabenia.project.view.NiceImageView;
import com.shenl.mytree.Login.TaoBaoLogin;
import com.shenl.mytree.Utils.TaobaoUtils;
import com.shenl.utils.MyCallback.HttpCallBack;
import com.shenl.utils.MyUtils.ClipBoardUtil;
import com.shenl.utils.MyUtils.FileUtils;
import com.shenl.utils.MyUtils.JsonUtil;
import com.shenl.utils.MyUtils.PageUtils;
import com.shenl.utils.MyUtils.SPutils;
import com.shenl.utils.MyUtils.ShareUtils;
import com.shenl.utils.QRCode.QRCodeUtils;
import com.shenl.utils.activity.BaseActivity;
import com.shenl.utils.http.HttpConnect;
import com.shenl.utils.superlibrary.adapter.BaseViewHolder;
import com.shenl.utils.superlibrary.adapter.SuperBaseAdapter;
import com.shenl.utils.superlibrary.recycleview.SuperRecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * Overrides the BaseActivity hooks initLayout, initView, initData and initEvent; the views looked
 * up in initView are reused later by the share code.
 */
public class DayShareActivity extends BaseActivity {

    private TextView tv_pageTitle;

    private QMUITabSegment qmui_tab;
    private SuperRecyclerView sup_list;
    /**
     * Rows shown by the list. Once the first page has arrived it is the very list handed to
     * MyAdapter, so from then on it is changed in place with clear and addAll; reassigning it
     * would leave the adapter rendering the old list.
     */
    private List<ShareBean> pageList;
    private MyAdapter myAdapter;
    private RelativeLayout rl_share;
    private ImageView iv_share_big, iv_share_small;
    /**
     * Loading dialog for list requests: onTabSelected shows it again and each getShareEveryDay
     * onFinished dismisses it. The share helpers use their own DayShareDialog instead.
     */
    private Dialog pdialog;
    /**
     * Server category for the current tab: the tab index plus one, as a string, so the first tab
     * is "1".
     */
    private String type = "1";
    /**
     * 1-based page number sent with each list request; raised before a load-more request and
     * lowered again if that request does not load.
     */
    private int pageNo = 1;
    /**
     * Index of the selected tab; the share button uses it to choose between the first tab's
     * converted-link share and the invite QR share used on the other tabs.
     */
    private int tab_index = 0;
    /**
     * Generation counter bumped on every tab selection. Each list request keeps the value it
     * started with, and an answer whose value no longer matches is ignored, so a late page from
     * the previous tab cannot land in the new tab's list.
     */
    private int tabGen = 0;
    /**
     * Title and content of the post being shared from the first tab under ConstantUtil.tbArray[1];
     * stored before getUserInfo starts and read later by getTkl to build the clipboard text.
     */
    private String ClipBoardTitle = "", ClipBoardContext = "";


    @Override
    protected int initLayout() {
        return R.layout.activity_dayshare;
    }

    @Override
    public void initView() {
        tv_pageTitle = findViewById(R.id.tv_pageTitle);
        qmui_tab = findViewById(R.id.qmui_tab);
        sup_list = findViewById(R.id.sup_list);
        rl_share = findViewById(R.id.rl_share);
        iv_share_big = findViewById(R.id.iv_share_big);
        iv_share_small = findViewById(R.id.iv_share_small);
    }

    @Override
    public void initData() {
        // Starts empty so that the tab listener can clear it even before any page has arrived; it
        // is replaced by the first parsed page when the adapter is created.
        pageList = new ArrayList<>();
        tv_pageTitle.setText("天天分享");
        qmui_tab.reset();
        //设置模式，12个tab以内建议选择 MODE_FIXED ，超过12个建议选择 MODE_SCROLLABLE 滚动模式 ，
        qmui_tab.setMode(QMUITabSegment.MODE_FIXED);
        qmui_tab.setHasIndicator(true);
        // 指示器显示在底部
        qmui_tab.setIndicatorPosition(false);
        // 指示器宽度随Tab内容调整
        qmui_tab.setIndicatorWidthAdjustContent(true);
        qmui_tab.setDefaultSelectedColor(ContextCompat.getColor(this, R.color.themeTitle));
        qmui_tab.setTabTextSize(DensityUtil.dip2px(this, 14.0f));
        qmui_tab.setTypefaceProvider(new QMUITabSegment.TypefaceProvider() {
            @Override
            public boolean isNormalTabBold() {
                return false;
            }

            @Override
            public boolean isSelectedTabBold() {
                return true;  // 选中电Tab加粗
            }
        });

        // Four tabs; onTabSelected maps their order to the server types "1" to "4".
        qmui_tab.addTab(new QMUITabSegment.Tab("爆款商品"));
        qmui_tab.addTab(new QMUITabSegment.Tab("每日心语"));
        qmui_tab.addTab(new QMUITabSegment.Tab("新人必发"));
        qmui_tab.addTab(new QMUITabSegment.Tab("产品宣传"));

        qmui_tab.setDefaultSelectedColor(ContextCompat.getColor(this, R.color.themeTitle));
        int _indicatorHeight = this.getResources().getDimensionPixelSize(R.dimen.qmui_tab_segment_indicator_height);
        // The cast requires this drawable resource to inflate to a GradientDrawable; it is then
        // sized 10 px wide and as tall as the indicator height dimension.
        GradientDrawable indicatorDrawable = (GradientDrawable) ContextCompat.getDrawable(this, R.drawable.qmui_indicator_round_shape);
        indicatorDrawable.setSize(10, _indicatorHeight);
        qmui_tab.setIndicatorDrawable(indicatorDrawable);

        // Marks the first tab as selected; page 1 of type "1" is requested directly at the end of
        // this method.
        qmui_tab.selectTab(0);
        sup_list.setLayoutManager(new LinearLayoutManager(DayShareActivity.this));
        // Pull-to-refresh is off, so paging only moves forward through onLoadMore.
        sup_list.setRefreshEnabled(false);
        sup_list.setLoadMoreEnabled(true);
        sup_list.setDrawingCacheEnabled(true);
        sup_list.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        sup_list.setEmptyView(Global.getEmptyView(this, sup_list));
        Global.setLoadMoreStyle(this, sup_list);

        // Kept for the whole screen and reused for every tab change.
        pdialog = PageUtils.showDialog(DayShareActivity.this, 6);
        getShareEveryDay();
    }

    @Override
    public void initEvent() {
        qmui_tab.addOnTabSelectedListener(new QMUITabSegment.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int index) {
                // Resets all paging state before fetching, so the request below asks for page 1 of
                // the new type. Example: tapping the third tab (index 2) sets type to "3" and
                // pageNo to 1, and bumps tabGen so a request still running for the previous tab is
                // ignored when it answers.
                tab_index = index;
                tabGen++;
                type = (index + 1) + "";
                pageNo = 1;
                // Clears a no-more state left over from the previous tab so that load-more works
                // again.
                sup_list.setNoMore(false);
                if (!pageList.isEmpty()) {
                    pageList.clear();
                }
                // The adapter stays null until the first page has arrived; the list was emptied in
                // place, so the adapter only needs to be told to redraw.
                if (myAdapter != null) {
                    myAdapter.notifyDataSetChanged();
                }

                if (pdialog != null) {
                    pdialog.show();
                }
                getShareEveryDay();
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
                // pageNo is raised before the request; getShareEveryDay's onFinished lowers it
                // again if this page fails to load, so the same page is asked for on the next
                // scroll.
                pageNo++;
                getShareEveryDay();
            }
        });

    }


    /**
     * Requests one page of posts for the current type and pageNo and merges it into pageList. Both
     * fields are read while the request is built, so callers must set them first.
     */
    public void getShareEveryDay() {
        RequestParams params = HttpUrl.getParams(DayShareActivity.this, "https://m.mall.example/qr-consumer-user/userserver/user/getShareEveryDay");
        params.addBodyParameter("type", type);
        params.addBodyParameter("pageNo", pageNo + "");
        // Snapshot of the tab generation, compared in both callbacks against the live tabGen.
        final int gen = tabGen;
        HttpConnect.getConnect(params, new HttpCallBack(DayShareActivity.this) {
            // Set only when an answer for the current generation passes HttpUrl.setMsgCode;
            // onFinished uses it to tell a failed or rejected page from a loaded one.
            private boolean loaded;

            @Override
            public void onSuccess(String result) {
                // Skips answers from an older tab generation and answers that HttpUrl.setMsgCode
                // rejects; neither kind touches the list.
                if (gen == tabGen && HttpUrl.setMsgCode(DayShareActivity.this, result)) {
                    loaded = true;
                    StopNewWorkReceiver();
                    String data = JsonUtil.getFieldValue(result, "data");
                    List<ShareBean> _list = JsonUtil.parseJsonToList(data, new TypeToken<List<ShareBean>>() {
                    }.getType());
                    // First page ever: the parsed list becomes pageList and the adapter is built
                    // on it. Later pages, including page 1 after a tab change, are appended to
                    // that same list.
                    if (myAdapter == null) {
                        pageList = _list;
                        myAdapter = new MyAdapter(DayShareActivity.this, pageList);
                        sup_list.setAdapter(myAdapter);
                    } else {
                        // start is the old row count, so the inserted range begins right after it.
                        // Example: with 20 rows and a page of 20, rows 20 to 39 are reported as
                        // inserted.
                        int start = pageList.size();
                        pageList.addAll(_list);
                        // After a tab change the list was cleared, so page 1 needs a full redraw
                        // rather than a range insert.
                        if (pageNo == 1) {
                            myAdapter.notifyDataSetChanged();
                        } else {
                            myAdapter.notifyItemRangeInserted(start, _list.size());
                        }
                    }
                    // A page of 20 or more rows means more may follow, while a shorter later page
                    // ends paging. Page 1 never ends paging: if it brings 7 rows, the next scroll
                    // asks for page 2, and if that brings fewer than 20 the list shows no more.
                    if (pageNo == 1 || _list.size() >= 20) {
                        sup_list.completeLoadMore();
                    } else {
                        sup_list.setNoMore(true);
                    }
                }
            }

            @Override
            public void onFinished() {
                // Dismissed whatever the outcome, including for an ignored answer from an older
                // tab.
                if (pdialog != null) {
                    pdialog.dismiss();
                }
                // Undoes the increment from onLoadMore when a load-more page did not load.
                // Example: page 3 fails, pageNo goes back to 2, and the next scroll asks for page
                // 3 again. An older generation is left alone because the tab change already reset
                // pageNo to 1.
                if (!loaded && gen == tabGen && pageNo > 1) {
                    pageNo--;
                    sup_list.completeLoadMore();
                }
            }
        });
    }

    /**
     * Renders posts with one of three row layouts, chosen from the number of pictures in picUrl,
     * and wires the link and share buttons of each row.
     */
    class MyAdapter extends SuperBaseAdapter<ShareBean> {

        public MyAdapter(Context context, List<ShareBean> _list) {
            super(context, _list);
        }

        @Override
        protected int getItemViewLayoutId(int position, ShareBean item) {
            // picUrl holds one URL or several joined by commas; it is split into LqStepBean items
            // exactly as convert does, so both agree on the count. Example: "a,b,c" gives three
            // items, a value with no comma gives one, an empty or null one gives none, and because
            // String.split drops trailing empty pieces "a,b," gives two.
            List<LqStepBean> imgs = new ArrayList<>();
            if (!TextUtils.isEmpty(item.getPicUrl())) {
                if (item.getPicUrl().indexOf(",") == -1) {
                    LqStepBean bean1 = new LqStepBean();
                    bean1.setPicUrl(item.getPicUrl());
                    imgs.add(bean1);
                } else {
                    String[] arr = item.getPicUrl().split(",");
                    for (int i = 0; i < arr.length; i++) {
                        LqStepBean bean1 = new LqStepBean();
                        bean1.setPicUrl(arr[i]);
                        imgs.add(bean1);
                    }
                }
            }
            // One picture picks the single-image layout and exactly four the four-image layout;
            // zero, two, three or five and more all use the general layout.
            if (imgs.size() == 1) {
                //一张图片
                return R.layout.share_img1_item;
            } else if (imgs.size() == 4) {
                //四张图片
                return R.layout.share_img4_item;
            } else {
                //多张或没有图片
                return R.layout.share_img_item;
            }
        }


        @Override
        protected void convert(BaseViewHolder holder, final ShareBean item, int position) {
            // Rebuilt on every bind and captured by the click listeners below, so each listener
            // works on the pictures of its own post.
            final List<LqStepBean> imgs = new ArrayList<>();
            if (!TextUtils.isEmpty(item.getPicUrl())) {
                if (item.getPicUrl().indexOf(",") == -1) {
                    LqStepBean bean1 = new LqStepBean();
                    bean1.setPicUrl(item.getPicUrl());
                    imgs.add(bean1);
                } else {
                    String[] arr = item.getPicUrl().split(",");
                    for (int i = 0; i < arr.length; i++) {
                        LqStepBean bean1 = new LqStepBean();
                        bean1.setPicUrl(arr[i]);
                        imgs.add(bean1);
                    }
                }
            }
            //一张图片
            if (imgs.size() == 1) {
                // Only the single-image layout has iv_img; the picture is loaded through
                // FileUtils.setIvBitmap and stretched with FIT_XY.
                NiceImageView iv_img = holder.getView(R.id.iv_img);
                iv_img.setScaleType(ImageView.ScaleType.FIT_XY);
                FileUtils.setIvBitmap(holder.itemView.getContext(), imgs.get(0).getPicUrl(), iv_img, 1000, false);
                iv_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {//查看图片
                        // Opens the viewer routed as BrowseActivity, passing the picture list
                        // serialised to JSON and starting at position 0.
                        Bundle bundle = new Bundle();
                        bundle.putString("images", new Gson().toJson(imgs));
                        bundle.putInt("position", 0);
                        Intent intent = new Intent(holder.itemView.getContext(), Router.getRouterActivity("BrowseActivity"));
                        intent.putExtras(bundle);
                        holder.itemView.getContext().startActivity(intent);
                    }
                });
            }

            if (imgs.size() == 4) {//四张图片
                // Four pictures go into a nested 2-column grid, two rows of two; paging and nested
                // scrolling are off so only the outer list scrolls.
                SuperRecyclerView sup_imglist = holder.getView(R.id.sup_imglist);
                sup_imglist.setLayoutManager(new GridLayoutManager(holder.itemView.getContext(), 2));
                sup_imglist.setRefreshEnabled(false);
                sup_imglist.setLoadMoreEnabled(false);
                sup_imglist.setNestedScrollingEnabled(false);
                imgShareAdapter _adapter = new imgShareAdapter(holder.itemView.getContext(), imgs);
                sup_imglist.setAdapter(_adapter);
            }


            // Two, three or five and more pictures use a 3-column grid, while rows with no picture
            // get no grid at all. Example: five pictures fill one row of three and a second row of
            // two.
            if ((imgs.size() != 1 && imgs.size() != 4) && imgs.size() != 0) {
                SuperRecyclerView sup_imglist = holder.getView(R.id.sup_imglist);
                sup_imglist.setLayoutManager(new GridLayoutManager(holder.itemView.getContext(), 3));
                sup_imglist.setRefreshEnabled(false);
                sup_imglist.setLoadMoreEnabled(false);
                sup_imglist.setNestedScrollingEnabled(false);
                imgShareAdapter _adapter = new imgShareAdapter(holder.itemView.getContext(), imgs);
                sup_imglist.setAdapter(_adapter);
            }
            ImageView iv_icon = holder.getView(R.id.iv_icon);
            // Icon and texts are set for every layout, so each of the three layouts is expected to
            // hold iv_icon, tv_title, tv_content, tv_share and ll_share.
            FileUtils.setIvBitmap(DayShareActivity.this, item.getIconUrl(), iv_icon);
            holder.setText(R.id.tv_title, item.getTitle());
            holder.setText(R.id.tv_content, item.getContent());
            holder.setText(R.id.tv_share, item.getShareCount() + "");
            // Tapping the text opens the post's promotion link in a web page, and a url of "#"
            // means there is no link. proNo picks the helper that converts the link; showDialog is
            // only called inside a matching branch, so an unmatched proNo shows no dialog and does
            // nothing.
            holder.setOnClickListener(R.id.tv_content, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!"#".equals(item.getUrl())) {
                        if (item.getProNo().equals(ConstantUtil.tbArray[1])) {
                            // isContent true makes the chain end by opening the converted link
                            // with OpenWeb instead of building a share image.
                            getUserInfo(DayShareActivity.this, item.getUrl(), showDialog(), true);
                        }

                        if (item.getProNo().equals(ConstantUtil.jdArray[1])) {
                            getJdPromotionClickURL(DayShareActivity.this, item.getUrl(), showDialog(), true);
                        }
                        if (item.getProNo().equals(ConstantUtil.pddArray[1])) {
                            OpenPdd(DayShareActivity.this, item.getUrl(), showDialog(), true);
                        }
                    }
                }
            });

            //分享
            holder.setOnClickListener(R.id.ll_share, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sharing requires login; the body runs only in the success callback of
                    // Global.isLogin.
                    Global.isLogin(DayShareActivity.this, new Global.TaskCallback() {
                        @Override
                        public void success() {
                            // Plain URL list of the post's pictures; a post without pictures
                            // shares nothing.
                            final List<String> union = new ArrayList<>();
                            for (int i = 0; i < imgs.size(); i++) {
                                union.add(imgs.get(i).getPicUrl());
                            }

                            if (union.size() > 0) {

                                if (union.size() == 1) {
                                    // The single picture goes into iv_share_big; the paths below
                                    // then put a QR code into iv_share_small and capture rl_share
                                    // as the shared image.
                                    FileUtils.setIvBitmap(holder.itemView.getContext(), union.get(0), iv_share_big, 800, false);
                                    // On the first tab the QR code carries a converted promotion
                                    // link chosen by proNo; on the other tabs it carries the post
                                    // url joined to the user's invite code.
                                    if (tab_index == 0) {
                                        if (item.getProNo().equals(ConstantUtil.tbArray[1])) {
                                            // Kept in fields because for this branch the clipboard
                                            // text is built later by getTkl, once getTurningChain
                                            // has the short link; the other two branches copy
                                            // their text right away.
                                            ClipBoardTitle = item.getTitle();
                                            ClipBoardContext = item.getContent();
                                            getUserInfo(DayShareActivity.this, item.getUrl(), showDialog(), false);
                                        }
                                        if (item.getProNo().equals(ConstantUtil.jdArray[1])) {
                                            ClipBoardUtil.copyText(DayShareActivity.this, item.getTitle() + "\n" + item.getContent());
                                            PageUtils.showToast(DayShareActivity.this, "文本内容已复制剪贴板");
                                            getJdPromotionClickURL(DayShareActivity.this, item.getUrl(), showDialog(), false);
                                        }
                                        if (item.getProNo().equals(ConstantUtil.pddArray[1])) {
                                            ClipBoardUtil.copyText(DayShareActivity.this, item.getTitle() + "\n" + item.getContent());
                                            PageUtils.showToast(DayShareActivity.this, "文本内容已复制剪贴板");
                                            OpenPdd(DayShareActivity.this, item.getUrl(), showDialog(), false);
                                        }
                                    } else {
                                        // Local dialog that shadows the field pdialog; it blocks
                                        // the screen until the delayed capture below dismisses it.
                                        final DayShareDialog pdialog = showDialog();
                                        // QR content is the item url, then "=", then the stored
                                        // inviteCode, with "" used when none is stored. Example:
                                        // url "u" and code "K" encode "u=K".
                                        iv_share_small.setImageBitmap(QRCodeUtils.createQRCode(item.getUrl() + "=" + SPutils.getString(DayShareActivity.this, "inviteCode", "")));
                                        // Capture runs 3000 ms later, so rl_share is taken as it
                                        // looks at that moment. The capture is compressed to a
                                        // file and inserted into the system image store, the
                                        // returned URI string is sent with ACTION_SEND, and both
                                        // share images are then cleared.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                File file = Image.compressImage(Image.viewConversionBitmap(rl_share));
                                                Intent intent = new Intent(Intent.ACTION_SEND);
                                                intent.setType("image/*");
                                                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(Image.insertImageToSystem(DayShareActivity.this, file.getPath())));
                                                startActivity(Intent.createChooser(intent, "分享到"));
                                                iv_share_big.setImageBitmap(null);
                                                iv_share_small.setImageBitmap(null);
                                                pdialog.dismiss();
                                            }
                                        }, 3000);
                                    }
                                } else {
                                    // Several pictures: each URL becomes a file through
                                    // ShareUtils.CreateShareFile. Files are appended in the order
                                    // the callbacks arrive, and only when their count equals the
                                    // number of URLs are all of them shared at once. Example: with
                                    // three URLs, the third callback calls ShareImage.
                                    final List<File> files = new ArrayList<>();
                                    for (int i = 0; i < union.size(); i++) {
                                        ShareUtils.CreateShareFile(DayShareActivity.this, union.get(i), new ShareUtils.CallBack() {
                                            @Override
                                            public void Result(File file) {
                                                files.add(file);
                                                if (union.size() == files.size()) {
                                                    ShareImage(DayShareActivity.this, files);
                                                }
                                            }
                                        });
                                    }
                                }

                            }
                        }
                    });

                }
            });

        }

        /**
         * Inserts each file into the system image store and shares all resulting URIs in one
         * ACTION_SEND_MULTIPLE chooser; the URI order follows the files list.
         */
        public void ShareImage(Context context, List<File> files) {

            ArrayList<Uri> imageUris = new ArrayList<Uri>();
            for (int i = 0; i < files.size(); i++) {
                File _file = files.get(i);
                String roomPicPath = _file.getAbsolutePath();
                String url = Image.insertImageToSystem(DayShareActivity.this, roomPicPath);
                Uri uri = Uri.parse(url);
                imageUris.add(uri);
            }

            Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.setType("image/*");
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
            startActivity(Intent.createChooser(intent, "分享到"));
        }

    }


    /**
     * First step of the link chain for posts under ConstantUtil.tbArray[1]. The user info must
     * hold a non-empty relation id; otherwise the dialog is dismissed and the authorisation and
     * login flow starts, and the link is not converted in this call. pdialog belongs to this
     * chain: every exit that does not go on to getTurningChain dismisses it.
     */
    public void getUserInfo(final Activity activity, final String itemId, final Dialog pdialog, final boolean isContent) {
        RequestParams params = HttpUrl.getParams(activity, "https://m.mall.example/qr-consumer-user/userserver/user/getUserInfo");
        HttpConnect.getConnect(params, new HttpCallBack(activity) {
            // Becomes true once the chain has been handed on, so this onFinished does not dismiss
            // a dialog that a later request still needs.
            private boolean passed = false;

            @Override
            public void onSuccess(String result) {
                if (HttpUrl.setMsgCode(activity, result)) {
                    String data = JsonUtil.getFieldValue(result, "data");
                    String RelationId = JsonUtil.getFieldValue(data, "taobaoRelationId");
                    final String userId = JsonUtil.getFieldValue(data, "userId");
                    if (!TextUtils.isEmpty(RelationId)) {//已有会员信息
                        passed = true;
                        // With a relation id present, the same user-info request is sent a second
                        // time, and only if that answer also holds a relation id does the chain go
                        // on to getTurningChain with the same dialog and isContent flag.
                        RequestParams params = HttpUrl.getParams(activity, "https://m.mall.example/qr-consumer-user/userserver/user/getUserInfo");
                        HttpConnect.getConnect(params, new HttpCallBack(activity) {
                            // Shadows the outer passed for this inner request; the outer one is
                            // already true, so on this path only the inner onFinished can dismiss
                            // the dialog.
                            private boolean passed = false;

                            @Override
                            public void onSuccess(String result) {
                                if (HttpUrl.setMsgCode(activity, result)) {
                                    String data = JsonUtil.getFieldValue(result, "data");
                                    String RelationId = JsonUtil.getFieldValue(data, "taobaoRelationId");
                                    if (!TextUtils.isEmpty(RelationId)) {//已有会员信息
                                        passed = true;
                                        getTurningChain(activity, itemId, pdialog, isContent);
                                    }
                                }
                            }

                            @Override
                            public void onFinished() {
                                if (!passed) {
                                    pdialog.dismiss();
                                }
                            }
                        });
                    } else {//需要去授权获取外部会员信息
                        pdialog.dismiss();
                        Global.showAuth(activity, new Global.TaskCallback() {
                            @Override
                            public void success() {
                                TaoBaoLogin.Login(new TaoBaoLogin.TaoBaoLoginCallBack() {
                                    @Override
                                    public void onSuccess(int code, String message, String data) {
                                        // The static callback URL carries the userId from the
                                        // first answer as its state value and is set before
                                        // tk_Login starts.
                                        TaobaoUtils.CallBackUrl = "https://m.mall.example/qr-consumer-user/userserver/user/getTaobaoAccessToken" + "?view=wap&state=" + userId;
                                        TaoBaoLogin.tk_Login(activity, new TaoBaoLogin.TkLoginCallBack() {
                                            @Override
                                            public void onSuccess(String data) {
                                                // Login results are only logged; nothing here
                                                // resumes the link or share request.
                                                PageUtils.showLog(data);
                                            }

                                            @Override
                                            public void onError(String msg) {
                                                PageUtils.showLog(msg);
                                            }
                                        });
                                    }
                                });
                            }
                        });
                    }
                }
            }

            @Override
            public void onFinished() {
                // Dismisses when the request failed, was rejected or found no relation id, since
                // passed then stays false.
                if (!passed) {
                    pdialog.dismiss();
                }
            }
        });

    }


    /**
     * Converts itemId into a short link: numIid names the item, type "0" and isShortUrl "1" are
     * fixed values, and the link is read from the shorturl field of data. With isContent the link
     * is opened in a web page; otherwise it becomes the QR code in iv_share_small, getTkl starts
     * with it, and the share image is captured one second later.
     */
    public void getTurningChain(final Activity activity, String itemId, final Dialog pdialog, final boolean isContent) {
        RequestParams params = HttpUrl.getParams(activity, "https://m.mall.example/qr-consumer-homepage/homepageserver/goods/getTurningChain");
        params.addBodyParameter("numIid", itemId);
        params.addBodyParameter("type", "0");
        params.addBodyParameter("isShortUrl", "1");
        HttpConnect.getConnect(params, new HttpCallBack(activity) {
            @Override
            public void onSuccess(String result) {
                if (HttpUrl.setMsgCode(activity, result)) {
                    String data = JsonUtil.getFieldValue(result, "data");
                    String codeValue = JsonUtil.getFieldValue(data, "shorturl");
                    if (isContent) {
                        pdialog.dismiss();
                        OpenWeb.WebPage(DayShareActivity.this, codeValue, "");
                    } else {
                        iv_share_small.setImageBitmap(QRCodeUtils.createQRCode(codeValue));
                        getTkl(codeValue);
                        // The 1000 ms wait runs alongside getTkl, so the clipboard copy and the
                        // share chooser are not ordered against each other.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Dismissed before the capture here, while the other-tab path
                                // dismisses only after the chooser starts.
                                pdialog.dismiss();
                                File file = Image.compressImage(Image.viewConversionBitmap(rl_share));
                                Intent intent = new Intent(Intent.ACTION_SEND);
                                intent.setType("image/*");
                                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(Image.insertImageToSystem(DayShareActivity.this, file.getPath())));
                                startActivity(Intent.createChooser(intent, "分享到"));
                                iv_share_big.setImageBitmap(null);
                                iv_share_small.setImageBitmap(null);
                            }
                        }, 1000);
                    }
                } else {
                    // Each failure exit dismisses the dialog, since nothing later in the chain
                    // will.
                    pdialog.dismiss();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The base class handles the error first; the dialog passed down from the click is
                // then closed.
                super.onError(ex, isOnCallback);
                pdialog.dismiss();
            }

        });

    }

    /**
     * An itemId containing "http" is treated as a link, percent-encoded and sent with type "3";
     * anything else is sent unchanged as an id with type "1". couponUrl is always empty, and the
     * answer's data value is itself the link, with no inner field.
     */
    public void getJdPromotionClickURL(Context context, String itemId, final Dialog pdialog, final boolean isContent) {
        RequestParams params = HttpUrl.getParams(context, "https://m.mall.example/qr-consumer-homepage/homepageserver/goods/getJdPromotionClickURL");
        if (itemId.contains("http")) {
            params.addBodyParameter("goodsId", Uri.encode(itemId, ":/-![].,%?&="));
            params.addBodyParameter("type", "3");
        } else {
            params.addBodyParameter("goodsId", itemId);
            params.addBodyParameter("type", "1");
        }
        params.addBodyParameter("couponUrl", "");
        HttpConnect.getConnect(params, new HttpCallBack(context) {
            @Override
            public void onSuccess(String result) {
                if (HttpUrl.setMsgCode(DayShareActivity.this, result)) {
                    String data = JsonUtil.getFieldValue(result, "data");
                    String codeValue = data;
                    if (isContent) {
                        pdialog.dismiss();
                        OpenWeb.WebPage(DayShareActivity.this, codeValue, "");
                    } else {
                        // No getTkl call here: the clipboard text for this branch was already
                        // copied at click time.
                        iv_share_small.setImageBitmap(QRCodeUtils.createQRCode(codeValue));
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                pdialog.dismiss();
                                File file = Image.compressImage(Image.viewConversionBitmap(rl_share));
                                Intent intent = new Intent(Intent.ACTION_SEND);
                                intent.setType("image/*");
                                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(Image.insertImageToSystem(DayShareActivity.this, file.getPath())));
                                startActivity(Intent.createChooser(intent, "分享到"));
                                iv_share_big.setImageBitmap(null);
                                iv_share_small.setImageBitmap(null);
                            }
                        }, 1000);
                    }
                } else {
                    pdialog.dismiss();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                pdialog.dismiss();
            }

        });

    }

    /**
     * Sends goodsSign as itemId and reads the link from the shortUrl field of data, with a capital
     * U unlike the shorturl field read by getTurningChain; dialog handling and the share capture
     * follow getJdPromotionClickURL.
     */
    public void OpenPdd(Context context, String goodsSign, final Dialog pdialog, final boolean isContent) {
        RequestParams params = HttpUrl.getParams(context, "https://m.mall.example/qr-consumer-homepage/homepageserver/goods/getPddPromotionClickURL");
        params.addBodyParameter("itemId", goodsSign);
        HttpConnect.getConnect(params, new HttpCallBack(context) {
            @Override
            public void onSuccess(String result) {
                if (HttpUrl.setMsgCode(DayShareActivity.this, result)) {
                    String data = JsonUtil.getFieldValue(result, "data");
                    String codeValue = JsonUtil.getFieldValue(data, "shortUrl");
                    if (isContent) {
                        pdialog.dismiss();
                        OpenWeb.WebPage(DayShareActivity.this, codeValue, "");
                    } else {
                        iv_share_small.setImageBitmap(QRCodeUtils.createQRCode(codeValue));
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                pdialog.dismiss();
                                File file = Image.compressImage(Image.viewConversionBitmap(rl_share));
                                Intent intent = new Intent(Intent.ACTION_SEND);
                                intent.setType("image/*");
                                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(Image.insertImageToSystem(DayShareActivity.this, file.getPath())));
                                startActivity(Intent.createChooser(intent, "分享到"));
                                iv_share_big.setImageBitmap(null);
                                iv_share_small.setImageBitmap(null);
                            }
                        }, 1000);
                    }
                } else {
                    pdialog.dismiss();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                pdialog.dismiss();
            }
        });

    }


    /**
     * Builds the clipboard text for the first-tab share: sends ClipBoardTitle with the short link,
     * then copies title, content and the returned data on three lines. The fields are read when
     * this runs, so they must be set before getTurningChain, as the share click does; a rejected
     * answer copies nothing.
     */
    public void getTkl(String url) {
        RequestParams params = HttpUrl.getParams(DayShareActivity.this, "https://m.mall.example/qr-consumer-homepage/homepageserver/goods/getTkl");
        params.addBodyParameter("text", ClipBoardTitle);
        params.addBodyParameter("url", url);
        HttpConnect.getConnect(params, new HttpCallBack(DayShareActivity.this) {
            @Override
            public void onSuccess(String result) {
                if (HttpUrl.setMsgCode(DayShareActivity.this, result)) {
                    String data = JsonUtil.getFieldValue(result, "data");
                    ClipBoardUtil.copyText(DayShareActivity.this, ClipBoardTitle + "\n" + ClipBoardContext + "\n" + data);
                    PageUtils.showToast(DayShareActivity.this, "文本内容已复制剪贴板");
                }
            }
        });
    }

    /**
     * Creates a loading dialog that is non-cancellable, also for outside taps, and shows it at
     * once; the caller receives it already showing and must dismiss it on every exit.
     */
    public DayShareDialog showDialog() {
        DayShareDialog dialog = new DayShareDialog.Builder(DayShareActivity.this)
                .setMessage("加载中...")
                .setCancelable(false)
                .setCancelOutside(false)
                .create();
        dialog.show();
        return dialog;
    }

}
