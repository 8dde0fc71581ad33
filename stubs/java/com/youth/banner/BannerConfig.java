// Stand-in for youth banner 1.4.x's com.youth.banner.BannerConfig (no registry serves it): the indicator
// style and gravity constants the app passes to Banner.
package com.youth.banner;

import android.view.Gravity;

public final class BannerConfig {
    /** Indicator style: one dot per image, the current one highlighted. */
    public static final int CIRCLE_INDICATOR = 1;
    /** Indicator gravity: centred along the bottom. */
    public static final int CENTER = Gravity.CENTER_HORIZONTAL;

    private BannerConfig() {
    }
}
