/*
 * Draws the image clipped to a dome shape: onDraw traces a quadratic curve across the view's
 * width, clips the canvas to the area it encloses, then lets the superclass draw inside it.
 */
package com.vellador.youziyi.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class MineTopImageView extends AppCompatImageView {

    private float[] rids = {18, 18, 18, 40, 0, 0, 20, 100};

    public MineTopImageView(Context context) {
        super(context);
    }

    public MineTopImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MineTopImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onDraw(Canvas canvas) {

        Path path = new Path();
        int w = this.getWidth();

        // With a height of 240, h is 200, and the curve's peak lands at y 100.
        int h = this.getHeight() - 40;

        //左下角
        path.moveTo(0, h);

        // 向上弯曲的弧线，裁剪出弧形区域
        path.quadTo(w / 2, 0, w, h);

        //右上角
        path.moveTo(w, 0);

        path.moveTo(0, 0);

        path.moveTo(0, h);


        // The clip limits only drawing done after it, so it must precede super.onDraw.
        canvas.clipPath(path);




        super.onDraw(canvas);
    }
}
