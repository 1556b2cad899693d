/*
 * Stand-in for the banner library's click listener (com.youth.banner 1.x), which no registry
 * serves; written from this app's callers alone.
 */
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
