/*
 * Shows filter groups in a dialog list. Each outer row is one JSONObject with a title and a
 * "LsSonFilter" array, drawn as a grid of options by the inner GridViewAdapter. Selection state
 * lives in the ShopSxConst singleton, indexed by row position and option index. A tap on an option
 * updates the singleton, then re-reads that group's selection list and refreshes only that grid.
 * Because the row position is also the section index, the order of datas must match the order of
 * the section lists in ShopSxConst.
 */
package com.vellador.youziyi.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellador.youziyi.R;
import com.vellador.youziyi.fragment.ShopSxConst;
import com.vellador.youziyi.views.MyGridView;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ShopSxDialogAdapter extends CommonAdapter<JSONObject> {
    /**
     * Read on every bind. Both branches of convert set showCount to the full option count, so the
     * flag only decides whether the more layout is hidden or shown.
     */
    public boolean isShowMore = true;
    /**
     * Holds the same list reference that was passed to the superclass.
     */
    private List<JSONObject> datas;

    public ShopSxDialogAdapter(Context context, int layoutId, List<JSONObject> datas) {
        super(context, layoutId, datas);
        this.datas = datas;
    }

    @Override
    protected void convert(ViewHolder holder, final JSONObject t, final int position) {
        // 一级分类的标题 右部分
        Log.e("CategoryRightAdapter", position + "");
        holder.setText(R.id.item_category, t.optString("Title"));

        List<JSONObject> items = new ArrayList<>();
        // Copies every option object in order. Each row must carry a "LsSonFilter" array, because
        // length() is called on the result of optJSONArray.
        for (int i = 0; i < t.optJSONArray("LsSonFilter").length(); i++) {
            items.add(t.optJSONArray("LsSonFilter").optJSONObject(i));
        }

        // 更多的布局
        LinearLayout moreLayout = holder.getView(R.id.more_layout);
        moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // 二级分类
        MyGridView myGridView = holder.getView(R.id.grid_view);
        // A new inner adapter is built on every bind using the selection list ShopSxConst holds
        // for this position, so the grid reflects the shared state each time the row is shown.
        GridViewAdapter adapter = new GridViewAdapter(mContext, items, position, ShopSxConst.getInstance().getSectionLists(position));
        if (isShowMore) {
            adapter.showCount = items.size();
            moreLayout.setVisibility(View.GONE);
        } else {
            adapter.showCount = items.size();
            moreLayout.setVisibility(View.VISIBLE);
        }

        myGridView.setAdapter(adapter);
    }

    /**
     * Grid adapter for one group's options. getCount reports showCount, not the list size, so
     * showCount must be set before the adapter is attached and must not exceed the sizes of list
     * and selectList, because getView indexes both by position.
     */
    private class GridViewAdapter extends BaseAdapter {

        private List<JSONObject> list;
        private LayoutInflater inflater;
        private List<Boolean> selectList;
        int section;
        int showCount;

        GridViewAdapter(Context context, List<JSONObject> list, int section, List<Boolean> selectList) {
            this.list = list;
            this.inflater = LayoutInflater.from(context);
            this.section = section;
            this.selectList = selectList;
        }

        void setSelectList(List<Boolean> selectList) {
            this.selectList = selectList;
        }

        @Override
        public int getCount() {
            return showCount;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final View finalConvertView = inflater.inflate(R.layout.item_shopping_sx_child_item, null);
            JSONObject item = list.get(position);

            TextView textView = finalConvertView.findViewById(R.id.item_btn_text);
            textView.setText(item.optString("Title"));
            // Unboxes a Boolean, so the list from ShopSxConst must hold a non-null value for every
            // option index.
            textView.setSelected(selectList.get(position));
            // Stores the option index on the view so the click handler can read it back.
            finalConvertView.setTag(position);
            finalConvertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.e("itemShoppingSxChildItem", view.getTag() + "");
                    // 改变模型中的数据
                    ShopSxConst.getInstance().changeSelect(section, (int) finalConvertView.getTag());
                    // 更新数据
                    setSelectList(ShopSxConst.getInstance().getSectionLists(section));
                    GridViewAdapter.this.notifyDataSetChanged();
                }
            });

            return finalConvertView;
        }
    }
}
