// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, which no registry serves here).
package com.scwang.smartrefresh.layout.api;

/** What a header or footer may reach of the layout that holds it. */
public interface RefreshKernel {
    RefreshLayout getRefreshLayout();
}
