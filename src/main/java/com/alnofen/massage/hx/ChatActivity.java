/*
 * Chat page for one Easemob contact: it lists the conversation, sends text, and forwards
 * questionnaires, answer sheets and prescriptions as JSON text messages. refresh rebuilds the
 * whole list from the SDK conversation and marks it read. It runs after each send, on resume, and
 * when a new message arrives from this contact. The event listener is registered in onResume and
 * removed in onPause, so messages received while paused appear at the next resume. The
 * first-consult summary and wenjuanJson are sent only on a fresh create.
 */
package com.alnofen.massage.hx;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.alnofen.massage.R;
import com.alnofen.massage.activity.MyFangActivity;
import com.alnofen.massage.activity.SendQuestionnaireuserActivity;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 与专家聊天（环信）：消息列表、发送文字；点收到的问卷填写，答卷（wenjuanJson）、历史方子（fangziJson）以文字消息发给专家。
 */
public class ChatActivity extends BaseActivity implements EMEventListener {

	/**
	 * Request code for MyFangActivity; a successful result carries the prescription JSON in
	 * fangziJson.
	 */
	private static final int REQUEST_CODE_FANG = 100;
	/**
	 * The peer's username, taken from the userId extra. It is used as the conversation key and
	 * message recipient, and to tell incoming messages from outgoing ones.
	 */
	private String toChatUsername;
	private String nickname;
	private EditText editText;
	/**
	 * Each row holds from (display name), text (the shown label) and msg (the raw text, set only
	 * for incoming messages).
	 */
	private final List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	private SimpleAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hx_chat);
		toChatUsername = getIntent().getStringExtra("userId");
		nickname = getIntent().getStringExtra("nickname");
		if (TextUtils.isEmpty(nickname)) {
			// Falls back to a nickname cached in the "nickname" preferences under the username,
			// and then to the username itself.
			nickname = getSharedPreferences("nickname", MODE_PRIVATE).getString(toChatUsername, toChatUsername);
		}
		((TextView) findViewById(R.id.page_title)).setText(nickname);
		String remark = getIntent().getStringExtra("remark");
		String closeAt = getIntent().getStringExtra("closeAt");
		TextView tip = (TextView) findViewById(R.id.tv_chat_tip);
		if (!TextUtils.isEmpty(remark) || !TextUtils.isEmpty(closeAt)) {
			// When both remark and closeAt are present, remark is shown.
			tip.setText(TextUtils.isEmpty(remark) ? "咨询截止时间：" + closeAt : remark);
			tip.setVisibility(View.VISIBLE);
		}
		adapter = new SimpleAdapter(this, list, android.R.layout.simple_list_item_2,
				new String[] { "from", "text" }, new int[] { android.R.id.text1, android.R.id.text2 });
		((ListView) findViewById(R.id.lv_chat)).setAdapter(adapter);
		((ListView) findViewById(R.id.lv_chat)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 收到的问卷：打开问卷填写，提交后带 wenjuanJson 回到聊天
				String msg = list.get(position).get("msg");
				// Only incoming rows carry msg, so tapping a questionnaire you sent yourself does
				// nothing.
				if (msg != null && msg.contains("consultationType-2")) {
					startActivity(new Intent(ChatActivity.this, SendQuestionnaireuserActivity.class).putExtra("wenjuanstr", msg)
							.putExtra("issubmitshow", "true").putExtra("userId", toChatUsername));
				}
			}
		});
		editText = (EditText) findViewById(R.id.et_chat);
		findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = editText.getText().toString().trim();
				if (TextUtils.isEmpty(text)) {
					showToast("消息不能为空");
					return;
				}
				sendText(text);
				editText.setText("");
				// Sending does not add a row by itself; the list shows the new message only
				// because refresh rereads the conversation.
				refresh();
			}
		});
		findViewById(R.id.tv_fang).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ChatActivity.this, MyFangActivity.class);
				intent.putExtra("fromWhere", "ChatActivity");
				intent.putExtra("type", "1");
				intent.putExtra("username", toChatUsername);
				startActivityForResult(intent, REQUEST_CODE_FANG);
			}
		});
		// savedInstanceState is null only on first creation, which keeps the opening messages from
		// being sent again after the page is recreated.
		if (savedInstanceState == null) {
			// 首次咨询：咨询对象和问题描述作为第一条消息
			if ("FirstConsultActivity".equals(getIntent().getStringExtra("fromWhere"))) {
				sendText("咨询对象：" + getIntent().getStringExtra("name") + "，" + getIntent().getStringExtra("male") + "，"
						+ getIntent().getStringExtra("age") + "\n" + getIntent().getStringExtra("describe"));
			}
			String wenjuanJson = getIntent().getStringExtra("wenjuanJson");
			if (!TextUtils.isEmpty(wenjuanJson)) {
				sendText(wenjuanJson);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A canceled pick, a missing Intent or an empty fangziJson sends nothing.
		if (requestCode == REQUEST_CODE_FANG && resultCode == RESULT_OK && data != null
				&& !TextUtils.isEmpty(data.getStringExtra("fangziJson"))) {
			sendText(data.getStringExtra("fangziJson"));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		EMChatManager.getInstance().registerEventListener(this,
				new EMNotifierEvent.Event[] { EMNotifierEvent.Event.EventNewMessage });
		// Refreshing here catches any messages that arrived while the listener was unregistered.
		refresh();
	}

	@Override
	protected void onPause() {
		super.onPause();
		EMChatManager.getInstance().unregisterEventListener(this);
	}

	@Override
	public void onEvent(EMNotifierEvent event) {
		// Events from other contacts are ignored. The list and adapter are touched only on the UI
		// thread, so the refresh is posted there.
		if (toChatUsername.equals(((EMMessage) event.getData()).getFrom())) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					refresh();
				}
			});
		}
	}

	private void sendText(String text) {
		EMChatManager.getInstance().sendMessage(
				new EMMessage(EMChatManager.getInstance().getCurrentUser(), toChatUsername, text));
	}

	/** 重新读出会话消息（早的在前），并标为已读 */
	private void refresh() {
		// The list is cleared first so rows are always rebuilt from scratch. If no conversation
		// exists yet, the list stays empty.
		list.clear();
		EMConversation conversation = EMChatManager.getInstance().getAllConversations().get(toChatUsername);
		if (conversation != null) {
			conversation.markAllMessagesAsRead();
			// After marking the conversation read, an Intent with this action is broadcast so
			// other components can update.
			sendBroadcast(new Intent("com.alnofen.massage.activity.ConsultListActivity"));
			for (EMMessage message : conversation.getAllMessages()) {
				Map<String, String> row = new HashMap<String, String>();
				row.put("from", toChatUsername.equals(message.getFrom()) ? nickname : "我");
				row.put("msg", toChatUsername.equals(message.getFrom()) ? message.getText() : null);
				// Outgoing and incoming rows both show the label, so JSON payloads appear as short
				// tags instead of raw text.
				row.put("text", label(message.getText()));
				list.add(row);
			}
		}
		adapter.notifyDataSetChanged();
	}

	/** 问卷、答卷、方子以 JSON 文字收发，列表里显示简短说明（问卷、答卷的区分同 CaseInfoActivity） */
	private String label(String text) {
		// These are substring tests on the raw text, so any message containing the marker gets the
		// tag. Otherwise, valid JSON with type consultationType-1 gives [方子] plus fangziName, for
		// example [方子]X. Plain text or invalid JSON is returned unchanged.
		if (text.contains("consultationType-2")) {
			return "[问卷]";
		}
		if (text.contains("consultationType-3")) {
			return "[答卷]";
		}
		try {
			JSONObject obj = new JSONObject(text);
			if ("consultationType-1".equals(obj.optString("type"))) {
				return "[方子]" + obj.optString("fangziName");
			}
		} catch (JSONException e) {
		}
		return text;
	}
}
