// Stand-in for QMUI's QMUIRoundLinearLayout (QMUI for the support library is not on a served registry):
// a plain LinearLayout, corners not rounded.
package com.qmuiteam.qmui.widget.roundwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class QMUIRoundLinearLayout extends LinearLayout {

    public QMUIRoundLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
