/*
 * Binds a commodity row from a CommodityDataBean: its name, current price, purchase count and
 * image, plus an optional struck-through original price and a promotion badge. The identification
 * code decides which badge drawable is shown and whether the sold-out overlay covers the row. Each
 * branch sets visibility explicitly because BaseQuickAdapter recycles row views.
 */
package com.alnofen.massage.adapter;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alnofen.massage.R;
import com.alnofen.massage.model.CommodityListBean;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CommodityAdapter extends BaseQuickAdapter<CommodityListBean.CommodityDataBean, BaseViewHolder> {

    public CommodityAdapter(int layoutResId, List<CommodityListBean.CommodityDataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommodityListBean.CommodityDataBean item) {
        helper.setText(R.id.shophome_name, item.getCommodityName());
        //价格，原价，销售量
        TextView mytest1 = helper.getView(R.id.good_price);
        TextView tv_goods3 = helper.getView(R.id.pre_good_price);
        TextView tv_goods4 = helper.getView(R.id.tv_goods_special);
        TextView payNum = helper.getView(R.id.pay_num);
        //商品图标
        final ImageView item_image = helper.getView(R.id.goods_image);
        //活动标识
        ImageView imageView = helper.getView(R.id.iv_event);
        //售罄蒙层
        RelativeLayout relativeLayout = helper.getView(R.id.rlv_sale_over);
        //(特价 原价)
        String price1 = item.getPrice1();
        // Only an exactly empty price1 hides the original-price and special labels; otherwise both
        // are shown and tv_goods3 gets the ￥ prefix, so "89" becomes "￥89".
        if ("".equals(price1)) {
            tv_goods3.setVisibility(View.GONE);
            tv_goods4.setVisibility(View.GONE);
        } else {
            tv_goods3.setVisibility(View.VISIBLE);
            tv_goods4.setVisibility(View.VISIBLE);
            tv_goods3.setText("￥" + price1);
        }
        // setFlags replaces the paint's whole flag set with strike-through. It runs even when the
        // label is hidden, so a recycled view keeps the flag.
        TextPaint tp = tv_goods3.getPaint();
        tp.setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        mytest1.setText("￥" + item.getPrice());

        payNum.setText(item.getByeNum());

        String commodityImageUrl = item.getCommodityImageUrl();
        // Clearing the drawable on an empty URL stops a recycled row from showing the previous
        // item's picture.
        if (!TextUtils.isEmpty(commodityImageUrl)) {
            Picasso.with(mContext).load(commodityImageUrl).fit().config(Bitmap.Config.RGB_565).centerCrop().into(item_image);
        } else
            item_image.setImageDrawable(null);

        // Code "1" shows the badge view and the sold-out overlay but sets no image resource. Codes
        // "2" to "5" each pick a badge drawable and hide the overlay. Any other code hides both.
        switch (item.getIdentification()) {
            case "1":
                imageView.setVisibility(View.VISIBLE);
                relativeLayout.setVisibility(View.VISIBLE);
                break;
            case "2":
                imageView.setVisibility(View.VISIBLE);
                relativeLayout.setVisibility(View.GONE);
                imageView.setImageResource(R.drawable.icon_great_holiday_discount);
                break;
            case "3":
                imageView.setVisibility(View.VISIBLE);
                relativeLayout.setVisibility(View.GONE);
                imageView.setImageResource(R.drawable.icon_daily_deal);
                break;
            case "4":
                imageView.setVisibility(View.VISIBLE);
                relativeLayout.setVisibility(View.GONE);
                imageView.setImageResource(R.drawable.icon_new_goods_stacking);
                break;
            case "5":
                imageView.setVisibility(View.VISIBLE);
                relativeLayout.setVisibility(View.GONE);
                imageView.setImageResource(R.drawable.icon_clearance);
                break;
            default:
                imageView.setVisibility(View.GONE);
                relativeLayout.setVisibility(View.GONE);
                break;
        }
    }

}
