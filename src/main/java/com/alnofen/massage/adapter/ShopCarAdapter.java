/*
 * Binds shopping cart beans to swipeable rows with a choose icon, quantity buttons, a delete
 * action and a tappable content area. The adapter only renders; each action goes to a
 * page-registered listener along with the row position. The page is expected to change the beans
 * and then refresh through notifyDataSetChanged or setData. setChooseAll is the only place the
 * adapter changes bean state itself.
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
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车商品列表：每行可勾选、加减数量、左滑删除，点击进入商品详情；各操作交给页面的监听处理。
 */
public class ShopCarAdapter extends MyBaseAdapter {

	/**
	 * Gets the tapped icon and the row position; the adapter does not flip the choose flag itself.
	 */
	public interface OnIsChooseClickListener {
		void isChooseClick(View view, int position);
	}

	/**
	 * The row's quantity TextView is passed along so the handler can update the displayed number
	 * directly.
	 */
	public interface OnRegulationClickListener {
		void addNumClick(View view, TextView tv_num, int position);

		void lessNumClick(View view, TextView tv_num, int position);
	}

	/**
	 * Gets the row's SwipeMenuLayout so the handler can act on the open swipe menu.
	 */
	public interface OnItemDelClickListener {
		void itemDelClick(SwipeMenuLayout swipeMenuLayout, int position);
	}

	public interface OnItemClickListener {
		void itemClick(View view, int position);
	}

	private final Context context;
	/**
	 * Shared by reference with the page, so any bean changes the page makes are what the next
	 * getView draws.
	 */
	private List<ShoppingCarBean> data = new ArrayList<ShoppingCarBean>();
	private OnIsChooseClickListener onIsChooseClickListener;
	private OnRegulationClickListener onRegulationClickListener;
	private OnItemDelClickListener onItemDelClickListener;
	private OnItemClickListener onItemClickListener;

	public ShopCarAdapter(Context context) {
		this.context = context;
	}

	public List<ShoppingCarBean> getData() {
		return data;
	}

	public void setData(List<ShoppingCarBean> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	/** 全部勾选或全部取消 */
	public void setChooseAll(boolean chooseAll) {
		// Sets the flag on every bean; on an empty list this only triggers a refresh.
		for (ShoppingCarBean bean : data) {
			bean.setCommodityIsChoose(chooseAll);
		}
		notifyDataSetChanged();
	}

	public void setOnIsChooseClickListener(OnIsChooseClickListener listener) {
		onIsChooseClickListener = listener;
	}

	public void setOnRegulationClickListener(OnRegulationClickListener listener) {
		onRegulationClickListener = listener;
	}

	public void setOnItemDelClickListener(OnItemDelClickListener listener) {
		onItemDelClickListener = listener;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		onItemClickListener = listener;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Holder holder;
		// The first inflate caches child views in a Holder stored as the tag, and recycled rows
		// reuse it. The layout's root must be a SwipeMenuLayout, or the cast fails.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_shopping_car, parent, false);
			holder = new Holder();
			holder.swipe = (SwipeMenuLayout) convertView;
			holder.content = convertView.findViewById(R.id.rlv_good_content);
			holder.choose = (ImageView) convertView.findViewById(R.id.iv_good_choose);
			holder.image = (ImageView) convertView.findViewById(R.id.iv_good_image);
			holder.name = (TextView) convertView.findViewById(R.id.tv_good_name);
			holder.price = (TextView) convertView.findViewById(R.id.tv_good_price);
			holder.less = convertView.findViewById(R.id.tv_good_less);
			holder.num = (TextView) convertView.findViewById(R.id.tv_good_num);
			holder.add = convertView.findViewById(R.id.tv_good_add);
			holder.del = convertView.findViewById(R.id.tv_good_del);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		ShoppingCarBean bean = data.get(position);
		// The icon is reset from the bean on every bind, so a recycled row never shows the
		// previous bean's choice.
		holder.choose.setImageResource(bean.getCommodityIsChoose() ? R.drawable.icon_cart_choosed : R.drawable.icon_cart_nochoosed);
		if (TextUtils.isEmpty(bean.getCommodityImage())) {
			holder.image.setImageResource(R.drawable.nobg_pic);
		} else {
			Picasso.with(context).load(bean.getCommodityImage()).placeholder(R.drawable.nobg_pic).fit().centerCrop().into(holder.image);
		}
		holder.name.setText(bean.getCommodityName());
		holder.price.setText("￥" + bean.getCommodityPrice());
		holder.num.setText(bean.getNumber());
		// Each listener captures this bind's position and is replaced on the next bind. The four
		// listener fields are called without null checks, so they must be set before the user can
		// tap.
		holder.choose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onIsChooseClickListener.isChooseClick(v, position);
			}
		});
		holder.add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onRegulationClickListener.addNumClick(v, holder.num, position);
			}
		});
		holder.less.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onRegulationClickListener.lessNumClick(v, holder.num, position);
			}
		});
		holder.del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onItemDelClickListener.itemDelClick(holder.swipe, position);
			}
		});
		holder.content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onItemClickListener.itemClick(v, position);
			}
		});
		return convertView;
	}

	/**
	 * Caches a row's child views so recycled rows skip findViewById.
	 */
	static class Holder {
		SwipeMenuLayout swipe;
		View content, less, add, del;
		ImageView choose, image;
		TextView name, price, num;
	}
}
