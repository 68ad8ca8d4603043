package com.obdera.jmlpalmtop.second.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that is never taller than half the screen; longer content scrolls inside it.
 */
public class HalfScreenScrollView extends ScrollView {

    /**
     * Standard constructors for code and XML inflation; none change behaviour.
     */
    public HalfScreenScrollView(Context context) {
        super(context);
    }

    public HalfScreenScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HalfScreenScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Half the display height in pixels, for example 1920 becomes 960.
        int maxHeight = getResources().getDisplayMetrics().heightPixels / 2;
        // The incoming height spec is replaced with AT_MOST, so short content keeps its own height
        // and taller content is capped at half the screen and scrolls.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST));
    }
}
