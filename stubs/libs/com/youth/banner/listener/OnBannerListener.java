// Stand-in for com.youth.banner (banner 1.x): only the members the app calls.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
