package com.obdera.jmlpalmtop.bill.view.photoview;

import android.view.View;

/**
 * Description : 点在 PhotoView 上（单击）时回调，x、y 为点在控件上的位置
 */

public interface OnViewTapListener {
    void onViewTap(View view, float x, float y);
}
