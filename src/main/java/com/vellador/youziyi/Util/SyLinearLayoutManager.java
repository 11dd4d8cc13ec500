/*
 * Adds nothing to LinearLayoutManager; the one-argument constructor gives a vertical list that is
 * not reversed.
 */
package com.vellador.youziyi.Util;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 嵌在 ScrollView 中的列表使用的 LinearLayoutManager
 */
public class SyLinearLayoutManager extends LinearLayoutManager {

    public SyLinearLayoutManager(Context context) {
        super(context);
    }
}
