/*
 * Shows a full-screen video feed that pages vertically and plays one clip at a time. The starting
 * list, page number, position, category id and endpoint suffix all come from intent extras. A
 * single VideoView is moved into the holder of the page being played on each startPlay.
 * ViewPagerLayoutManager callbacks drive both playback and paging. Near the end of the list,
 * getData fetches the next page and appends it. isLoading blocks overlapping fetches, and isHttp
 * turns false once a page returns fewer than 20 items.
 */
package com.brabenia.project.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowInsets;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.dueeeke.videoplayer.player.VideoView;
import com.google.gson.reflect.TypeToken;
import com.brabenia.project.R;
import com.brabenia.project.adapter.TikTokAdapter;
import com.brabenia.project.bean.OtherShopListBean;
import com.brabenia.project.utils.HttpUrl;
import com.brabenia.project.utils.OnViewPagerListener;
import com.brabenia.project.utils.PreloadManager;
import com.brabenia.project.utils.TikTokController;
import com.brabenia.project.utils.TikTokRenderViewFactory;
import com.brabenia.project.utils.Utils;
import com.brabenia.project.utils.ViewPagerLayoutManager;
import com.shenl.utils.MyCallback.HttpCallBack;
import com.shenl.utils.MyUtils.JsonUtil;
import com.shenl.utils.MyUtils.PageUtils;
import com.shenl.utils.activity.BaseActivity;
import com.shenl.utils.http.HttpConnect;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class VideoActivity extends BaseActivity {
    /**
     * Sent with every page request: cid as a body parameter and url as the endpoint path suffix.
     */
    private String cid, url;
    /**
     * The starting position from the extras. It is played once the layout manager reports that its
     * first layout is complete.
     */
    private int position;
    private List<OtherShopListBean> list = new ArrayList<>();
    private VideoView mVideoView;
    private TikTokController mController;
    /**
     * The position the shared player is attached to. It lets repeated selects or releases of that
     * page be ignored or handled.
     */
    private int mCurPos;
    private RecyclerView mRecyclerView;
    private TikTokAdapter mTikTokAdapter;
    /**
     * The last page requested. It is incremented before each fetch.
     */
    private int pageNo;
    /**
     * Stays true until a page returns fewer than 20 items, after which no more fetches happen.
     */
    private boolean isHttp = true;
    private boolean isLoading;

    @Override
    public void initView() {
        setStatusBarTransparent();
        // One VideoView serves every page. It loops, so a clip keeps playing until the user swipes
        // away.
        mVideoView = new VideoView(this);
        mVideoView.setRenderViewFactory(TikTokRenderViewFactory.create());
        mVideoView.setLooping(true);
        mController = new TikTokController(this);
        mVideoView.setVideoController(mController);
        mRecyclerView = findViewById(R.id.rv);
    }

    @Override
    public void initData() {
        Bundle bundle = getIntent().getExtras();
        // Every key read here must be present. position and pageNo are unboxed, so a missing value
        // throws.
        String data = (String) bundle.get("list");
        cid = (String) bundle.get("cid");
        url = (String) bundle.get("url");
        position = (int) bundle.get("position");
        pageNo = (int) bundle.get("pageNo");
        list = (List<OtherShopListBean>) JsonUtil.parseJsonToList(data, new TypeToken<List<OtherShopListBean>>() {
        }.getType());
        initRecyclerView();
        // Jumps to the starting page before any playback. Playback begins in onInitComplete.
        mRecyclerView.scrollToPosition(position);
        StopNewWorkReceiver();
    }

    @Override
    public void initEvent() {

    }

    @Override
    protected int initLayout() {
        return R.layout.activity_video_play;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mVideoView != null) {
            mVideoView.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mVideoView != null) {
            mVideoView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mVideoView != null) {
            list.clear();
            mVideoView.release();
        }
    }

    @Override
    public void onBackPressed() {
        // Lets the player handle back first, for example to leave full screen. The activity closes
        // only if the player did not consume it.
        if (mVideoView == null || !mVideoView.onBackPressed()) {
            super.onBackPressed();
        }
    }

    /**
     * 状态栏透明，并去掉顶部的系统窗口内边距
     */
    protected void setStatusBarTransparent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            // Keeps the system's side and bottom insets but sets the top to 0, so content draws
            // under the transparent status bar.
            decorView.setOnApplyWindowInsetsListener((v, insets) -> {
                WindowInsets defaultInsets = v.onApplyWindowInsets(insets);
                return defaultInsets.replaceSystemWindowInsets(
                        defaultInsets.getSystemWindowInsetLeft(),
                        0,
                        defaultInsets.getSystemWindowInsetRight(),
                        defaultInsets.getSystemWindowInsetBottom());
            });
            ViewCompat.requestApplyInsets(decorView);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, android.R.color.transparent));
        }
    }

    private void initRecyclerView() {
        mTikTokAdapter = new TikTokAdapter(list);
        ViewPagerLayoutManager viewPagerLayoutManager = new ViewPagerLayoutManager(this, OrientationHelper.VERTICAL);
        mRecyclerView.setLayoutManager(viewPagerLayoutManager);
        mRecyclerView.setAdapter(mTikTokAdapter);
        viewPagerLayoutManager.setOnViewPagerListener(new OnViewPagerListener() {
            @Override
            public void onInitComplete() {
                startPlay(position);
            }

            @Override
            public void onPageRelease(boolean isNext, int position) {
                // Releases the player only when the page leaving the screen is the one it plays. A
                // neighbouring page's release leaves it alone.
                if (mCurPos == position) {
                    mVideoView.release();
                }
            }

            @Override
            public void onPageSelected(int position, boolean isBottom) {
                // At the bottom with nothing more to load, the user gets a toast and the page
                // still plays if it is new.
                if (isBottom && !isHttp) {
                    PageUtils.showToast(VideoActivity.this, "没有更多了");
                    if (mCurPos != position) startPlay(position);
                    return;
                }
                // Prefetches when the page is within the last two items. With 20 items, positions
                // 18 and 19 trigger it.
                if (isHttp && !isLoading && position > list.size() - 3) {
                    isLoading = true;
                    pageNo = pageNo + 1;
                    getData();
                }
                if (mCurPos == position) {
                    return;
                }
                startPlay(position);
            }
        });

    }

    private void startPlay(int position) {
        // Takes the first attached child as the page to play. Its tag holds the VideoHolder the
        // adapter stored on it.
        View itemView = mRecyclerView.getChildAt(0);
        TikTokAdapter.VideoHolder tikTokViewHolder = (TikTokAdapter.VideoHolder) itemView.getTag();
        // Stops the previous clip and detaches the player from its old container before it is
        // reused here.
        mVideoView.release();
        Utils.removeViewFormParent(mVideoView);
        OtherShopListBean shopListBean = list.get(position);
        // Plays through the address PreloadManager returns for the item's video URL, not the raw
        // URL.
        String videoUrl = PreloadManager.getInstance(VideoActivity.this).getPlayUrl(shopListBean.getVideoUrl());
        PageUtils.showLog("startPlay: " + "position: " + position + "  url: " + videoUrl);
        mVideoView.setUrl(videoUrl);
        mController.addControlComponent(tikTokViewHolder.mTikTokView, true);
        // Added at index 0, so the player sits beneath the page's other views.
        tikTokViewHolder.mPlayerContainer.addView(mVideoView, 0);
        mVideoView.start();
        mCurPos = position;
    }

    public void getData() {
        RequestParams params = HttpUrl.getParams(this, "https://m.shop.example/qr-consumer-homepage/homepageserver/" + url);
        params.addBodyParameter("cid", cid);
        params.addBodyParameter("pageNo", "" + pageNo);
        HttpConnect.getConnect(params, new HttpCallBack(this) {
            @Override
            public void onSuccess(String response) {
                if (HttpUrl.setMsgCode(VideoActivity.this, response)) {
                    String data = JsonUtil.getFieldValue(response, "data");
                    List<OtherShopListBean> otherShopListBeans = (List<OtherShopListBean>) JsonUtil.parseJsonToList(data, new TypeToken<List<OtherShopListBean>>() {
                    }.getType());
                    list.addAll(otherShopListBeans);
                    // Notifies only the new range. For example, 20 existing items plus 20 new ones
                    // inserts positions 20 to 39.
                    mTikTokAdapter.notifyItemRangeInserted(list.size() - otherShopListBeans.size(), otherShopListBeans.size());
                    if (otherShopListBeans.size() < 20) {
                        isHttp = false;
                    }

                }
            }

            @Override
            public void onFinished() {
                // Runs after the request ends, so the next near-end select can fetch again.
                isLoading = false;
            }
        });
    }
}
