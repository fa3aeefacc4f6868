/*
 * Plays a vertical, one-page-at-a-time feed of short videos, starting from a list, position and
 * page number passed in the launching intent. A single shared VideoView is detached from the
 * previous page and attached to the page being played, so only one item plays at a time and
 * mCurPos tracks it. When the user nears the end of the list, the next page is requested and
 * appended. Paging stops once a page comes back with fewer than 20 items. The player follows the
 * activity lifecycle through resume, pause and release.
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
import com.brabenia.project.adapter.TikTokAdapter2;
import com.brabenia.project.bean.MicroWebsiteBean;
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

import java.util.List;

import org.xutils.http.RequestParams;

/**
 * Page selection from ViewPagerLayoutManager drives startPlay and getData, and all of these run on
 * the main thread.
 */
public class SmallVideoVideoActivity extends BaseActivity {

    /**
     * One player instance reused for every page; startPlay moves it between item containers.
     */
    private VideoView mVideoView;
    private TikTokController mController;
    private RecyclerView mRecyclerView;
    private TikTokAdapter2 mTikTokAdapter;
    private List<MicroWebsiteBean> list;
    private int pageNo;
    /**
     * Sent unchanged as the "twoLevel" body parameter of every page request, so appended pages
     * come from the same category as the list passed in.
     */
    private String twoLevel;
    /**
     * Initial index from the intent, used once the layout manager reports init complete. The
     * listener callbacks shadow it with their own parameter.
     */
    private int position;
    /**
     * Becomes false once a page returns fewer than 20 items, and from then on no further load is
     * started.
     */
    private boolean isHttp = true;
    /**
     * Blocks a second request while one is in flight; it is cleared in onFinished whether the
     * request succeeds or fails.
     */
    private boolean isLoading = false;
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
        // The player gets the back press first, and the activity's default handling runs only when
        // there is no player or the player does not consume it.
        if (mVideoView == null || !mVideoView.onBackPressed()) {
            super.onBackPressed();
        }
    }
    @Override
    public void initView() {
        setStatusBarTransparent();
        // Built in code rather than inflated, because it is added to each page's container as it
        // is played.
        mVideoView = new VideoView<>(this);
        mVideoView.setRenderViewFactory(TikTokRenderViewFactory.create());
        mVideoView.setLooping(true);
        mController = new TikTokController(this);
        mVideoView.setVideoController(mController);
        mRecyclerView = findViewById(R.id.rv);
    }

    @Override
    public void initData() {
        Bundle extras = getIntent().getExtras();
        String json = (String) extras.get("list");
        twoLevel = (String) extras.get("twoLevel");
        position = (int) extras.get("position");
        // Unboxing casts: a missing "position" or "pageNo" extra throws here rather than
        // defaulting to 0.
        pageNo = (int) extras.get("pageNo");

        list = (List<MicroWebsiteBean>) JsonUtil.parseJsonToList(json, new com.google.gson.reflect.TypeToken<List<MicroWebsiteBean>>() {
        }.getType());
        initRecyclerView();
        // Only scrolls; playback starts in onInitComplete once the layout manager has laid out the
        // page.
        mRecyclerView.scrollToPosition(position);
        StopNewWorkReceiver();
    }

    @Override
    public void initEvent() {

    }

    /**
     * On API 21+, the top system inset is replaced with 0 so content draws under the status bar,
     * while the left, right and bottom insets keep their defaults. requestApplyInsets makes the
     * listener run now instead of at the next inset change.
     */
    protected void setStatusBarTransparent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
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
        mTikTokAdapter = new TikTokAdapter2(list);
        ViewPagerLayoutManager mLayoutManager = new ViewPagerLayoutManager(this, OrientationHelper.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mTikTokAdapter);
        mLayoutManager.setOnViewPagerListener(new OnViewPagerListener() {
            @Override
            public void onInitComplete() {
                // Uses the activity field, the index received in the intent, since this callback
                // has no position argument.
                startPlay(position);
            }

            @Override
            public void onPageRelease(boolean isNext, int position) {
                // Releases only when the page leaving the screen is the one holding the player.
                // Releasing a neighbour would stop the current video.
                if (mCurPos == position) {
                    mVideoView.release();
                }
            }

            @Override
            public void onPageSelected(int position, boolean isBottom) {
                // Once no more pages are expected, the bottom page is still played but no load
                // is started.
                if (isBottom && !isHttp) {
                    PageUtils.showToast(SmallVideoVideoActivity.this,"没有更多了");
                    if (mCurPos != position) startPlay(position);
                    return;
                }
                // 接近列表末尾时加载下一页
                if (isHttp && !isLoading && position > list.size() - 3) {
                    isLoading = true;
                    pageNo++;
                    getData();
                }
                // Reselecting the page already playing does not restart it.
                if (mCurPos == position) return;
                startPlay(position);
            }
        });
    }

    private int mCurPos;

    /**
     * 开始播放
     *
     * @param position
     */
    private void startPlay(int position) {
        // Child 0 is taken as the visible page, because this layout manager shows one full page at
        // a time. Its VideoHolder comes from the view tag.
        View itemView = mRecyclerView.getChildAt(0);
        TikTokAdapter2.VideoHolder mVideoHolder = (TikTokAdapter2.VideoHolder) itemView.getTag();
        // Release and detach come before reuse, because a View can have only one parent and
        // addView would throw otherwise.
        mVideoView.release();
        Utils.removeViewFormParent(mVideoView);

        MicroWebsiteBean videoBean = list.get(position);
        // The URL goes through PreloadManager, so playback may use its preloaded source instead of
        // the raw bean URL.
        String playUrl = PreloadManager.getInstance(this).getPlayUrl(videoBean.getUrl());
        PageUtils.showLog("startPlay: " + "position: " + position + "  url: " + playUrl);
        mVideoView.setUrl(playUrl);
        mController.addControlComponent(mVideoHolder.mTikTokView, true);
        // Index 0 places the player under the container's other children, keeping the overlay
        // views on top.
        mVideoHolder.mPlayerContainer.addView(mVideoView, 0);
        mVideoView.start();
        // Set last, so onPageRelease and onPageSelected compare against the page actually playing.
        mCurPos = position;
    }
    private void getData() {
        RequestParams params = HttpUrl.getParams(this,"https://m.mall.example/qr-consumer-homepage/homepageserver/goods/getInternetNavigation");
        params.addBodyParameter("twoLevel",twoLevel);
        params.addBodyParameter("pageNo",""+pageNo);
        HttpConnect.getConnect(params, new HttpCallBack(this) {

            @Override
            public void onSuccess(String result) {
                if(HttpUrl.setMsgCode(SmallVideoVideoActivity.this, result)){
                    // Only responses accepted by HttpUrl.setMsgCode are parsed, and the "data"
                    // field holds the new page.
                    List<MicroWebsiteBean> MicroList = (List<MicroWebsiteBean>) JsonUtil.parseJsonToList(JsonUtil.getFieldValue(result, "data"), new TypeToken<List<MicroWebsiteBean>>() {
                    }.getType());
                    list.addAll(MicroList);
                    // The range starts at the old size. Example: 20 items plus 20 new gives an
                    // insert at 20 with count 20, so only the new rows are bound.
                    mTikTokAdapter.notifyItemRangeInserted(list.size() - MicroList.size(), MicroList.size());
                    // A short page is treated as the last one. A full page of 20 leaves paging
                    // enabled.
                    if(MicroList.size()<20){
                        isHttp=false;
                    }
                }
            }

            @Override
            public void onFinished() {
                isLoading = false;
            }
        });
    }
}
