/*
 * Drives the chat screen against a backend seeded with the shared consult login and the in-process
 * Easemob chat manager. Messages the expert sends raise the unread badge on the consult tab.
 * Opening the chat clears that badge and lists the messages, and the send button refuses empty
 * text and appends what was typed. The second test follows a questionnaire message from the expert
 * into SendQuestionnaireuserActivity and back into the chat as an answer. The chat manager
 * outlives each test, so startBackend marks old conversations read, and positions in the list are
 * counted from its size at the time.
 */
package com.alnofen.massage.hx;

import static com.alnofen.massage.activity.ConsultJobsTest.opened;
import static com.alnofen.massage.activity.ConsultJobsTest.row;
import static com.alnofen.massage.activity.ConsultJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.alnofen.massage.R;
import com.alnofen.massage.TestHost;
import com.alnofen.massage.activity.ConsultJobsTest;
import com.alnofen.massage.activity.ConsultListActivity;
import com.alnofen.massage.activity.SendQuestionnaireuserActivity;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.Backend;

/** Chat over the Easemob stand-in: read and send text, unread counts, the expert's questionnaire answered into the chat. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

	/**
	 * Peer account of every conversation here; messages() looks its conversation up by this key,
	 * so messages exchanged with any other id are never seen there.
	 */
	private static final String EXPERT = "13900000021";
	private Backend backend;

	@Before
	public void startBackend() throws Exception {
		// LOGIN is spliced between the opening brace and a final empty "none" member, so it has to
		// read as JSON members followed by a comma for the whole seed to parse.
		backend = TestHost.backend("{" + ConsultJobsTest.LOGIN + "\"none\": []}");
		// the chat stand-in is one in-memory instance for the whole test run: start with nothing unread
		for (EMConversation c : EMChatManager.getInstance().getAllConversations().values()) {
			// Marking read keeps earlier messages in place, which is why the tests below measure
			// list positions from the current count instead of from zero.
			c.markAllMessagesAsRead();
		}
	}

	@After
	public void stopBackend() {
		backend.stop();
	}

	/**
	 * Looked up on every call instead of cached, so it sees messages sent after the chat was
	 * opened; it relies on a conversation with EXPERT already existing.
	 */
	private static List<EMMessage> messages() {
		return EMChatManager.getInstance().getAllConversations().get(EXPERT).getAllMessages();
	}

	@Test
	public void chatReadsAndSendsTextAndCountsUnread() throws Exception {
		// login() returns the tab host, and tab "b" is the consult list that carries the unread
		// badge checked below.
		ConsultListActivity tab = (ConsultListActivity) ConsultJobsTest.login().getLocalActivityManager().getActivity("b");
		String me = EMChatManager.getInstance().getCurrentUser();
		assertEquals("13800000000", me);
		// Two messages from the expert to the logged-in user, so after settle() lets the UI catch
		// up the badge must read 2.
		for (String text : new String[] { "您好", "孩子几岁了？" }) {
			EMChatManager.getInstance().sendMessage(new EMMessage(EXPERT, me, text));
		}
		TestHost.settle();
		assertEquals("2", text(tab, R.id.unread_msg_number));

		Intent in = new Intent().putExtra("userId", EXPERT).putExtra("nickname", "李医生").putExtra("closeAt", "2025-06-02 10:00");
		ChatActivity chat = TestHost.start(ChatActivity.class, in);
		ListView list = (ListView) chat.findViewById(R.id.lv_chat);
		// The shared chat may already hold rows from the other test, so the last row (before - 1)
		// is the newest expert message and the next one sent lands at index before.
		int before = list.getCount();
		assertEquals("孩子几岁了？", text(row(list, before - 1), android.R.id.text2));
		assertEquals("李医生", text(row(list, before - 1), android.R.id.text1));
		// Opening the conversation marks it read, which hides the badge on the tab that was
		// showing 2.
		assertEquals(View.GONE, tab.findViewById(R.id.unread_msg_number).getVisibility());
		// The closeAt extra is echoed after a fixed prefix in the tip bar above the chat.
		assertEquals("咨询截止时间：2025-06-02 10:00", text(chat, R.id.tv_chat_tip));

		// With the input empty the click only toasts; the list count is unchanged until text is
		// entered.
		chat.findViewById(R.id.btn_send).performClick();
		assertEquals("消息不能为空", TestHost.toast());
		((EditText) chat.findViewById(R.id.et_chat)).setText("3岁");
		chat.findViewById(R.id.btn_send).performClick();
		// One click adds exactly one row, labelled as the user's own, and the same text becomes
		// the last message in the expert's conversation.
		assertEquals(before + 1, list.getCount());
		assertEquals("我", text(row(list, before), android.R.id.text1));
		assertEquals("3岁", messages().get(messages().size() - 1).getText());
	}

	@Test
	public void aQuestionnaireFromTheExpertIsFilledInAndItsAnswerSentToTheChat() throws Exception {
		ConsultJobsTest.login();
		// Questionnaire JSON sent as a plain text message: one form with three questions of types
		// 1, 2 and 3, answered below by a radio button, a checkbox and a text field.
		String form = """
				{"type": "consultationType-2", "data": [{"id": "q", "questionnaireName": "咳嗽问卷", "question": [
				  {"name": "咳嗽几天", "type": "1", "item": [{"name": "1天"}, {"name": "3天以上"}]},
				  {"name": "伴随症状", "type": "2", "item": [{"name": "发烧"}, {"name": "流涕"}]},
				  {"name": "其他情况", "type": "3", "item": [{"name": "补充"}, {"name": "备注"}]}]}]}""";
		EMChatManager.getInstance().sendMessage(new EMMessage(EXPERT, EMChatManager.getInstance().getCurrentUser(), form));
		ChatActivity inbox = TestHost.start(ChatActivity.class, new Intent().putExtra("userId", EXPERT).putExtra("nickname", "李医生"));
		ListView list = (ListView) inbox.findViewById(R.id.lv_chat);
		// Questionnaire text is not shown raw: its row shows a label, and clicking it opens the
		// form with the full JSON and the submit button enabled.
		assertEquals("[问卷]", text(row(list, list.getCount() - 1), android.R.id.text2));
		list.performItemClick(row(list, list.getCount() - 1), list.getCount() - 1, 0);
		Intent in = opened(inbox, SendQuestionnaireuserActivity.class);
		assertEquals(form, in.getStringExtra("wenjuanstr"));
		assertEquals("true", in.getStringExtra("issubmitshow"));
		SendQuestionnaireuserActivity q = TestHost.start(SendQuestionnaireuserActivity.class, in);
		// Submitting before anything is chosen is refused with a toast and starts nothing.
		q.findViewById(R.id.submit).performClick();
		assertEquals("请至少选择一个问题发送！！", TestHost.toast());
		((RadioButton) q.findViewById(11088)).setChecked(true);
		((CheckBox) q.findViewById(10088)).setChecked(true);
		((EditText) q.findViewById(12087)).setText("夜里咳得多");
		// With answers given, submit writes them into the questionnaire JSON and opens the chat
		// with the same expert to send it.
		q.findViewById(R.id.submit).performClick();
		Intent send = opened(q, ChatActivity.class);
		assertEquals(EXPERT, send.getStringExtra("userId"));

		ChatActivity chat = TestHost.start(ChatActivity.class, send);
		list = (ListView) chat.findViewById(R.id.lv_chat);
		// The answer shows as its own labelled row, and unlike the question, clicking it starts no
		// screen.
		assertEquals("[答卷]", text(row(list, list.getCount() - 1), android.R.id.text2));
		list.performItemClick(row(list, list.getCount() - 1), list.getCount() - 1, 0);
		assertNull(TestHost.next(chat));
		// The last message is the answered JSON: the chosen option of each choice question carries
		// "selecked" = "1", options left alone have no such key, and the typed text is stored as
		// "ownwrite" on the third question.
		JSONArray asked = new JSONObject(messages().get(messages().size() - 1).getText())
				.getJSONArray("data").getJSONObject(0).getJSONArray("question");
		assertEquals("1", asked.getJSONObject(0).getJSONArray("item").getJSONObject(1).getString("selecked"));
		assertTrue(asked.getJSONObject(0).getJSONArray("item").getJSONObject(0).isNull("selecked"));
		assertEquals("1", asked.getJSONObject(1).getJSONArray("item").getJSONObject(1).getString("selecked"));
		assertEquals("夜里咳得多", asked.getJSONObject(2).getString("ownwrite"));
	}
}
