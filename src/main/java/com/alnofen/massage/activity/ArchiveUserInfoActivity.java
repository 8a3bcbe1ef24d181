/*
 * Shows a read-only personal info page: it sets the title, then fills the name, account, phone and
 * balance views from Intent extras of those names, adding the yuan unit to the balance.
 */
package com.alnofen.massage.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.alnofen.massage.R;
import com.alnofen.massage.hx.BaseActivity;

/**
 * 个人信息界面
 */
public class ArchiveUserInfoActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_archive_user_info);
		((TextView) findViewById(R.id.page_title)).setText("个人信息");
		// The balance extra is read under the key "blance" and shown with "元" appended.
		String userBlance = getIntent().getStringExtra("blance");
		// 姓名
		((TextView) findViewById(R.id.archive_user_info_name))
				.setText(getIntent().getStringExtra("name"));
		// 用户账号
		((TextView) findViewById(R.id.archive_user_info_account))
				.setText(getIntent().getStringExtra("account"));
		// 电话号码
		((TextView) findViewById(R.id.archive_user_info_phone))
				.setText(getIntent().getStringExtra("phone"));
		// 用户余额
		((TextView) findViewById(R.id.archive_user_info_blance))
				.setText(userBlance+"元");
	}
}
