/*
 * GridView that measures tall enough to show every row instead of a scrolling window.
 */
package com.vellador.youziyi.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class MyGridView extends GridView {

    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shifting MAX_VALUE right by two keeps the size within the 30 bits that a MeasureSpec leaves
     * below its two mode bits.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //以AT_MOST模式和极大高度构造测量值，使GridView展开显示全部内容
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
