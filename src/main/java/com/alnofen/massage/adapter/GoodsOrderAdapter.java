/*
 * Renders order-confirmation rows for cart beans and lets the user step each quantity up or down.
 * changeNumber edits the bean in place, recomputes its line total and refreshes the list. It then
 * passes the whole list to the listener so the page can recompute the order total. The bean list
 * is shared by reference with whoever called setData, so the page sees every change.
 */
package com.alnofen.massage.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnofen.massage.R;
import com.alnofen.massage.blws.ShoppingCarListBean.ShoppingCarBean;
import com.alnofen.massage.util.MyBaseAdapter;
import com.alnofen.massage.util.MyMath;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 确认订单的商品行：图片、名称、单价、数量（可加减，最少1）和小计。数量变化时小计
 * （commodityRealPrice = 单价×数量）随之更新并通知页面重算总价。
 */
public class GoodsOrderAdapter extends MyBaseAdapter {

	/**
	 * Called after every accepted quantity change with the full current list, not just the changed
	 * bean.
	 */
	public interface OnTotalPriceChangeListener {
		void totalPriceChange(List<ShoppingCarBean> mData);
	}

	private final Context context;
	/**
	 * Starts empty so getCount works before setData is called. setData replaces the reference and
	 * does not copy the list.
	 */
	private List<ShoppingCarBean> data = new ArrayList<ShoppingCarBean>();
	private OnTotalPriceChangeListener listener;

	public GoodsOrderAdapter(Context context) {
		this.context = context;
	}

	public void setData(List<ShoppingCarBean> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	public List<ShoppingCarBean> getData() {
		return data;
	}

	public void setOnTotalPriceChangeListener(OnTotalPriceChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled but no holder is cached, so each bind looks up the child views again.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_goods_order, parent, false);
		}
		final ShoppingCarBean bean = data.get(position);
		ImageView image = (ImageView) convertView.findViewById(R.id.iv_good_image);
		if (TextUtils.isEmpty(bean.getCommodityImage())) {
			image.setImageResource(R.drawable.nobg_pic);
		} else {
			Picasso.with(context).load(bean.getCommodityImage()).placeholder(R.drawable.nobg_pic).fit().centerCrop().into(image);
		}
		((TextView) convertView.findViewById(R.id.tv_good_name)).setText(bean.getCommodityName());
		((TextView) convertView.findViewById(R.id.tv_good_price)).setText("￥" + bean.getCommodityPrice());
		((TextView) convertView.findViewById(R.id.tv_good_num)).setText(bean.getNumber());
		((TextView) convertView.findViewById(R.id.tv_good_realprice)).setText("￥" + bean.getCommodityRealPrice());
		// Click listeners are replaced on every bind, so a recycled row always acts on the bean it
		// currently shows.
		convertView.findViewById(R.id.tv_good_add).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeNumber(bean, 1);
			}
		});
		convertView.findViewById(R.id.tv_good_less).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeNumber(bean, -1);
			}
		});
		return convertView;
	}

	private void changeNumber(ShoppingCarBean bean, int delta) {
		// The quantity is stored as a string, and parseInt throws if it is not an integer.
		// Example: quantity "1" with delta -1 gives 0, which is below the minimum, so nothing
		// changes and no listener is called.
		int number = Integer.parseInt(bean.getNumber()) + delta;
		if (number < 1) {
			return;
		}
		bean.setNumber(String.valueOf(number));
		// The line total is recomputed from the unit price and the new quantity through
		// MyMath.mul, and stored back on the bean as a string.
		bean.setCommodityRealPrice(String.valueOf(MyMath.mul(Double.parseDouble(bean.getCommodityPrice()), number)));
		notifyDataSetChanged();
		// The listener is optional; without one, only the row display updates.
		if (listener != null) {
			listener.totalPriceChange(data);
		}
	}
}
