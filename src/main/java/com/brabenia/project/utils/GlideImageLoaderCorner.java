/*
 * Banner loader that loads a String path with Glide at a requested 200 by 200 pixels and stretches
 * the image to fill the view.
 */
package com.brabenia.project.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

/**
 * description：Glide加载图片工具类
 */

public class GlideImageLoaderCorner extends ImageLoader {
    public GlideImageLoaderCorner() {
    }
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        Glide.with(context).load((String) path).override(200, 200).into(imageView);
    }
}
