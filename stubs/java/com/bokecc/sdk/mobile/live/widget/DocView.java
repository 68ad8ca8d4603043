// Stand-in for the live-class SDK's document view (com.bokecc.sdk.mobile.live.widget.DocView): the SDK draws the
// teacher's slides into it; here it shows the page the room last turned to as text on the chosen background. Like
// the SDK's view, it fills the space it is given, whatever the page's text.
package com.bokecc.sdk.mobile.live.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class DocView extends TextView {
    private boolean scrollable = true;

    public DocView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(fill(widthMeasureSpec), fill(heightMeasureSpec));
    }

    /** The whole of an at-most size. */
    private static int fill(int measureSpec) {
        return MeasureSpec.getMode(measureSpec) == MeasureSpec.AT_MOST
                ? MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(measureSpec), MeasureSpec.EXACTLY) : measureSpec;
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    public boolean isScrollable() {
        return scrollable;
    }

    public void changeBackgroundColor(String color) {
        setBackgroundColor(Color.parseColor(color));
    }

    /** The room turns to a page of a document. */
    public void showPage(String docName, int pageIndex) {
        setText(docName + " 第" + (pageIndex + 1) + "页");
    }
}
