package com.talnevel.utilslib.widget.common;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The library's name for {@link com.talnevel.bigpos.widget.UenViewPager}, which does the work.
 */
public class UenViewPager extends com.talnevel.bigpos.widget.UenViewPager {

    /**
     * Only the XML-inflation constructor exists, so the view cannot be built from a Context alone.
     */
    public UenViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
