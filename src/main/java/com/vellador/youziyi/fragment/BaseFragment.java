/*
 * Keeps the host context on attach and builds two QMUI tip dialogs for subclasses: a loading
 * dialog and a plain one for short messages. onCreateView inflates the layout id that the subclass
 * returns from setLayoutId into mRootView. Once that view exists, the hooks initData, initView,
 * setListener and getData run in that fixed order. Subclasses can therefore find their views
 * through mRootView in initView, attach listeners to them in setListener, and fill them in
 * getData.
 */
package com.vellador.youziyi.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

public abstract class BaseFragment extends Fragment {

    /**
     * 上下文
     */
    public Context mContext;
    /**
     * 填充布局
     */
    LayoutInflater inflater;
    protected QMUITipDialog loadDialog;
    QMUITipDialog tipDialog;
    RelativeLayout navigationBar;

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // Both attach overloads build the two dialogs. Only this one gives the loading dialog its
        // caption, so the caption depends on which overload runs last.
        loadDialog = new QMUITipDialog.Builder(mContext)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord("请稍后")
                .create();
        tipDialog = new QMUITipDialog.Builder(mContext)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_NOTHING)
                .create();
    }

    @Override
    public void onAttach(Activity activity) {
        // Same dialog setup for the Activity-based attach, but the loading dialog gets no caption
        // here.
        super.onAttach(activity);
        mContext = activity;
        loadDialog = new QMUITipDialog.Builder(mContext)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .create();
        tipDialog = new QMUITipDialog.Builder(mContext)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_NOTHING)
                .create();
    }

    // Toast 提示
    protected void showToast(String msg) {
        Toast toast = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    protected void showTipDialog(String text) {
        tipDialog.setTitle(text);
        tipDialog.show();
        // Handler() binds to the calling thread's looper, so call this on a thread that has one.
        // If it is called again within 1.5 s, the same dialog is retitled, and the earlier timer
        // can close it before the new 1.5 s have passed.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                tipDialog.dismiss();
            }
        }, 1500);
    }

    /**
     * 视图
     */
    protected View mRootView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mRootView = inflater.inflate(setLayoutId(), container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order matters: views found in initView are wired in setListener, and getData can
        // update them once its data arrives.
        initData();
        initView();
        setListener();
        getData();
    }

    /**
     * 初始化
     */
    protected void initData() {
    }

    protected void initView() {
    }

    protected void fillView(View view) {
    }

    protected void getData() {
    }

    protected void setListener() {
    }

    /**
     * Subclasses return the layout resource that onCreateView inflates into mRootView.
     */
    protected abstract int setLayoutId();

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the tip dialog so it is not left on screen after the fragment is destroyed.
        tipDialog.dismiss();
    }

}
