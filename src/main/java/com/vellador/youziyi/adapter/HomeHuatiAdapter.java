/*
 * Binds each JSONObject in the list to one row view supplied by CommonAdapter. The poster's
 * avatar, name, time, title text and three integer counters are read from fixed keys. Up to three
 * thumbnails from the "ListImg" array fill img_1 to img_3. Every image path passes through
 * MyAppConst.getUrlString before Glide loads it. Because rows are reused, each thumbnail slot is
 * either loaded or cleared on every bind.
 */
package com.vellador.youziyi.adapter;

import android.content.Context;

import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.vellador.youziyi.R;
import com.vellador.youziyi.Util.GlideApp;
import com.vellador.youziyi.base.MyAppConst;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeHuatiAdapter extends CommonAdapter<JSONObject> {

    public HomeHuatiAdapter(Context context, int layoutId, List<JSONObject> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, JSONObject t, int position) {
        QMUIRadiusImageView imageView = holder.getView(R.id.user_avatar);
        String imgUrl = MyAppConst.getUrlString(t.optString("UserImg"));
        GlideApp.with(mContext)
                .load(imgUrl)
                .placeholder(R.mipmap.user_avatar)
                .into(imageView);
        holder.setText(R.id.username, t.optString("UserName"));
        holder.setText(R.id.time, t.optString("AddTime"));
        holder.setText(R.id.content, t.optString("Title"));
        // optInt yields 0 when the key is absent or not numeric, so a counter shows "0" instead of
        // failing. Appending "" turns the int into the text that setText takes.
        holder.setText(R.id.see_count, t.optInt("Clicks") + "");
        holder.setText(R.id.msg_count, t.optInt("CommnetCount") + "");
        holder.setText(R.id.zan_count, t.optInt("GiveCount") + "");
        JSONArray array = t.optJSONArray("ListImg");
        // An empty array stands in for a missing or non-array "ListImg", so the three length
        // checks below need no null checks and all three slots get cleared.
        if (array == null) array = new JSONArray();
        if (array.length() > 0) {
            QMUIRadiusImageView imageView1 = holder.getView(R.id.img_1);
            String imgUrl1 = MyAppConst.getUrlString(array.optString(0));
            GlideApp.with(mContext)
                    .load(imgUrl1)
                    .into(imageView1);
        } else {
            // Clearing cancels any pending load and removes the picture left from the item this
            // view showed before. For example, a "ListImg" of length 1 loads img_1 and clears
            // img_2 and img_3, so no stale second or third picture stays visible.
            GlideApp.with(mContext).clear((QMUIRadiusImageView) holder.getView(R.id.img_1));
        }
        if (array.length() > 1) {
            QMUIRadiusImageView imageView2 = holder.getView(R.id.img_2);
            String imgUrl2 = MyAppConst.getUrlString(array.optString(1));
            GlideApp.with(mContext)
                    .load(imgUrl2)
                    .into(imageView2);
        } else {
            GlideApp.with(mContext).clear((QMUIRadiusImageView) holder.getView(R.id.img_2));
        }
        if (array.length() > 2) {
            QMUIRadiusImageView imageView3 = holder.getView(R.id.img_3);
            String imgUrl3 = MyAppConst.getUrlString(array.optString(2));
            GlideApp.with(mContext)
                    .load(imgUrl3)
                    .into(imageView3);
        } else {
            GlideApp.with(mContext).clear((QMUIRadiusImageView) holder.getView(R.id.img_3));
        }

    }
}
