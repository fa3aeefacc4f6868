/*
 * Banner loader whose item view is a LinearLayout. createImageView supplies an empty layout, and
 * displayImage fills it with a stretched, rounded NiceImageView loaded from a String path.
 */
package com.brabenia.project.utils;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brabenia.project.view.NiceImageView;
import com.youth.banner.loader.ImageLoaderInterface;

/*
 *@描述 圆角图片
 */
public class GlideImageLoader1 implements ImageLoaderInterface<LinearLayout> {

    @Override
    public void displayImage(Context context, Object path, LinearLayout linearLayout) {
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        linearLayout.setLayoutParams(mLayoutParams);

        NiceImageView imageView = new NiceImageView(context);
        imageView.setLayoutParams(mLayoutParams);

        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setCornerRadius(5);
        com.shenl.utils.MyUtils.FileUtils.setIvBitmap(context, (String) path, imageView);
        // setPadding takes pixels, so the container gets 20 px on the left and right.
        linearLayout.setPadding(20, 0, 20, 0);

        // Each call adds a new child and never removes earlier ones.
        linearLayout.addView(imageView);
    }

    @Override
    public LinearLayout createImageView(Context context) {
        return new LinearLayout(context);
    }
}
