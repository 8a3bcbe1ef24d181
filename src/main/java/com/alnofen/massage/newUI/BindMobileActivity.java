/*
 * Binds a phone number to the logged-in account by SMS in three network steps: request a code,
 * check the code, then edit the user. The last step runs only after the check succeeds. It reads
 * userId from the "login" preferences and stores the bound number in two places before it opens
 * the main screen and closes itself.
 */
package com.alnofen.massage.newUI;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alnofen.massage.R;
import com.alnofen.massage.activity.MainActivity;
import com.alnofen.massage.hx.BaseActivity;
import com.alnofen.massage.util.SPUtil;
import com.honey.auth.util.HttpUtils;

import org.json.JSONObject;

/**
 * 绑定手机：第三方登录后没有手机号时，用短信验证码把手机号绑定到当前账号，然后进入首页。
 */
public class BindMobileActivity extends BaseActivity {

	/**
	 * Input fields for the phone number and the SMS code, looked up once in onCreate; every step
	 * re-reads their current text.
	 */
	private EditText phone, code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_mobile);
		phone = (EditText) findViewById(R.id.et_bind_phone);
		code = (EditText) findViewById(R.id.et_bind_code);
		findViewById(R.id.btn_bind_code).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The number must pass checkPhone before a code is requested, so an invalid entry
				// only shows a toast and sends nothing.
				if (checkPhone()) {
					HttpUtils.loadData(BindMobileActivity.this, true, "sms-code", new HttpUtils.MyAsyncHttpResponseHandler() {
						@Override
						public void onMySuccess(JSONObject response) throws Exception {
							showToast("验证码已发送");
						}
					}, "mobile", mobile(), "验证码获取失败");
				}
			}
		});
		findViewById(R.id.btn_bind).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Binding repeats the phone check because the number may have been edited after
				// the code was sent.
				if (!checkPhone()) {
					return;
				}
				if (TextUtils.isEmpty(code.getText().toString().trim())) {
					showToast("请输入验证码");
					return;
				}
				// The account is edited only from this success callback, so bind() never runs with
				// an unverified code.
				HttpUtils.loadData(BindMobileActivity.this, true, "sms-code-check", new HttpUtils.MyAsyncHttpResponseHandler() {
					@Override
					public void onMySuccess(JSONObject response) throws Exception {
						bind();
					}
				}, "mobile", mobile(), "code", code.getText().toString().trim(), "短信验证失败");
			}
		});
	}

	/**
	 * Trimmed so leading or trailing spaces in the field do not reach validation or the server.
	 */
	private String mobile() {
		return phone.getText().toString().trim();
	}

	private boolean checkPhone() {
		if (!isPhone(mobile())) {
			showToast("请输入正确的手机号");
			return false;
		}
		return true;
	}

	private void bind() {
		// Sends userId from the "login" preferences, falling back to an empty string when it was
		// never stored, together with the trimmed number.
		HttpUtils.loadData(this, true, "user-edit", new HttpUtils.MyAsyncHttpResponseHandler() {
			@Override
			public void onMySuccess(JSONObject response) throws Exception {
				// The number is written both to sp_logininfo through SPUtil and to the "login"
				// file directly, so readers of either file see the new value.
				SPUtil.put("sp_logininfo", "mobile", mobile());
				getSharedPreferences("login", MODE_PRIVATE).edit().putString("mobile", mobile()).commit();
				startActivity(new Intent(BindMobileActivity.this, MainActivity.class));
				// The binding screen is finished so that Back from the main screen does not return
				// to it.
				finish();
			}
		}, "userId", getSharedPreferences("login", MODE_PRIVATE).getString("userId", ""), "mobile", mobile(), "绑定失败");
	}
}
