/*
 * Lists commodities straight from a JSONArray given at construction, one row per array element.
 * getView reads each object's fields with opt lookups and loads the image with Picasso, falling
 * back to a placeholder picture. It shows a struck-through original price only when price1 is
 * non-empty. Rows are recycled through an FGViewHolder stored as the view's tag.
 */
package com.alnofen.massage.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnofen.massage.R;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONObject;

public class ForumGoodsAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater layoutInflater;
	private JSONArray commodityArray;
	
	static class FGViewHolder {
		private ImageView item_fg_image;
		private TextView item_fg_name, tv_fg_premoney,tv_fg_symbol, tv_fg_price, tv_fg_pricespecial, tv_fg_byeNum;		
	}
	
	public ForumGoodsAdapter(Context context, JSONArray commodityArray) {
		super();
		this.context = context;
		this.commodityArray = commodityArray;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// There is no setter for the array, so the count changes only if the same JSONArray object
		// is modified and the adapter is then notified.
		return commodityArray==null? 0 : commodityArray.length();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		FGViewHolder fgViewHolder;
		if (convertView==null) {
			fgViewHolder = new FGViewHolder();
			view = layoutInflater.inflate(R.layout.item_lv_forumgoods, null);
			fgViewHolder.item_fg_image = (ImageView) view.findViewById(R.id.item_fg_image);
			fgViewHolder.item_fg_name = (TextView) view.findViewById(R.id.item_fg_name);
			fgViewHolder.tv_fg_premoney = (TextView) view.findViewById(R.id.tv_fg_premoney);
			fgViewHolder.tv_fg_pricespecial = (TextView) view.findViewById(R.id.tv_fg_pricespecial);
			fgViewHolder.tv_fg_symbol = (TextView) view.findViewById(R.id.tv_fg_symbol);			
			fgViewHolder.tv_fg_price = (TextView) view.findViewById(R.id.tv_fg_price);
			fgViewHolder.tv_fg_byeNum = (TextView) view.findViewById(R.id.tv_fg_byeNum);
			view.setTag(fgViewHolder);
		}else {
			view = convertView;
			fgViewHolder = (FGViewHolder) view.getTag();
		}
		// optJSONObject gives null when the element is not a JSON object, so every element is
		// expected to be an object.
		JSONObject jsonObject = commodityArray.optJSONObject(position);
		// optString returns "" for a missing key, so an absent commodityImageUrl falls through to
		// the nobg_pic placeholder.
		String imageUrl = jsonObject.optString("commodityImageUrl");
		if (!TextUtils.isEmpty(imageUrl)) {
			Picasso.with(context).load(imageUrl).fit().config(Bitmap.Config.RGB_565).into(fgViewHolder.item_fg_image);
		} else
			fgViewHolder.item_fg_image.setImageResource(R.drawable.nobg_pic);
		
		fgViewHolder.item_fg_name.setText(jsonObject.optString("commodityName"));
		String price1 = jsonObject.optString("price1");
		// A missing price1 likewise becomes "" and hides both price labels; {"price1":"120"}
		// instead shows "¥120" struck through.
		if ("".equals(price1)) {
			fgViewHolder.tv_fg_premoney.setVisibility(View.GONE);
			fgViewHolder.tv_fg_pricespecial.setVisibility(View.GONE);
		} else {
			fgViewHolder.tv_fg_premoney.setVisibility(View.VISIBLE);
			fgViewHolder.tv_fg_pricespecial.setVisibility(View.VISIBLE);
			fgViewHolder.tv_fg_premoney.setText("¥"+price1);
			TextPaint tp = fgViewHolder.tv_fg_premoney.getPaint();
	        tp.setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		}
		// The symbol view is always shown, since tv_fg_price receives the bare value without a
		// currency sign.
		fgViewHolder.tv_fg_symbol.setVisibility(View.VISIBLE);
		fgViewHolder.tv_fg_price.setText(jsonObject.optString("price"));
		// The buyer count is wrapped in fixed text, so a byeNum of 35 shows as "已有35人购买".
		fgViewHolder.tv_fg_byeNum.setText("已有"+jsonObject.optString("byeNum")+"人购买");
		
		return view;
	}

}
