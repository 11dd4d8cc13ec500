/*
 * Grid adapter that shows photo thumbnails from the caller's URL list plus one trailing add cell
 * while fewer than nine photos exist. Each thumbnail's delete icon carries its position as a tag
 * and reports it through CallBack. The owner then removes the entry and refreshes.
 */
package com.vellador.youziyi.activity.publish;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.vellador.youziyi.R;
import com.vellador.youziyi.Util.GlideApp;
import com.vellador.youziyi.base.MyAppConst;

import java.util.List;

public class PublishPhotoAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    private List<String> urlList;
    private CallBack callBack;

    public PublishPhotoAdapter(Context context, List<String> urlList, CallBack callBack) {
        mContext = context;
        inflater = LayoutInflater.from(context);
        this.urlList = urlList;
        this.callBack = callBack;
    }

    @Override
    public int getCount() {
        // One extra cell for "add" until the cap, e.g. 3 URLs give 4 cells and 9 URLs give exactly
        // 9.
        return urlList.size() >= 9 ? 9 : urlList.size() + 1;
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call, so no listener or visibility from an earlier row
        // carries over.
        View v = inflater.inflate(R.layout.item_photo, null);
        ImageView imageView = v.findViewById(R.id.photo_img);
        ImageView deleteView = v.findViewById(R.id.photo_delete);
        deleteView.setTag(i);
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callBack.deleteImg((int) view.getTag());
            }
        });
        // The add cell is the position just past the last URL. Its delete icon is hidden and the
        // add marker is shown.
        if (i == urlList.size() && urlList.size() != 9) {
            deleteView.setVisibility(View.GONE);
            imageView.setImageResource(R.mipmap.push_photo);
            v.findViewById(R.id.photo_add).setVisibility(View.VISIBLE);
        } else {
            deleteView.setVisibility(View.VISIBLE);
            // The stored value is passed through MyAppConst.getUrlString before Glide loads it.
            GlideApp.with(mContext).load(MyAppConst.getUrlString(urlList.get(i))).into(imageView);
        }
        return v;
    }


    public interface CallBack {
        void deleteImg(int index);
    }


}
