// Stand-in for QMUI's QMUIRadiusImageView (QMUI for the support library is not on a served registry):
// a plain ImageView, corners not rounded.
package com.qmuiteam.qmui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class QMUIRadiusImageView extends ImageView {

    public QMUIRadiusImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
