// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh), which the registry refused. Written from this
// app's callers (the global header/footer creators ModelApplication sets), under the library's public names.
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

public interface DefaultRefreshHeaderCreator {
    RefreshHeader createRefreshHeader(Context context, RefreshLayout layout);
}
