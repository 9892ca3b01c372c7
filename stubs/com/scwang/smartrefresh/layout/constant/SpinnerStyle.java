// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, which no registry serves here).
package com.scwang.smartrefresh.layout.constant;

/** How a header or footer moves while the layout is pulled. */
public enum SpinnerStyle {
    /** Slides in with the content. */
    Translate,
    /** Stays put behind the content, which slides away to show it. */
    FixedBehind,
    /** Stays put in front of the content. */
    FixedFront
}
