/*
 * Fills a two-column product grid. Each call inflates a new cell, sizes it from the screen width,
 * then sets the image, title, price, paid count and a sold-out overlay from one JSONObject. Image
 * paths go through MyAppConst.getUrlString and Glide loads them with an empty placeholder. getItem
 * and getItemId both return the position rather than the data.
 */
package com.vellador.youziyi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundFrameLayout;
import com.vellador.youziyi.R;
import com.vellador.youziyi.Util.DensityUtil;
import com.vellador.youziyi.Util.GlideApp;
import com.vellador.youziyi.base.MyAppConst;

import java.util.List;

import org.json.JSONObject;

public class HomeProductAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    private List<JSONObject> list;

    public HomeProductAdapter(Context context, List<JSONObject> list) {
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
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = inflater.inflate(R.layout.item_home_product, null);

        // 获取屏幕宽度 设置item宽高
        int screenWidth = DensityUtil.widthPixels();
        // Two cells share the screen width after 28dp is taken off. If the screen is 1080px and
        // dp2px turns 28 into 84, each cell is (1080 - 84) / 2 = 498px wide. If 55dp comes out as
        // 165px, the cell is 498 + 165 = 663px tall.
        int width = (screenWidth - DensityUtil.dp2px(mContext, 28)) / 2;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                width, width + DensityUtil.dp2px(mContext, 55));
        convertView.setLayoutParams(params);

        JSONObject object = list.get(position);

        ImageView imageView = convertView.findViewById(R.id.img);
        String imgUrl = MyAppConst.getUrlString(object.optString("ImgUrl"));
        GlideApp.with(mContext)
                .load(imgUrl)
                .placeholder(R.mipmap.empty)
                .into(imageView);

        TextView title = convertView.findViewById(R.id.title);
        title.setText(object.optString("Title"));

        TextView price = convertView.findViewById(R.id.price);
        // optDouble returns NaN when "Price" is missing or not numeric. String.valueOf always
        // prints a decimal part, so a price of 12 shows as "12.0".
        price.setText(String.valueOf(object.optDouble("Price")));

        TextView saleCount = convertView.findViewById(R.id.count);
        saleCount.setText(object.optInt("SaleCount") + "人付款");

        // 库存是否为0 设置已抢完图层是否显示
        QMUIRoundFrameLayout stockLayout = convertView.findViewById(R.id.stock_layout);
        int stock = object.optInt("StockCount");
        // The overlay shows only when stock is exactly 0, and a missing "StockCount" also reads as
        // 0. INVISIBLE, unlike GONE, keeps the overlay's space in the layout.
        stockLayout.setVisibility(stock == 0 ? View.VISIBLE : View.INVISIBLE);

        return convertView;
    }


}
