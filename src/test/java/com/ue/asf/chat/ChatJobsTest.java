/*
 * Runs the chat list and chat screens under Robolectric against a local chat server and an
 * in-process HTTP server that keeps multipart uploads in memory and serves them back for download.
 * Class setup starts both servers once and points MedApplication.SERVER_BASE_URL at the HTTP port.
 * login() connects the app's own client, storing and broadcasting what it receives, and friend()
 * makes extra clients that send messages and collect replies. The assertions read rendered rows
 * through shown(). await() and settle() alternate sleeping with draining the main looper, so
 * network threads and UI callbacks both make progress. The message database persists across tests,
 * so each test clears it first.
 */
package com.ue.asf.chat;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alnofen.massage.R;
import com.example.zyy_face.cloudmed.app.MedApplication;
import com.sun.net.httpserver.HttpServer;
import com.ue.asf.app.ASFApplication;
import com.ue.asf.chat.activity.ChatActivity;
import com.ue.asf.chat.activity.ChatListActivity;
import com.ue.asf.chat.dao.MessageDAO;
import com.ue.asf.content.BroadcastUtils;
import com.ue.asf.example.ASFExample;
import com.ue.asf.openfire.OnReceiveMessage;
import com.ue.asf.openfire.OpenfireClient;
import com.ue.asf.openfire.OpenfireClientTest;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import xsf.net.chat.Message;

/** 聊天界面、存储与列表：本机Prosody为聊天服务器，JDK的HttpServer为附件上传下载服务器；应用为另一个应用的MedApplication */
@RunWith(RobolectricTestRunner.class)
@Config(application = MedApplication.class)
public class ChatJobsTest {

	static HttpServer http;
	/**
	 * Keyed by the decoded file name. Upload handler threads write to it while the test thread
	 * reads it, and the test also puts entries directly to serve downloads.
	 */
	static final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();

	@BeforeClass
	public static void servers() throws Exception {
		OpenfireClientTest.startProsody();
		// Port 0 lets the system pick a free port; the real port is read back when building
		// SERVER_BASE_URL.
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", x -> {
			byte[] body = x.getRequestBody().readAllBytes(), out = null;
			// ISO-8859-1 maps each byte to exactly one char, so indexes found in the string are
			// byte offsets into body, which the copyOfRange below depends on.
			String s = new String(body, "ISO-8859-1"), path = x.getRequestURI().getPath();
			if (path.equals("/action") && s.contains("filename=\"")) { // 存multipart里的文件
				// The captured name is turned back into its bytes and decoded as UTF-8, so a name
				// such as 报告.txt matches the key the test looks up.
				String name = new String(s.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1").getBytes("ISO-8859-1"), "UTF-8");
				// File bytes start after the first blank line of the body, which ends the part
				// headers, and run up to the next "\r\n--" boundary. For example, headers ending
				// at index 120 give from = 124.
				int from = s.indexOf("\r\n\r\n") + 4;
				files.put(name, java.util.Arrays.copyOfRange(body, from, s.indexOf("\r\n--", from)));
				out = "ok".getBytes();
			} else if (path.startsWith("/upload/mobile/file/")) out = files.get(path.substring(20));
			// Unknown names and any other path get 404; a length of -1 means no response body.
			x.sendResponseHeaders(out == null ? 404 : 200, out == null ? -1 : out.length);
			if (out != null) x.getResponseBody().write(out);
			x.close();
		});
		http.start();
		// The trailing slash lets callers append "upload/mobile/file/..." directly.
		MedApplication.SERVER_BASE_URL = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	@AfterClass
	public static void stop() throws Exception {
		http.stop(0);
		OpenfireClientTest.stopProsody();
	}

