// Stand-in for SmartRefreshLayout 1.0.x com.scwang.smartrefresh.layout.listener.OnRefreshListener
// (not served by any registry).
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {

    /** Called when the user pulls the content down far enough and lets go. */
    void onRefresh(RefreshLayout refreshlayout);
}
