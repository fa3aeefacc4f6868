// Stand-in for the banner library's tap listener (com.youth.banner.listener.OnBannerListener).
package com.youth.banner.listener;

public interface OnBannerListener {
    /** position: 0-based index into the images given to Banner.setImages. */
    void OnBannerClick(int position);
}
