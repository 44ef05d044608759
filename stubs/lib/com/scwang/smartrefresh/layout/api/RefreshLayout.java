/*
 * Stand-in for SmartRefreshLayout's RefreshLayout (see SmartRefreshLayout).
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    /**
     * These return void here; the real interface returns the RefreshLayout so calls can be
     * chained.
     */
    void finishRefresh(boolean success);

    void finishLoadMore(boolean success);
}
