// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh), which the registry refused. Written from this
// app's callers (the global header/footer creators ModelApplication sets), under the library's public names.
// A pull-down header: implemented by a View (the app's ClassicsHeader).
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader {
}
