// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh), which the registry refused. Written from this
// app's callers (the global header/footer creators ModelApplication sets), under the library's public names.
// A plain vertical layout around its content: when its children are in place it asks the global creators for a
// header and a footer and keeps them, hidden (nothing in the app pulls to refresh yet), above and below.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class SmartRefreshLayout extends LinearLayout implements RefreshLayout {

    private static DefaultRefreshHeaderCreator headerCreator;
    private static DefaultRefreshFooterCreator footerCreator;

    private float headerHeightDp = 100;
    private int[] primaryColorIds;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator) {
        headerCreator = creator;
    }

    public static void setDefaultRefreshFooterCreator(DefaultRefreshFooterCreator creator) {
        footerCreator = creator;
    }

    @Override
    public RefreshLayout setHeaderHeight(float heightDp) {
        headerHeightDp = heightDp;
        return this;
    }

    @Override
    public RefreshLayout setPrimaryColorsId(int... colorIds) {
        primaryColorIds = colorIds;
        return this;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (headerCreator != null) {
            RefreshHeader header = headerCreator.createRefreshHeader(getContext(), this);
            if (header instanceof View) {
                int px = Math.round(headerHeightDp * getResources().getDisplayMetrics().density);
                addEdge((View) header, 0, px);
            }
        }
        if (footerCreator != null) {
            RefreshFooter footer = footerCreator.createRefreshFooter(getContext(), this);
            if (footer instanceof View) {
                addEdge((View) footer, getChildCount(), LayoutParams.WRAP_CONTENT);
            }
        }
    }

    private void addEdge(View view, int index, int height) {
        if (primaryColorIds != null && primaryColorIds.length > 0) {
            view.setBackgroundColor(getResources().getColor(primaryColorIds[0]));
        }
        view.setVisibility(GONE);
        addView(view, index, new LayoutParams(LayoutParams.MATCH_PARENT, height));
    }
}
