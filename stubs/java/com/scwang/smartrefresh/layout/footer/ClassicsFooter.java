// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh), which the registry refused. Written from this
// app's callers (the global header/footer creators ModelApplication sets), under the library's public names.
// A plain footer: a centred progress wheel whose size setDrawableSize sets.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.scwang.smartrefresh.layout.api.RefreshFooter;

public class ClassicsFooter extends LinearLayout implements RefreshFooter {

    private final ProgressBar progress;

    public ClassicsFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        progress = new ProgressBar(context);
        addView(progress);
    }

    /** Size of the progress wheel, in dp. */
    public ClassicsFooter setDrawableSize(float sizeDp) {
        int px = Math.round(sizeDp * getResources().getDisplayMetrics().density);
        progress.setLayoutParams(new LayoutParams(px, px));
        return this;
    }
}
