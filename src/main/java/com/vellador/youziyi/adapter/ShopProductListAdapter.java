/*
 * Binds shop product JSON objects into reused list rows through CommonAdapter. It sets the image,
 * an optional "Extend" banner, presale markers with a title indent, price, paid count, author and
 * a day countdown to "EndTime". Each branch sets the visibility of the banner and both markers
 * explicitly, so a reused row never keeps the previous item's state.
 */
package com.vellador.youziyi.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.vellador.youziyi.R;
import com.vellador.youziyi.Util.GlideApp;
import com.vellador.youziyi.base.MyAppConst;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class ShopProductListAdapter extends CommonAdapter<JSONObject> {
    // 构造方法
    public ShopProductListAdapter(Context context, int layoutId, List<JSONObject> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, JSONObject object, int position) {
        // 加载图片
        ImageView imageView = holder.getView(R.id.img);
        String imgUrl = MyAppConst.getUrlString(object.optString("ImgUrl"));
        GlideApp.with(mContext)
                .load(imgUrl)
                .into(imageView);

        // 判断Extend是否为空  显示不同的布局
        String extend = object.optString("Extend");
        // An empty string, which optString returns for a missing key, hides the stock layout.
        // Otherwise the text is written into stock_text and the layout is shown.
        if (extend.equals("")) {
            holder.setVisible(R.id.stock_layout, false);
        } else {
            holder.setVisible(R.id.stock_layout, true);
            holder.setText(R.id.stock_text, extend);
        }

        // 如果是预售商品在标题前面留空来写标签
        if (object.optInt("IsSale") == 0) {
            holder.setText(R.id.title, object.optString("Title"));
            holder.setVisible(R.id.is_sale_text, false);
            holder.setVisible(R.id.is_sale, false);
        } else {
            holder.setText(R.id.title, "          " + object.optString("Title"));
            holder.setVisible(R.id.is_sale_text, true);
            holder.setVisible(R.id.is_sale, true);
        }

        // 设置商品价格
        holder.setText(R.id.price, String.valueOf(object.optDouble("Price")));

        // 设置付款人数
        holder.setText(R.id.count, object.optInt("SaleCount") + "人付款");

        // 设置作者名字
        holder.setText(R.id.author, object.optString("UserName"));

        // 设置截团时间
        String timeStr = object.optString("EndTime").replace("T", " ");
        // Parsing uses the device's default time zone. A value that fails to parse, including the
        // "" returned for a missing key, writes an empty string so the reused row does not keep
        // the old countdown.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date2 = sdf.parse(timeStr);
            int days = differentDaysByMillisecond(new Date(), date2);
            holder.setText(R.id.time, "截团倒计时：" + days + "天");
        } catch (ParseException e) {
            e.printStackTrace();
            holder.setText(R.id.time, "");
        }
    }

    /**
     * Whole days from date1 to date2, truncated toward zero; for example, 47 hours ahead gives 1.
     */
    public static int differentDaysByMillisecond(Date date1, Date date2) {
        return (int) ((date2.getTime() - date1.getTime()) / (1000 * 60 * 60 * 24));
    }
}
