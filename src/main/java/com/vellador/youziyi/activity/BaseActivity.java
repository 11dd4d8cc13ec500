/*
 * Base for the app's screens. onCreate sets the layout a subclass returns from setLayoutId and
 * builds a loading dialog that subclasses can use plus a private tip dialog. It then calls
 * initView and getData in that order, so both hooks run after the views are inflated and the
 * dialogs exist.
 */
package com.vellador.youziyi.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

public abstract class BaseActivity extends AppCompatActivity {

    protected TextView navTitleText;
    protected QMUITipDialog loadDialog;
    private QMUITipDialog tipDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(setLayoutId());
        loadDialog = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord("请稍后")
                .create();
        tipDialog = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_NOTHING)
                .create();
        initView();
        getData();
    }

    protected abstract int setLayoutId();

    protected void initView() {
    }

    protected void getData() {
    }

    // Toast 提示
    protected void showToast(String msg) {
        Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * One tip dialog is reused for every call. The Handler is bound to the calling thread's looper
     * and dismisses the dialog 1500 ms after it is shown, so this must be called on a thread that
     * has a looper.
     */
    protected void showTipDialog(String text) {
        tipDialog.setTitle(text);
        tipDialog.show();
        new Handler().postDelayed(new Runnable() {
            public void run() {
                tipDialog.dismiss();
            }
        }, 1500);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the tip dialog here because a pending postDelayed callback may not have run
        // before the activity goes away.
        tipDialog.dismiss();
    }
}
