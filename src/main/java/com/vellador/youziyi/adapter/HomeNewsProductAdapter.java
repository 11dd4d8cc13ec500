/*
 * Binds product JSON objects into reused rows. It sets the title, a price line whose wording
 * depends on "IsSale", and an image that Glide loads after MyAppConst.getUrlString resolves the
 * path.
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

import org.json.JSONObject;

public class HomeNewsProductAdapter extends CommonAdapter<JSONObject> {

    public HomeNewsProductAdapter(Context context, int layoutId, List<JSONObject> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, JSONObject t, int position) {
        holder.setText(R.id.title, t.optString("Title"));
        // An IsSale of 0, which is also what optInt returns for a missing key, selects the plain
        // price prefix. Any other value uses the presale prefix and appends a suffix after the
        // price, so a Price of "99" becomes prefix + "99" + suffix.
        if (t.optInt("IsSale") == 0) {
            holder.setText(R.id.price, "现价：￥" + t.optString("Price"));
        } else {
            holder.setText(R.id.price, "预售价：￥" + t.optString("Price") + "起");
        }
        QMUIRadiusImageView imageView = holder.getView(R.id.image);
        String newsUrl = MyAppConst.getUrlString(t.optString("ImgUrl"));
        GlideApp.with(mContext)
                .load(newsUrl)
                .into(imageView);
    }

}
