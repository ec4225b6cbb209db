// Stand-in for SmartRefreshLayout 1.0.x com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
// (not served by any registry).
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadmoreListener {

    /** Called when the user pulls up at the bottom of the content far enough and lets go. */
    void onLoadmore(RefreshLayout refreshlayout);
}
