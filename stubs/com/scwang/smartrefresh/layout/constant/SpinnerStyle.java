// Stand-in for SmartRefreshLayout 1.x's SpinnerStyle (not on a served registry).
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    Scale
}
