/*
 * Supplies the cells of a category menu. Each JSONObject gives a title and an image path; the path
 * is resolved through MyAppConst.getUrlString and loaded by Glide, with the empty mipmap shown
 * until the load finishes. The adapter reads the caller's list directly on each call, so count and
 * content follow whatever that list holds when the view asks for them.
 */
package com.vellador.youziyi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellador.youziyi.R;
import com.vellador.youziyi.Util.GlideApp;
import com.vellador.youziyi.base.MyAppConst;

import java.util.List;

import org.json.JSONObject;

public class HomeMenuAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    private List<JSONObject> list;

    public HomeMenuAdapter(Context context, List<JSONObject> list) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the JSONObject, so callers that need the data must
        // index the list they passed in.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call and convertView is ignored, so nothing from an
        // earlier item carries over. With a null parent, the layout params of the layout's root
        // are not applied.
        convertView = inflater.inflate(R.layout.item_home_category, null);
        JSONObject object = list.get(position);

        TextView textView = convertView.findViewById(R.id.name);
        textView.setText(object.optString("Title"));

        ImageView imageView = convertView.findViewById(R.id.img);
        String cateImgUrl = MyAppConst.getUrlString(object.optString("ImgUrl"));
        GlideApp.with(mContext)
                .load(cateImgUrl)
                .placeholder(R.mipmap.empty)
                .into(imageView);

        return convertView;
    }


}
