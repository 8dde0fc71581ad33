package com.talnevel.utilslib.widget.selAddress.listener;

import android.view.View;

/**
 * A tab of {@link com.talnevel.utilslib.widget.selAddress.view.PagerSlidingTabStrip} was tapped.
 */
public interface TabOnClickListener {

    /**
     * position is the tab's index in the titles passed to setTabsText. view is the tapped
     * TextView.
     */
    void onClick(View view, int position);
}
