/*
 * Builds technician cells in code, each a square avatar above a centered nickname. The nickname of
 * the technician whose id equals selectedId is shown in the theme color. The selection is fixed
 * when the adapter is constructed, so changing it requires a new adapter.
 */
package com.alnofen.massage.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnofen.massage.R;
import com.alnofen.massage.model.TechnicianDataModel;
import com.alnofen.massage.util.MyBaseAdapter;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 横向技师列表：头像和昵称，选中的技师（technicianId）昵称为主题色。
 */
public class TechnicianInfoAdapter extends MyBaseAdapter {

	private final Context context;
	private final List<TechnicianDataModel> datas;
	private final String selectedId;

	public TechnicianInfoAdapter(Context context, List<TechnicianDataModel> datas, String selectedId) {
		this.context = context;
		this.datas = datas;
		this.selectedId = selectedId;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Converts 60dp to pixels. At density 2.0 the avatar is 120 px square, and the padding is
		// 120 / 6 = 20 px on each side.
		int size = (int) (60 * context.getResources().getDisplayMetrics().density);
		LinearLayout item = (LinearLayout) convertView;
		// A recycled cell already holds the image at child 0 and the name at child 1, and the code
		// below relies on that order.
		if (item == null) {
			item = new LinearLayout(context);
			item.setOrientation(LinearLayout.VERTICAL);
			item.setGravity(Gravity.CENTER);
			item.setPadding(size / 6, size / 6, size / 6, size / 6);
			ImageView image = new ImageView(context);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			item.addView(image, new LinearLayout.LayoutParams(size, size));
			TextView name = new TextView(context);
			name.setGravity(Gravity.CENTER);
			item.addView(name);
		}
		TechnicianDataModel data = datas.get(position);
		ImageView image = (ImageView) item.getChildAt(0);
		if (TextUtils.isEmpty(data.getTechnicianUrl())) {
			image.setImageResource(R.drawable.nobg_pic);
		} else {
			Picasso.with(context).load(data.getTechnicianUrl()).placeholder(R.drawable.nobg_pic).fit().centerCrop().into(image);
		}
		TextView name = (TextView) item.getChildAt(1);
		name.setText(data.getTechnicianNickName());
		// A technician without an id never matches, and a null selectedId matches no one.
		// Non-matching names are drawn in grey 0xff666666.
		name.setTextColor(data.getTechnicianId() != null && data.getTechnicianId().equals(selectedId)
				? context.getResources().getColor(R.color.color_theme) : 0xff666666);
		return item;
	}
}
