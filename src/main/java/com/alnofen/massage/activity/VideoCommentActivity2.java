/*
 * Collects three separate store ratings plus text and submits them as a store review. Each bar's
 * listener stores its star count in its own status field and sets a label: 1–2 stars bad, 3–4
 * medium, 5 good. A submit click first asks the "can-praise-store" endpoint whether the logged-in
 * user may review the store named by the "storeId" extra. Only a "canUse" of "true" leads on to
 * addPrice, which posts to "praise-add" with type 5 and the three scores, then returns RESULT_OK
 * and closes.
 */
package com.alnofen.massage.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.honey.auth.util.HttpUtils;
import com.alnofen.massage.R;
import com.alnofen.massage.hx.BaseActivity;

import org.json.JSONObject;

public class VideoCommentActivity2 extends BaseActivity {
	/**
	 * These hold the raw star count, not the band code used by the single-rating screen; each
	 * starts at 1 and is sent as is if its bar never reports a change.
	 */
	private int xg_praiseStatus = 1, fw_praiseStatus = 1, jg_praiseStatus = 1;
	private RatingBar jg_ratingBar, xg_ratingBar, fw_ratingBar;
	private TextView fw_praiseText, jg_praiseText, xg_praisetext;
	private String storeId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_comment2);
		// Null when the extra is absent; the eligibility check still runs, but addPrice then sends
		// nothing.
		storeId = getIntent().getStringExtra("storeId");
		((TextView) this.findViewById(R.id.page_title)).setText("门店评价");
		xg_ratingBar = (RatingBar) this.findViewById(R.id.xg_ratingbarId);
		fw_ratingBar = (RatingBar) this.findViewById(R.id.fw_ratingbarId);
		jg_ratingBar = (RatingBar) this.findViewById(R.id.jg_ratingbarId);
		xg_praisetext = (TextView) findViewById(R.id.xg_praisetext);
		fw_praiseText = (TextView) this.findViewById(R.id.fw_praisetext);
		jg_praiseText = (TextView) findViewById(R.id.jg_praisetext);
		commitButton = (TextView) this.findViewById(R.id.commitbutton);
		contentText = (EditText) this.findViewById(R.id.edittext);
		xg_ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				// Only whole-star values match, so a fractional rating leaves the previous status
				// and label unchanged.
				if (rating == 1) {
					xg_praisetext.setText("差评");
					xg_praiseStatus = 1;
				}
				if (rating == 2) {
					xg_praisetext.setText("差评");
					xg_praiseStatus = 2;
				}
				if (rating == 3) {
					xg_praisetext.setText("中评");
					xg_praiseStatus = 3;
				}
				if (rating == 4) {
					xg_praisetext.setText("中评");
					xg_praiseStatus = 4;
				}
				if (rating == 5) {
					xg_praisetext.setText("好评");
					xg_praiseStatus = 5;
				}
			}
		});
		fw_ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				// Same star-to-label mapping as the first bar, stored in the fw score.
				if (rating == 1) {
					fw_praiseText.setText("差评");
					fw_praiseStatus = 1;
				}
				if (rating == 2) {
					fw_praiseText.setText("差评");
					fw_praiseStatus = 2;
				}
				if (rating == 3) {
					fw_praiseText.setText("中评");
					fw_praiseStatus = 3;
				}
				if (rating == 4) {
					fw_praiseText.setText("中评");
					fw_praiseStatus = 4;
				}
				if (rating == 5) {
					fw_praiseText.setText("好评");
					fw_praiseStatus = 5;
				}
			}
		});
		jg_ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				// Same mapping again, stored in the jg score.
				if (rating == 1) {
					jg_praiseText.setText("差评");
					jg_praiseStatus = 1;
				}
				if (rating == 2) {
					jg_praiseText.setText("差评");
					jg_praiseStatus = 2;
				}
				if (rating == 3) {
					jg_praiseText.setText("中评");
					jg_praiseStatus = 3;
				}
				if (rating == 4) {
					jg_praiseText.setText("中评");
					jg_praiseStatus = 4;
				}
				if (rating == 5) {
					jg_praiseText.setText("好评");
					jg_praiseStatus = 5;
				}
			}
		});
		commitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HttpUtils.loadData(VideoCommentActivity2.this, true, "can-praise-store",
						new HttpUtils.MyAsyncHttpResponseHandler() {
							@Override
							public void onMySuccess(JSONObject t) throws Exception {
								// The flag is compared as text, so a JSON boolean true and the
								// string "true" both pass through optString.
								if ("true".equals(t.optString("canUse"))) {
									addPrice();
								} else {
									showToast("您未在门店消费，暂时不能评论");
								}
							}
						}, "userId", VideoCommentActivity2.this.getSharedPreferences("login", MODE_PRIVATE).getString("userId", ""), "storeId",
						storeId);
			}
		});
	}

	/**
	 * Sends pj1 from the xg bar, pj2 from jg and pj3 from fw, with the comment text untrimmed; it
	 * makes no request when storeId is empty.
	 */
	private void addPrice() {
		if (!TextUtils.isEmpty(storeId)) {
			HttpUtils.loadData(this, true, "praise-add", new HttpUtils.MyAsyncHttpResponseHandler() {
				@Override
				public void onMySuccess(JSONObject t) throws Exception {
					VideoListActivity.needRefresh = true;
					showToast("已评价");
					// RESULT_OK tells the caller a review was saved; back() finishes without
					// setting any result.
					setResult(RESULT_OK);
					finish();
				}
			}, "userId", this.getSharedPreferences("login", MODE_PRIVATE).getString("userId", ""), "storeId", storeId, "type",
					"5", "content", contentText.getText().toString(), "storeId", storeId, "pj1", "" + xg_praiseStatus,
					"pj2", "" + jg_praiseStatus, "pj3", "" + fw_praiseStatus);
		}
	}

	/**
	 * Declared after the methods but assigned in onCreate, before any click can reach addPrice.
	 */
	private EditText contentText;
	private TextView commitButton;

	@Override
	public void back(View v) {
		finish();
	}
}
