// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh), which the registry refused. Written from this
// app's callers (the global header/footer creators ModelApplication sets), under the library's public names.
// What a header/footer creator may set on the layout it creates for.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    /** Height of the header, in dp. */
    RefreshLayout setHeaderHeight(float heightDp);

    /** Background (first) colour of header and footer, as colour resource ids. */
    RefreshLayout setPrimaryColorsId(int... colorIds);
}