	static void await(BooleanSupplier done) throws Exception {
		// Up to 300 rounds of 20 ms, about 6 seconds. Each round idles the main looper so
		// broadcasts and adapter updates are delivered; the final assert fails the test if the
		// condition never held.
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle(); }
		assertTrue(done.getAsBoolean());
	}

	static void settle() throws Exception {
		// A fixed pause of about 600 ms, used where there is no condition to poll.
		for (int i = 0; i < 30; i++) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle(); }
	}

	/** 列表每行可见文字（多个控件以|相连），表头表尾不计 */
	static List<String> shown(ListView lv, int... ids) {
		// Each row is built fresh with a null convertView. Rows where none of the requested ids is
		// a visible TextView are dropped, which leaves out header rows.
		List<String> out = new ArrayList<String>();
		ListAdapter a = lv.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			View row = a.getView(i, null, lv);
			String s = "";
			for (int id : ids) {
				View t = row.findViewById(id);
				// Texts are joined with "|", so "丙|明天见|今天|1" means name, last message, date label
				// and unread count.
				if (t instanceof TextView && t.getVisibility() == View.VISIBLE) s += (s.isEmpty() ? "" : "|") + ((TextView) t).getText();
			}
			if (!s.isEmpty()) out.add(s);
		}
		return out;
	}

	/**
	 * Fills the input box, then clicks the send button; the R.color constants are used as view ids
	 * as they stand.
	 */
	static void type(Activity a, String text) {
		((EditText) a.findViewById(R.color.pickerview_bgColor_overlay)).setText(text);
		a.findViewById(R.color.pickerview_timebtn_pre).performClick();
	}

	/** 宿主应用的做法：登录应用的客户端，收到的消息存入库并广播给聊天界面 */
	static MessageDAO login(String user) throws Exception {
		final MedApplication app = (MedApplication) RuntimeEnvironment.getApplication();
		final MessageDAO dao = new MessageDAO(app);
		// Stored messages from earlier tests would otherwise change the counts asserted later.
		dao.clearMessage(); // 库由DBManager单例跨测试保持
		ASFApplication.USER_ID = user;
		OpenfireClient me = app.getOpenfireClient();
		// The listener is set before register and login so that no incoming message is missed.
		me.setOnReceiveMessage(new OnReceiveMessage() {
			public void onReceived(Message msg) { dao.addMessage(msg, false); BroadcastUtils.sendBroadcast(app, msg); }
			public void onNotify(int what, int arg1, int arg2) { }
		});
		me.register(user, "pw");
		me.login(user, "pw");
		// Waiting on an empty task acts as a barrier for the register and login work queued on the
		// client's executor ahead of it.
		me.getExecutorService().submit(() -> { }).get();
		return dao;
	}

	static OpenfireClient friend(String user, final List<Message> got) throws Exception {
		// Same executor barrier as in login(), and each received message is appended to got.
		OpenfireClient c = ASFExample.chat(RuntimeEnvironment.getApplication(), user, "pw", new OnReceiveMessage() {
			public void onReceived(Message msg) { got.add(msg); }
			public void onNotify(int what, int arg1, int arg2) { }
		});
		c.getExecutorService().submit(() -> { }).get();
		return c;
	}

	@Test
	public void listOpenSendAndReceiveMessages() throws Exception {
		com.alnofen.massage.TestHost.sameStorage();
		MessageDAO dao = login("2001");
		// Callbacks add to this list from client threads while await() reads it.
		List<Message> got = new CopyOnWriteArrayList<Message>();
		OpenfireClient b = friend("2002", got), c = friend("2003", new ArrayList<Message>());
		// Set to 2001 again so the screens opened below act as user 2001, whatever the friend
		// setup left in USER_ID.
		ASFApplication.USER_ID = "2001";
		ASFExample.send(b, 2001, "乙", "你好");
		ASFExample.send(b, 2001, "乙", "在吗");
		// The pause makes 丙's message the newest, so 丙 heads the list asserted below.
		Thread.sleep(50);
		ASFExample.send(c, 2001, "丙", "明天见");
		await(() -> dao.getNewMessageCount() == 3);

		ChatListActivity list = Robolectric.buildActivity(ChatListActivity.class).setup().get();
		settle();
		ListView rows = list.findViewById(R.color.umeng_socialize_text_friends_list);
		// 乙 has two unread messages and 丙 has one.
		assertEquals(List.of("丙|明天见|今天|1", "乙|在吗|今天|2"), shown(rows, R.id.contact_name, R.id.last_message, R.id.datetime, R.id.numMsg));
		// Position 2 in the adapter is 乙's row, because the adapter also counts the header that
		// shown() drops.
		rows.performItemClick(rows.getAdapter().getView(2, null, rows), 2, 1);
		Intent open = shadowOf(list).getNextStartedActivity();
		assertEquals(2002L, open.getLongExtra("CHAT_ID", 0));
		assertEquals("乙", open.getStringExtra("CHAT_NAME"));

		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
		settle();
		ListView msgs = chat.findViewById(R.color.bofang_item);
		assertEquals("乙", ((TextView) chat.findViewById(R.color.btn_logout_normal)).getText().toString());
		assertEquals(List.of("今天", "你好", "在吗"), shown(msgs, R.id.content));
		// Opening 乙's chat marks both of its messages read, leaving only 丙's one unread.
		assertEquals("打开会话即已读", 1, dao.getNewMessageCount());
		type(chat, "收到");
		settle();
		assertEquals(List.of("今天", "你好", "在吗", "收到"), shown(msgs, R.id.content));
		assertEquals("", ((EditText) chat.findViewById(R.color.pickerview_bgColor_overlay)).getText().toString());
		await(() -> got.size() == 1);
		assertEquals("收到", got.get(0).getContent());
		ASFExample.send(b, 2001, "乙", "好的");
		// The reply reaches the open screen through login()'s store-and-broadcast listener and
		// becomes the fifth row.
		await(() -> shown(msgs, R.id.content).size() == 5);
		assertEquals("好的", shown(msgs, R.id.content).get(4));

		// 附件：选中的文件上传后发出文件消息，点它下载后交给WPS打开
		File doc = new File(chat.getCacheDir(), "报告.txt");
		Files.write(doc.toPath(), "体检报告".getBytes("UTF-8"));
		chat.findViewById(R.color.pickerview_timebtn_nor).performClick(); // 更多 → 操作 → 第一格（文件）
		chat.findViewById(R.color.primary_material_light).performClick();
		android.widget.GridView grid = chat.findViewById(R.color.primary_dark_material_dark);
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.icon).performClick();
		// startActivityForResult is also recorded as a plain start; consuming that record at the
		// next step leaves peekNextStartedActivity free to see only the launch made by the file
		// click.
		org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
		assertEquals(99, pick.requestCode);
		shadowOf(chat).getNextStartedActivity();
		assertEquals("com.example.zyy_face.asf.FileBrowserActivity", pick.intent.getComponent().getClassName());
		shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("com.ue.asf.filebrowser.filePathRet", doc.getPath()));
		await(() -> shown(msgs, R.id.fileName).contains("报告.txt"));
		// The upload reached the server with its UTF-8 name and exact bytes.
		assertEquals("体检报告", new String(files.get("报告.txt"), "UTF-8"));
		await(() -> got.size() == 2);
		assertEquals(Message.FILE_TYPE, got.get(1).getType());
		msgs.performItemClick(null, msgs.getCount() - 1, msgs.getAdapter().getItemId(msgs.getCount() - 1));
		await(() -> shadowOf(chat).peekNextStartedActivity() != null);
		Intent wps = shadowOf(chat).getNextStartedActivity();
		assertEquals("cn.wps.moffice_eng", wps.getPackage());
		// Passing a null type skips the MIME check.
		assertEquals("体检报告", opened(chat, wps, null));

		// 对方发来的图片和视频：点它下载后交给其他应用打开，给的是本应用授权读取的content地址
		files.put("舌象.png", "图".getBytes("UTF-8"));
		files.put("推拿.mp4", "片".getBytes("UTF-8"));
		for (String name : new String[] { "舌象.png", "推拿.mp4" }) {
			Message m = msg(2002, 2001, name.endsWith("png") ? "[图片]" : "[视频]", System.currentTimeMillis());
			m.setId(com.ue.asf.ID.getID());
			m.setChatName("乙");
			m.setType(name.endsWith("png") ? Message.IMAGE_TYPE : Message.VIDEO_TYPE);
			// Uri.encode percent-encodes the Chinese name, and the server's getPath() decodes it
			// back to the key put above.
			m.setUrl(MedApplication.SERVER_BASE_URL + "upload/mobile/file/" + android.net.Uri.encode(name));
			b.send(m);
			// The row count is taken before sending, so the wait sees exactly one new row and the
			// downloaded file under the image/ or video/ folder.
			int count = msgs.getCount();
			await(() -> msgs.getCount() == count + 1 && new File(MedApplication.TEMPEPATH + (name.endsWith("png") ? "image/" : "video/") + name).exists()); // 收到时已先下载
			msgs.performItemClick(null, count, msgs.getAdapter().getItemId(count));
			await(() -> shadowOf(chat).peekNextStartedActivity() != null);
			assertEquals(name.endsWith("png") ? "图" : "片", opened(chat, shadowOf(chat).getNextStartedActivity(), name.endsWith("png") ? "image/png" : "video/*"));
		}

		list.finish();
		ChatListActivity again = Robolectric.buildActivity(ChatListActivity.class).setup().get();
		settle();
		// 乙's video message is now its newest, so 乙 moves ahead of 丙.
		assertEquals(List.of("乙|[视频]", "丙|明天见"), shown((ListView) again.findViewById(R.color.umeng_socialize_text_friends_list), R.id.contact_name, R.id.last_message));
	}

	/** 交给其他应用打开的文件：content地址、授权读取，读出内容 */
	static String opened(Activity a, Intent open, String type) throws Exception {
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		if (type != null) assertEquals(type, open.getType());
		assertEquals("content", open.getScheme());
		// Masking isolates the read-grant bit from any other flags.
		assertTrue(Intent.FLAG_GRANT_READ_URI_PERMISSION == (open.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION));
		return new String(a.getContentResolver().openInputStream(open.getData()).readAllBytes(), "UTF-8");
	}

	static Message msg(long from, long chat, String text, long time) {
		Message m = new Message();
		// The recipient is always 3001, the user in pagingNamesAndInputChecks.
		m.setFrom(from); m.setTo(3001); m.setChatId(chat); m.setContent(text); m.setType(Message.TEXT_TYPE); m.setSendTime(new Date(time));
		return m;
	}

	static void pull(ListView lv) throws Exception {
		lv.setSelection(0);
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		// Each pair is {action, y} at x = 10: ACTION_DOWN at 0, two ACTION_MOVE steps to 300 and
		// 600, then ACTION_UP at 600. This is a 600-pixel downward drag from the top of the list.
		for (int[] e : new int[][] { { 0, 0 }, { 2, 300 }, { 2, 600 }, { 1, 600 } })
			lv.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, e[0], 10, e[1], 0));
		settle();
	}

	@Test
	public void pagingNamesAndInputChecks() throws Exception {
		ASFApplication.USER_ID = "3001";
		MedApplication app = (MedApplication) RuntimeEnvironment.getApplication();
		MessageDAO dao = new MessageDAO(app);
		dao.clearMessage();
		// 45 messages one second apart, so 第0条 is the oldest and 第44条 the newest.
		for (int i = 0; i < 45; i++) dao.addMessage(msg(3002, 3002, "第" + i + "条", 1700000000000L + i * 1000), false);
		com.example.zyy_face.cloudmed.dao.DBManager db = com.example.zyy_face.cloudmed.dao.DBManager.getInstance(app);
		// User 3003 gets a name only in G_USERINFO, so the conversation name must come from that
		// table.
		db.openDatabase().execSQL("INSERT INTO G_USERINFO(ID, NAME) VALUES(?, ?)", new Object[] { 3003, "王医生" });
		db.closeDatabase();
		dao.addMessage(msg(3003, 3003, "复诊", System.currentTimeMillis()), false);
		assertEquals("无会话名时取用户名", "王医生", dao.getChatMessage().get(0).getString("CHAT_NAME"));
		// The 45 paged messages plus the one from 3003.
		assertEquals(46, dao.getNewMessageCount());

		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("CHAT_ID", 3002L).putExtra("CHAT_NAME", "李")).setup().get();
		settle();
		ListView msgs = chat.findViewById(R.color.bofang_item);
		List<Integer> pages = new ArrayList<Integer>();
		for (int p = 0; p < 3; p++) {
			List<String> rows = shown(msgs, R.id.content);
			rows.removeIf(r -> !r.startsWith("第"));
			pages.add(rows.size());
			// With n rows loaded, the oldest must be 第(45-n)条. For example, n = 20 gives 第25条, n =
			// 40 gives 第5条, and n = 45 gives 第0条.
			assertEquals("第" + (45 - rows.size()) + "条", rows.get(0));
			// Loading a page must not repeat rows that are already shown.
			assertEquals(rows.size(), new java.util.HashSet<String>(rows).size());
			pull(msgs);
		}
		assertEquals("下拉逐页加载更早的消息，每页20条", List.of(20, 40, 45), pages);

		type(chat, "");
		assertEquals("消息不能为空", ShadowToast.getTextOfLatestToast());
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		type(chat, "没有网络");
		settle();
		assertEquals("网络不可用", ShadowToast.getTextOfLatestToast());
		// Neither the empty send nor the send without a network stored anything, so the count
		// stays at 45.
		assertEquals(45, dao.getMessage(3002, 0, 100).size());

		// Position 1 holds 第0条, the row that the assertions after the delete expect to be gone.
		msgs.getOnItemLongClickListener().onItemLongClick(msgs, null, 1, msgs.getAdapter().getItemId(1)); // 长按第一条 → 删除
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.color.btn_login_normal).performClick();
		assertFalse(shown(msgs, R.id.content).contains("第0条"));
		// The delete also removes the row from the database.
		assertEquals(44, dao.getMessage(3002, 0, 100).size());
	}
}
