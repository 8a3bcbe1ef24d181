/*
 * Changes the password of the stored user. onClick checks that the old, new and confirm fields are
 * non-empty and that new equals confirm, then getData posts password-edit with type "2", both
 * passwords and the mobile number saved under "username" in the "login" preferences. On success it
 * empties the saved password and starts LoginActivity in a cleared new task, which removes every
 * activity of the current task.
 */
package com.alnofen.massage.activity;

import com.alnofen.massage.newUI.LoginActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.honey.auth.util.HttpUtils;
import com.alnofen.massage.R;
import com.alnofen.massage.hx.BaseActivity;

import org.json.JSONObject;

public class UserSetPwdActivity extends BaseActivity implements View.OnClickListener {

	private TextView Titletextview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_setpwd);
		Titletextview = (TextView) findViewById(R.id.page_title);
		Titletextview.setText("设置密码");
		findViewById(R.id.confirm).setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		text = (TextView) findViewById(R.id.text);
		text1 = (TextView) findViewById(R.id.text1);
		text2 = (TextView) findViewById(R.id.text2);
	}
	/**
	 * The fields are read in the order old, new, confirm; the first empty one stops submission
	 * with its own toast.
	 */
	TextView text,text1,text2;
	String oldPassword;
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		case R.id.confirm:
			// Kept in fields because getData receives only the new password, while the request
			// also reads oldPassword when its arguments are built.
			oldPassword = text.getText().toString();
			newPassword = text1.getText().toString();
			newPassword1 = text2.getText().toString();
			if(TextUtils.isEmpty(oldPassword)){
				Toast.makeText(this, "旧密码不能为空", Toast.LENGTH_SHORT).show();
				break;
			}
			if(TextUtils.isEmpty(newPassword)){
				Toast.makeText(this, "新密码不能为空", Toast.LENGTH_SHORT).show();
				break;
			}
			if(TextUtils.isEmpty(newPassword1)){
				Toast.makeText(this, "确认密码不能为空", Toast.LENGTH_SHORT).show();
				break;
			}
			// Compares the raw text of both fields, which equals newPassword and newPassword1 read
			// just above; spaces count, so "ab" and "ab " differ.
			if (text1.getText().toString().equals(text2.getText().toString())) {
				getData(newPassword);
			} else {
				Toast.makeText(UserSetPwdActivity.this, "两次输入密码不一致", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}

	}
	String newPassword,newPassword1;
	public void getData(String password) {
		// The mobile value is read from preferences when the request is built, defaulting to an
		// empty string if no username is saved.
		HttpUtils.loadData(this, true, "password-edit", new HttpUtils.MyAsyncHttpResponseHandler() {

			@Override
			public void onMySuccess(JSONObject response) throws Exception {

				Toast.makeText(getApplicationContext(), "修改密码成功，请重新登录", Toast.LENGTH_LONG).show();
				// Only the password entry is emptied; the username entry stays.
				getSharedPreferences("login", Context.MODE_PRIVATE).edit().putString("password", "").commit();
				Intent intent3 = new Intent(UserSetPwdActivity.this, LoginActivity.class);
				// CLEAR_TASK with NEW_TASK finishes every activity in the current task before
				// LoginActivity starts, so Back cannot return here.
				intent3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent3);
			}
		}, "type", "2", "oldPassword", oldPassword, "password", newPassword, "mobile", getSharedPreferences("login", Context.MODE_PRIVATE).getString("username", ""),"修改密码失败");
	}

}
