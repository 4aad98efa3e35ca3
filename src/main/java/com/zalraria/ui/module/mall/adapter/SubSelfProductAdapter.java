/*
 * Binds SelfProductBean items into list rows that show an image, a name, the actual price and a
 * struck-through market price. The constructor measures the screen once and builds one shared
 * xUtils ImageOptions. getView reuses recycled rows through a ViewHolder kept in the view tag. It
 * then loads the image and sizes it to about half the screen width.
 */
package com.zalraria.ui.module.mall.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalraria.oemtwo.R;
import com.zalraria.ui.base.adapter.SimpleBaseAdapter;
import com.zalraria.ui.module.mall.bean.SelfProductBean;

import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class SubSelfProductAdapter extends SimpleBaseAdapter<SelfProductBean> {

    private Activity mContext;
    private List<SelfProductBean> mList;
    private ImageOptions imageOptions;

    /**
     * Pixel sizes are set once at construction and are not read again in getView.
     */
    private int screenWidth, screenHeight;

    public SubSelfProductAdapter(Activity activity, List<SelfProductBean> list) {
        super(list);
        this.mContext = activity;
        this.mList = list;
        init();
    }

    private void init() {
        DisplayMetrics dm = new DisplayMetrics();
        // This needs an Activity rather than a plain Context, because the display metrics come
        // from the activity's window manager.
        mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);

        screenWidth = dm.widthPixels;// 屏幕宽度
        screenHeight = dm.heightPixels;// 屏幕高度

        // Both sizes are 12 * 10 = 120 and the next value is 5, each passed through DensityUtil.dip2px.
        imageOptions = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(12
                        * 10), DensityUtil.dip2px(12 * 10))
                .setRadius(DensityUtil.dip2px(5))
                .setCrop(true)
                .setPlaceholderScaleType(ImageView.ScaleType.MATRIX).build();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder h;
        // A recycled row already carries its ViewHolder in its tag, so its child views are not
        // looked up again.
        if (convertView != null) {
            h = (ViewHolder) convertView.getTag();
        } else {
            h = new ViewHolder();
            convertView = LayoutInflater.from(mContext)
                    .inflate(R.layout.item_shop_goods_ysb, parent,
                            false);
            h.imgGoods = (ImageView) convertView
                    .findViewById(R.id.img_goods);
            h.textGoodsName = (TextView) convertView
                    .findViewById(R.id.text_goods_name);
            h.textPrice = (TextView) convertView
                    .findViewById(R.id.text_price);
            h.textMarketPrice=(TextView) convertView
                    .findViewById(R.id.text_market_price);
            convertView.setTag(h);
        }
        try {
            SelfProductBean bean = mList.get(position);
            String url =bean.imageUrl;
            x.image().bind(h.imgGoods, url, imageOptions);
            android.view.ViewGroup.LayoutParams layoutParams = h.imgGoods
                    .getLayoutParams();
            // Each side of the square is half the screen width minus 10 pixels: on a
            // 1080-pixel-wide screen that is 1080 / 2 - 10 = 530; it is set again on every bind.
            layoutParams.width = screenWidth / 2 - 10;
            layoutParams.height = screenWidth / 2 - 10;
            h.imgGoods.setLayoutParams(layoutParams);
            h.textGoodsName.setText(bean.name);
            // Prices are shown as they come in the bean, after a yuan sign; a null price prints as
            // the text null.
            h.textPrice.setText("￥"+bean.actualPrice);
            h.textMarketPrice.setText("市价:￥"+bean.marketPrice);
            // Adds strike-through to the paint's flags, and is reapplied on every bind of a recycled
            // row.
            h.textMarketPrice.getPaint().setFlags(h.textMarketPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //加删除线
        } catch (Exception e) {
        }
        return convertView;
    }

    /**
     * The fields are filled only when a new row is inflated, then reused for every later bind of
     * that row.
     */
    public static class ViewHolder {
        ImageView imgGoods;
        TextView textGoodsName, textPrice,textMarketPrice;

    }


}
