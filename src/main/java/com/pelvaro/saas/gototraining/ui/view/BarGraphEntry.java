package com.pelvaro.saas.gototraining.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Two color bar graph view.
 */
public class BarGraphEntry extends LinearLayout {
    private LinearLayout foreground;

    /*
     * Constructor
     */
    public BarGraphEntry(Context context) {
        super(context);
        init();
    }

    /*
     * Constructor
     */
    public BarGraphEntry(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /*
     * Constructor
     */
    public BarGraphEntry(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Initialize graph by adding the foreground bar.
     */
    private void init() {
        foreground = new LinearLayout(getContext());
        // A width of 0 lets the weight alone decide how wide the foreground bar is.
        addView(foreground, new LayoutParams(0, LayoutParams.MATCH_PARENT));
        // With a weight sum of 100, the foreground's weight reads as a percentage of the width.
        // For example, a weight of 30 makes the foreground fill 30% of the width.
        setWeightSum(100);
    }

    /**
     * Set primary color of this graph
     *
     * @param resId color resource id
     */
    public void setPrimaryColor(int resId) {
        // The primary color is this view's own background, so it shows only where the foreground
        // bar does not cover it.
        setBackgroundColor(getResources().getColor(resId));
    }

    /**
     * Set secondary color of this graph
     *
     * @param resId color resource id
     */
    public void setSecondaryColor(int resId) {
        foreground.setBackgroundColor(getResources().getColor(resId));
    }

    /**
     * Set filling percentage of this graph.
     *
     * @param percentage share of the secondary color bar
     */
    public void setPercentage(int percentage) {
        LayoutParams foregroundLayout = (LayoutParams) foreground.getLayoutParams();
        // This value is not clamped to 0..100. Callers pass the share directly as the weight.
        foregroundLayout.weight = percentage;
        foreground.setLayoutParams(foregroundLayout);
    }
}
