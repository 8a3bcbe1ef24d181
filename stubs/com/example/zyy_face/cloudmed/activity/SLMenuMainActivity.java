// Stand-in for the main screen of the other app com.example.zyy_face (cloudmed), which the library's chat list tells
// of new messages: while it is open, its title shows the number of unread chat messages.
package com.example.zyy_face.cloudmed.activity;

import android.app.Activity;
import android.os.Bundle;

import com.ue.asf.chat.dao.MessageDAO;

public class SLMenuMainActivity extends Activity {

	public static SLMenuMainActivity mainActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainActivity = this;
		setNewMessageCount();
	}

	@Override
	protected void onDestroy() {
		if (mainActivity == this) {
			mainActivity = null;
		}
		super.onDestroy();
	}

	public void setNewMessageCount() {
		setTitle("消息(" + new MessageDAO(this).getNewMessageCount() + ")");
	}
}
