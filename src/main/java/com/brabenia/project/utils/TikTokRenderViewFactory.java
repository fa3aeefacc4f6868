/*
 * Gives the video player a TextureRenderView whose scaling is chosen from each video's size when
 * that size is reported.
 */
package com.brabenia.project.utils;

import android.content.Context;

import com.dueeeke.videoplayer.render.IRenderView;
import com.dueeeke.videoplayer.render.RenderViewFactory;
import com.dueeeke.videoplayer.render.TextureRenderView;

/**
 * 竖屏视频铺满整页（裁掉多出的部分），横屏视频完整显示在页面中间
 */
public class TikTokRenderViewFactory extends RenderViewFactory {

    public static TikTokRenderViewFactory create() {
        return new TikTokRenderViewFactory();
    }

    @Override
    public IRenderView createRenderView(Context context) {
        return new TextureRenderView(context) {
            @Override
            public void setVideoSize(int videoWidth, int videoHeight) {
                // Portrait only when height exceeds width, so a square 720x720 video uses
                // SCALE_FIT. The scale type is set before super so the new size is laid out with
                // it.
                setScaleType(videoHeight > videoWidth ? SCALE_CENTER_CROP : SCALE_FIT);
                super.setVideoSize(videoWidth, videoHeight);
            }
        };
    }
}
