// Stand-in for QMUI's QMUIRoundFrameLayout (QMUI for the support library is not on a served registry):
// a plain FrameLayout, corners not rounded.
package com.qmuiteam.qmui.widget.roundwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class QMUIRoundFrameLayout extends FrameLayout {

    public QMUIRoundFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
