/*
 * Shows a horizontally scrollable row of single-line text tabs, rebuilt each time titles are set.
 * The current tab gets the selected colour and a 4-pixel underline drawn after the children.
 * currentPosition is the shared state: the colour setters, setCurrentPosition and drawing all read
 * it, and setCurrentPosition also scrolls so that tab's left edge comes into view. Taps go to the
 * listener set on the strip, together with the tab's index.
 */
package com.talnevel.utilslib.widget.selAddress.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnevel.utilslib.widget.selAddress.listener.TabOnClickListener;

/**
 * Row of text tabs with an underline under the current one; the tabs are rebuilt from
 * {@link #setTabsText(String[])}.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint();
    /**
     * Index into the tab row. An index with no tab draws no underline and leaves every tab in the
     * plain text colour.
     */
    private int currentPosition = 0;
    private int selectedColor = Color.RED;
    private int textColor = Color.DKGRAY;
    /**
     * This is in pixels, not sp, and is applied to each tab with COMPLEX_UNIT_PX.
     */
    private int textSize = 28;
    private TabOnClickListener tabOnClickListener;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer);
    }

    public void setTabsText(String[] titles) {
        // Old tabs are removed first, so each call replaces the whole row; currentPosition is kept
        // and applied again to the new tabs.
        tabsContainer.removeAllViews();
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        for (int i = 0; i < titles.length; i++) {
            // The anonymous listener can capture only an effectively final value, so each tab
            // keeps its own index.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setPadding(padding, padding, padding, padding);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tabOnClickListener != null) {
                        tabOnClickListener.onClick(v, position);
                    }
                }
            });
            tabsContainer.addView(tab);
        }
        updateTabColors();
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
        updateTabColors();
        final View tab = tabsContainer.getChildAt(currentPosition);
        if (tab != null) {
            // This runs later on the UI thread, by which time tabs that were just added can have
            // been laid out and can report a real left edge.
            post(new Runnable() {
                @Override
                public void run() {
                    smoothScrollTo(tab.getLeft(), 0);
                }
            });
        }
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
        updateTabColors();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        updateTabColors();
    }

    /** @param textSize in pixels */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            ((TextView) tabsContainer.getChildAt(i)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }

    public void setTabOnClickListener(TabOnClickListener tabOnClickListener) {
        this.tabOnClickListener = tabOnClickListener;
    }

    private void updateTabColors() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            ((TextView) tabsContainer.getChildAt(i)).setTextColor(i == currentPosition ? selectedColor : textColor);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The underline is drawn after the children so it lies over them. It spans the current tab
        // from its left edge to its right edge and fills the bottom 4 pixels of the strip.
        super.dispatchDraw(canvas);
        View tab = tabsContainer.getChildAt(currentPosition);
        if (tab != null) {
            indicatorPaint.setColor(selectedColor);
            int height = getHeight();
            canvas.drawRect(tab.getLeft(), height - 4, tab.getRight(), height, indicatorPaint);
        }
    }
}
