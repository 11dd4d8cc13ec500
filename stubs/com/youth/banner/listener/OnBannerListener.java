// Stand-in for youth Banner 1.4's OnBannerListener (not on a served registry).
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
