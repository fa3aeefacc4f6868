/*
 * Feeds OtherShopListBean items into VideoPagesAdapter's full-page pager by supplying its three
 * hooks: pictUrl becomes the cover, title the caption, and videoUrl the address handed to the
 * preloader.
 */
package com.brabenia.project.adapter;

import com.brabenia.project.bean.OtherShopListBean;

import java.util.List;

/**
 * 商品视频整页列表（VideoActivity）：商品图作封面，商品标题。
 */
public class TikTokAdapter extends VideoPagesAdapter<OtherShopListBean> {

    public TikTokAdapter(List<OtherShopListBean> videoBeans) {
        super(videoBeans);
    }

    @Override
    String getCover(OtherShopListBean item) {
        return item.getPictUrl();
    }

    @Override
    String getTitle(OtherShopListBean item) {
        return item.getTitle();
    }

    @Override
    String getVideoUrl(OtherShopListBean item) {
        return item.getVideoUrl();
    }
}
