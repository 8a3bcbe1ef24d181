/*
 * Runs in one of two modes chosen by the fromWhere extra. Coming from StoreDetailActivity, it
 * retitles the page and shows the passed pointUrl; otherwise it fetches user-info and shows the
 * point balance and pointImage. Both paths load the image through show.
 */
package com.alnofen.massage.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnofen.massage.R;
import com.alnofen.massage.hx.BaseActivity;
import com.honey.auth.util.HttpUtils;
import com.squareup.picasso.Picasso;

import org.json.JSONObject;

/**
 * 积分卡：显示传入的图片（pointUrl，门店服务图）；没有传入时显示当前用户的积分和积分卡图片（user-info）。
 */
public class PointCardActivity extends BaseActivity {

	private ImageView card;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_point_card);
		card = (ImageView) findViewById(R.id.iv_point_card);
		final TextView point = (TextView) findViewById(R.id.tv_point);
		String pointUrl = getIntent().getStringExtra("pointUrl");
		// Only this exact fromWhere value uses pointUrl; a pointUrl from any other caller is
		// ignored.
		if ("StoreDetailActivity".equals(getIntent().getStringExtra("fromWhere"))) {
			((TextView) findViewById(R.id.page_title)).setText("服务详情");
			show(pointUrl);
			// Returning here skips the user-info request in this mode.
			return;
		}
		HttpUtils.loadData(this, true, "user-info", new HttpUtils.MyAsyncHttpResponseHandler() {
			@Override
			public void onMySuccess(JSONObject response) throws Exception {
				point.setText("我的积分：" + response.optString("point"));
				show(response.optString("pointImage"));
			}
		}, "userId", getSharedPreferences("login", MODE_PRIVATE).getString("userId", ""));
	}

	private void show(String url) {
		// A null or empty url leaves the layout's own image; otherwise Picasso shows nobg_pic
		// while the image loads.
		if (!TextUtils.isEmpty(url)) {
			Picasso.with(this).load(url).placeholder(R.drawable.nobg_pic).into(card);
		}
	}
}
