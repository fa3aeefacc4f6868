/*
 * Feeds MicroWebsiteBean items into VideoPagesAdapter's full-page pager: picUrl becomes the cover,
 * inName the caption, and url the address stored on the holder and handed to the preloader.
 */
package com.brabenia.project.adapter;

import com.brabenia.project.bean.MicroWebsiteBean;

import java.util.List;

/**
 * 短视频整页列表（SmallVideoVideoActivity）：封面图和名称。
 */
public class TikTokAdapter2 extends VideoPagesAdapter<MicroWebsiteBean> {

    public TikTokAdapter2(List<MicroWebsiteBean> videoBeans) {
        super(videoBeans);
    }

    @Override
    String getCover(MicroWebsiteBean item) {
        return item.getPicUrl();
    }

    @Override
    String getTitle(MicroWebsiteBean item) {
        return item.getInName();
    }

    @Override
    String getVideoUrl(MicroWebsiteBean item) {
        return item.getUrl();
    }
}
