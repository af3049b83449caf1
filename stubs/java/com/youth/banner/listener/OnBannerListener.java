/*
 * Stand-in for the Banner library (com.youth.banner.listener): a click on the banner, with the
 * position of the image shown.
 */
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
