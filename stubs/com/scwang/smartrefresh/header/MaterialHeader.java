// Stand-in for SmartRefreshLayout 1.x's MaterialHeader (not on a served registry): a spinner.
package com.scwang.smartrefresh.header;

import android.content.Context;
import android.widget.ProgressBar;

public class MaterialHeader extends ProgressBar {

    public MaterialHeader(Context context) {
        super(context);
    }
}
