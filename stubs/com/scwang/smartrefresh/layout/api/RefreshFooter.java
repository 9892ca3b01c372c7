// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, which no registry serves here).
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter extends RefreshInternal {
    /** Returns whether the footer shows the no-more-data state itself. */
    boolean setNoMoreData(boolean noMoreData);
}
