/*
 * Opens SystemMessageActivity for a result with request code 100; when it returns RESULT_OK with
 * data, the returned systemMessgNo is written into the system message row.
 */
package com.alnofen.massage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alnofen.massage.R;
import com.alnofen.massage.hx.BaseActivity;

/**
 * 消息通知：进入系统消息，返回时显示其带回的未读条数（systemMessgNo）。
 */
public class NotifyMessageActivity extends BaseActivity {

	private TextView systemMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notify_message);
		systemMessage = (TextView) findViewById(R.id.tv_system_message);
		systemMessage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(NotifyMessageActivity.this, SystemMessageActivity.class), 100);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other request code, a result other than RESULT_OK, or missing data leaves the text
		// unchanged.
		if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
			systemMessage.setText("系统消息（未读 " + data.getStringExtra("systemMessgNo") + "）");
		}
	}
}
