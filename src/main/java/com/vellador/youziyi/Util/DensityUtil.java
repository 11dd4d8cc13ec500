/*
 * Converts screen units: the display's width in pixels, and dp to pixels.
 */
package com.vellador.youziyi.Util;

import android.content.Context;
import android.content.res.Resources;

public class DensityUtil {

    /**
     * 屏幕宽度（像素）
     */
    public static int widthPixels() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 2.75 is
        // 27.5 + 0.5, so 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
