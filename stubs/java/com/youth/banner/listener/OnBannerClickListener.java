// Stand-in for youth banner 1.4.x's OnBannerClickListener (no registry serves it): told the 1-based position
// of the tapped image.
package com.youth.banner.listener;

public interface OnBannerClickListener {
    void OnBannerClick(int position);
}
