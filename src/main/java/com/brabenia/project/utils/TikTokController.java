package com.brabenia.project.utils;

import android.content.Context;
import android.view.View;

import com.dueeeke.videoplayer.controller.BaseVideoController;
import com.dueeeke.videoplayer.controller.IControlComponent;
import com.dueeeke.videoplayer.player.VideoView;

/**
 * 竖屏视频翻页的控制器：点击画面暂停/继续播放。
 * Only the page that holds the player follows its states: adding the next page's view drops the
 * previous page's view, which goes back to its cover.
 */
public class TikTokController extends BaseVideoController {
    private IControlComponent mPageComponent;

    public TikTokController(Context context) {
        super(context);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mControlWrapper != null) {
                    mControlWrapper.togglePlay();
                }
            }
        });
    }

    @Override
    public void addControlComponent(IControlComponent component, boolean isPrivate) {
        if (isPrivate) {
            if (mPageComponent != null && mPageComponent != component) {
                removeControlComponent(mPageComponent);
                mPageComponent.attach(null);
                mPageComponent.onPlayStateChanged(VideoView.STATE_IDLE);
            }
            mPageComponent = component;
        }
        super.addControlComponent(component, isPrivate);
    }
}
