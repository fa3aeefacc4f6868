/*
 * Banner image loader that stretches each image to fill its view and pads the left and right sides
 * by the width given to the constructor. It loads the path through the shared setIvBitmap helper.
 */
package com.brabenia.project.utils;

import android.content.Context;
import android.widget.ImageView;

import com.youth.banner.loader.ImageLoader;

/*
 *@描述 加载图片工具类--首页图
 */
public class GlideImageLoader extends ImageLoader {
    private int width = 0;   //设置图片与图片之间的间距

    public GlideImageLoader() {
    }

    public GlideImageLoader(int width) {
        this.width = width;
    }

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // With the no-argument constructor, width stays 0 and no padding is added. The path must
        // be a String, or the cast throws.
        imageView.setPadding(width, 0, width, 0);

        com.shenl.utils.MyUtils.FileUtils.setIvBitmap(context, (String) path, imageView,280,false);
    }
}
