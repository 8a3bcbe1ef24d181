/*
 * Lets the user type feedback and posts it with the stored user id to feedback-add, closing the
 * page once the request succeeds. Input that is empty after trimming is rejected with a toast, and
 * no request is made.
 */
package com.alnofen.massage.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alnofen.massage.R;
import com.alnofen.massage.hx.BaseActivity;
import com.honey.auth.util.HttpUtils;

import org.json.JSONObject;

/**
 * 意见反馈：填写内容后提交（feedback-add），成功后关闭。
 */
public class SuggestionActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_suggestion);
		final EditText content = (EditText) findViewById(R.id.et_suggestion);
		findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = content.getText().toString().trim();
				// The text was trimmed first, so input made only of spaces counts as empty here.
				if (TextUtils.isEmpty(text)) {
					showToast("请输入反馈内容");
					return;
				}
				// The user id is read from the "login" preferences and is an empty string if none
				// was ever stored.
				HttpUtils.loadData(SuggestionActivity.this, true, "feedback-add", new HttpUtils.MyAsyncHttpResponseHandler() {
					@Override
					public void onMySuccess(JSONObject response) throws Exception {
						showToast("提交成功，感谢您的反馈");
						finish();
					}
				}, "userId", getSharedPreferences("login", MODE_PRIVATE).getString("userId", ""), "content", text, "提交失败");
			}
		});
	}
}
