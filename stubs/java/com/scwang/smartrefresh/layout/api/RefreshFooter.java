// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh), which the registry refused. Written from this
// app's callers (the global header/footer creators ModelApplication sets), under the library's public names.
// A load-more footer: implemented by a View (ClassicsFooter).
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter {
}
