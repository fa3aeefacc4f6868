// Stand-in for the banner library's page maker (com.youth.banner.loader.ImageLoaderInterface):
// makes the view of one banner page and fills it with one image.
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

public interface ImageLoaderInterface<T extends View> {
    void displayImage(Context context, Object path, T view);

    T createImageView(Context context);
}
