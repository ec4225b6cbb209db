// Stand-in for SmartRefreshLayout 1.0.x com.scwang.smartrefresh.layout.api.RefreshLayout
// (not served by any registry): the calls the app makes on the listeners' argument.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {

    /** Ends a refresh started by pulling down. */
    void finishRefresh();

    /** Ends a load started by pulling up at the bottom. */
    void finishLoadmore();
}
