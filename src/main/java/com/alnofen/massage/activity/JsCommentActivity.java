/*
 * Lets the user rate a technician's service. The rating bar maps stars to praiseStatus and shows
 * its label, and the submit button sends that status to praise-add together with the text, the
 * technicianId and hyServiceDetailId extras and the stored userId. Success returns RESULT_OK to
 * the caller and closes the screen.
 */
package com.alnofen.massage.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alnofen.massage.R;
import com.alnofen.massage.hx.BaseActivity;
import com.honey.auth.util.HttpUtils;

import org.json.JSONObject;

/**
 * 评价上门技师：文字 + 星级（好/中/差评），提交 praise-add 后返回 RESULT_OK。
 */
public class JsCommentActivity extends BaseActivity {

	/**
	 * Stays 1 until the bar changes, so an untouched bar submits 1, shown as 好评.
	 */
	private int praiseStatus = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_goodpj);
		final EditText editText = (EditText) findViewById(R.id.edittext);
		final TextView praisetext = (TextView) findViewById(R.id.praisetext);
		String name = getIntent().getStringExtra("technicianName");
		if (name != null) {
			// The title is replaced only when technicianName is passed.
			setTitle(name + " " + getIntent().getStringExtra("serviceName"));
		}
		((RatingBar) findViewById(R.id.ratingbar)).setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				// Stars up to 1 give 3, more than 1 up to 3 give 2, and more than 3 give 1; for
				// example, 2.5 stars gives 2 (中评) and 4 stars gives 1 (好评).
				praiseStatus = rating <= 1 ? 3 : rating <= 3 ? 2 : 1;
				praisetext.setText(praiseStatus == 1 ? "好评" : praiseStatus == 2 ? "中评" : "差评");
			}
		});
		findViewById(R.id.commitbutton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Content is sent exactly as typed, without trimming, and may be empty.
				HttpUtils.loadData(JsCommentActivity.this, true, "praise-add", new HttpUtils.MyAsyncHttpResponseHandler() {
					@Override
					public void onMySuccess(JSONObject response) throws Exception {
						showToast("已评价");
						setResult(RESULT_OK);
						finish();
					}
				}, "employeeId", getIntent().getStringExtra("technicianId"),
						"hyServiceDetailId", getIntent().getStringExtra("hyServiceDetailId"),
						"userId", getSharedPreferences("login", MODE_PRIVATE).getString("userId", ""),
						"type", "1", "content", editText.getText().toString(), "status", "" + praiseStatus);
			}
		});
	}
}
