// Stand-in for QMUI's QMUITipDialog (QMUI for the support library is not on a served registry):
// a dialog with a spinner (loading type) and a line of text; setTitle shows its text on that line.
package com.qmuiteam.qmui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class QMUITipDialog extends Dialog {

    private final TextView textView;

    public QMUITipDialog(Context context, int iconType, CharSequence tipWord) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        // Only the loading type shows an icon in this stub; QMUITipDialog also has success, fail
        // and info icon types.
        if (iconType == Builder.ICON_TYPE_LOADING) {
            layout.addView(new ProgressBar(context));
        }
        textView = new TextView(context);
        textView.setId(android.R.id.message);
        textView.setText(tipWord);
        layout.addView(textView);
        setContentView(layout);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        textView.setText(title);
    }

    public static class Builder {
        public static final int ICON_TYPE_NOTHING = 0;
        public static final int ICON_TYPE_LOADING = 1;

        private final Context context;
        private int iconType = ICON_TYPE_NOTHING;
        private CharSequence tipWord;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setIconType(int iconType) {
            this.iconType = iconType;
            return this;
        }

        public Builder setTipWord(String tipWord) {
            this.tipWord = tipWord;
            return this;
        }

        public QMUITipDialog create() {
            return new QMUITipDialog(context, iconType, tipWord);
        }
    }
}
