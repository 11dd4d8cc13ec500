/*
 * Builds the cells of a two-column shop product grid, inflating a new view on each call. Each cell
 * is sized from the screen width, then filled with the image, an optional "Extend" banner, a day
 * countdown to "EndTime", price, paid count, author and presale marks. The "IsSale" value controls
 * whether the two marker views show and whether the title is indented to leave room for them. The
 * static day-difference helper does the countdown arithmetic.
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class ShopProductGridAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    private List<JSONObject> list;

    public ShopProductGridAdapter(Context context, List<JSONObject> list) {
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
        convertView = inflater.inflate(R.layout.item_shop_product_gride, null);

        // 获取屏幕宽度 设置item宽高
        int screenWidth = DensityUtil.widthPixels();
        // Uses the same width split as the home grid, (screen width - 28dp) / 2 per cell. The
        // height is that width plus 113dp.
        int width = (screenWidth - DensityUtil.dp2px(mContext, 28)) / 2;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                width, width + DensityUtil.dp2px(mContext, 113));
        convertView.setLayoutParams(params);

        JSONObject object = list.get(position);

        // 加载图片
        ImageView imageView = convertView.findViewById(R.id.img);
        String imgUrl = MyAppConst.getUrlString(object.optString("ImgUrl"));
        GlideApp.with(mContext)
                .load(imgUrl)
                .placeholder(R.mipmap.empty)
                .into(imageView);

        // 判断Extend是否为空  显示不同的布局
        QMUIRoundFrameLayout stockLayout = convertView.findViewById(R.id.stock_layout);
        String extend = object.optString("Extend");
        // optString returns "" for a missing key. In that case GONE hides the banner and frees its
        // space; any non-empty text is shown unchanged.
        if (extend.equals("")) {
            stockLayout.setVisibility(View.GONE);
        } else {
            stockLayout.setVisibility(View.VISIBLE);
            TextView stockText = convertView.findViewById(R.id.stock_text);
            stockText.setText(extend);
        }

        // 设置截团时间
        TextView time = convertView.findViewById(R.id.time);
        // Replacing the T separator with a space lets the pattern below parse values written as
        // yyyy-MM-ddTHH:mm:ss. parse ignores any text after the seconds. A missing key gives "",
        // which throws and blanks the countdown.
        String timeStr = object.optString("EndTime").replace("T", " ");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date2 = sdf.parse(timeStr);
            // Counts whole days from the current moment to the end time, read in the device's
            // default time zone.
            int days = differentDaysByMillisecond(new Date(), date2);
            time.setText("截团倒计时：" + days + "天");
        } catch (ParseException e) {
            e.printStackTrace();
            time.setText("");
        }

        // 设置商品价格
        TextView price = convertView.findViewById(R.id.price);
        price.setText(String.valueOf(object.optDouble("Price")));

        // 设置付款人数
        TextView saleCount = convertView.findViewById(R.id.count);
        saleCount.setText(object.optInt("SaleCount") + "人付款");

        // 设置作者名字
        TextView author = convertView.findViewById(R.id.author);
        author.setText(object.optString("UserName"));

        // 设置图标
        TextView isSale = convertView.findViewById(R.id.is_sale);
        int isSaleType = object.optInt("IsSale");
        isSale.setVisibility(isSaleType == 0 ? View.INVISIBLE : View.VISIBLE);

        // 设置商品预售现货标签
        TextView isSaleText = convertView.findViewById(R.id.is_sale_text);
        isSaleText.setVisibility(isSaleType == 0 ? View.INVISIBLE : View.VISIBLE);

        // 设置标题
        TextView title = convertView.findViewById(R.id.title);
        if (isSaleType == 1) {
            // The ten leading spaces leave room for the presale marker views at the start of the
            // title. Only IsSale == 1 gets the indent, while the markers above show for any
            // nonzero value.
            title.setText("          " + object.optString("Title"));
        } else {
            title.setText(object.optString("Title"));
        }

        return convertView;
    }

    /**
     * Returns date2 minus date1 in whole days: the millisecond gap divided by 86,400,000,
     * truncated toward zero. For example, 36 hours ahead gives 1, 12 hours ahead gives 0, and 36
     * hours in the past gives -1. An end time already passed yields zero or a negative count.
     */
    public static int differentDaysByMillisecond(Date date1, Date date2) {
        return (int) ((date2.getTime() - date1.getTime()) / (1000 * 60 * 60 * 24));
    }


}
