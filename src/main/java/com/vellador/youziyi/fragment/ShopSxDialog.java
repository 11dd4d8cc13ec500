/*
 * Shows the filter sections in a dialog anchored at the top right, with each section listed in a
 * RecyclerView. Its two buttons act on the shared ShopSxConst state: reset clears every choice,
 * and the other button commits the current ones. Both then post ShopSxChangeEvent on the default
 * EventBus and close the dialog.
 */
package com.vellador.youziyi.fragment;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.vellador.youziyi.R;
import com.vellador.youziyi.Util.DensityUtil;
import com.vellador.youziyi.Util.SyLinearLayoutManager;
import com.vellador.youziyi.adapter.ShopSxDialogAdapter;
import com.vellador.youziyi.base.BaseEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class ShopSxDialog implements View.OnClickListener {
    private Context mContext;
    private AlertDialog mAlertDialog;
    private View dialogView;
    private BaseFragment fragment;
    private List<JSONObject> list;
    private ShopSxDialogAdapter adapter;

    public ShopSxDialog(Context context, BaseFragment fragment, JSONArray array) {
        this.mContext = context;
        this.fragment = fragment;
        //整理一下数据
        list = new ArrayList<>();
        // Flattens the array into a list of section objects for the adapter; the array must not be
        // null.
        for (int i = 0; i < array.length(); i++) {
            list.add(array.optJSONObject(i));
        }
    }

    /**
     * Each call builds and shows a new AlertDialog.
     */
    public void showDialog() {
        mAlertDialog = new AlertDialog.Builder(mContext, R.style.MyDialog).create();
        mAlertDialog.show();
        dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_shop_sx, null);
        RecyclerView recyclerView = dialogView.findViewById(R.id.recycler);
        SyLinearLayoutManager manager = new SyLinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        adapter = new ShopSxDialogAdapter(fragment.getContext(), R.layout.item_shopping_sx, list);
        recyclerView.setAdapter(adapter);
        dialogView.findViewById(R.id.reset).setOnClickListener(this);
        dialogView.findViewById(R.id.success).setOnClickListener(this);

        // Set after show(), once the AlertDialog has built its own layout, so that this view
        // replaces it.
        mAlertDialog.setContentView(dialogView);

        Window window = mAlertDialog.getWindow();
        if (window != null) {
            // Clearing these flags lets views in the dialog take focus and bring up the soft
            // keyboard.
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
            window.setGravity(Gravity.END | Gravity.TOP); // 靠右上
            window.setWindowAnimations(R.style.RightDialog);
            // 260 dp wide and as tall as the screen in pixels.
            window.setLayout(DensityUtil.dp2px(mContext, 260), dm.heightPixels); //Dialog大小
        }

    }

    @Override
    public void onClick(View v) {
        // Any click other than reset comes from the success button, the only other view given this
        // listener.
        if (v.getId() == R.id.reset) {
            ShopSxConst.getInstance().reset();
            EventBus.getDefault().post(new BaseEvent.ShopSxChangeEvent());

        } else {
            ShopSxConst.getInstance().selectSuccess();
            EventBus.getDefault().post(new BaseEvent.ShopSxChangeEvent());

        }
        mAlertDialog.dismiss();

    }
}
