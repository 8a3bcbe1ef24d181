/*
 * Runs the chat client against a real Prosody process started once for the class, with a fresh
 * temp data directory and two free ports passed through its environment. Those ports are written
 * into ASFApplication's static fields before any client exists. Each test makes clients through
 * chat(), which records them in a shared list so teardown can disconnect them before the process
 * is killed. Callbacks arrive on client threads, so tests poll with await() or drain the client's
 * executor with idle(). Notify codes are compared after sorting, because the asynchronous tasks do
 * not fix their order.
 */
package com.ue.asf.openfire;

import static org.junit.Assert.*;

import com.ue.asf.app.ASFApplication;
import com.ue.asf.example.ASFExample;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.RosterGroup;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import xsf.net.chat.Message;

/** 聊天服务器为本机启动的Prosody（src/test/prosody/prosody.cfg.lua），每次运行数据目录全新 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ASFApplication.class)
public class OpenfireClientTest {

	static Process prosody;
	static final List<OpenfireClient> clients = new ArrayList<OpenfireClient>();

	/**
	 * Callbacks are added from the client's threads while the test thread reads.
	 * CopyOnWriteArrayList allows both without locking. Only `what` is kept; arg1 and arg2 are
	 * dropped.
	 */
	static class Receiver extends OnReceiveMessage {
		final List<Integer> notes = new CopyOnWriteArrayList<Integer>();
		final List<Message> messages = new CopyOnWriteArrayList<Message>();
		public void onReceived(Message msg) { messages.add(msg); }
		public void onNotify(int what, int arg1, int arg2) { notes.add(what); }
	}

	@BeforeClass
	public static void startProsody() throws Exception {
		// The data directory is new on every run, so account ids such as 1001 never exist
		// beforehand and registering them is not rejected. The directory also holds out.txt with
		// Prosody's merged output.
		File data = Files.createTempDirectory("prosody").toFile();
		int port, http;
		// Binding port 0 makes the OS pick free ports. The sockets close at the end of the try,
		// which frees the ports for Prosody to bind.
		try (ServerSocket s = new ServerSocket(0); ServerSocket h = new ServerSocket(0)) { port = s.getLocalPort(); http = h.getLocalPort(); }
		ProcessBuilder pb = new ProcessBuilder("prosody", "-F", "--config", "src/test/prosody/prosody.cfg.lua")
				.redirectErrorStream(true).redirectOutput(new File(data, "out.txt"));
		// The data dir, ports and plugin folder reach Prosody only through the child process's
		// environment.
		pb.environment().put("PROSODY_DATA", data.getAbsolutePath());
		pb.environment().put("PROSODY_PORT", "" + port);
		pb.environment().put("PROSODY_HTTP_PORT", "" + http);
		pb.environment().put("PROSODY_PLUGINS", new File("stubs/prosody").getAbsolutePath());
		prosody = pb.start();
		// The XMPP port becomes MESSAGE_PORT and the HTTP port becomes PRESENCE_PORT. This must
		// happen before any client is built.
		ASFApplication.MESSAGE_PORT = port;
		ASFApplication.PRESENCE_PORT = http;
		// Polls until a TCP connect succeeds. If it never does within about 10 s, await fails and
		// so does the whole class.
		await(() -> { try (Socket s = new Socket("127.0.0.1", ASFApplication.MESSAGE_PORT)) { return true; } catch (Exception e) { return false; } });
	}

	@AfterClass
	public static void stopProsody() throws Exception {
		// Clients are disconnected while the server is still up.
		for (OpenfireClient c : clients) c.xmppConnection.disconnect();
		prosody.destroy();
		prosody.waitFor(10, TimeUnit.SECONDS);
	}

	/**
	 * Checks up to 100 times, 100 ms apart, then makes one final call that must return true. The
	 * condition can run 101 times, so it must have no side effects.
	 */
	static void await(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 100 && !done.call(); i++) Thread.sleep(100);
		assertTrue(done.call());
	}

	/** 等客户端的任务线程做完已提交的注册、登录 */
	static OpenfireClient idle(OpenfireClient c) throws Exception {
		// An empty task is used as a barrier: once it completes, tasks submitted before it have
		// run, provided the executor runs them in order one at a time. The 200 ms sleep leaves
		// room for notifications that arrive after that.
		c.getExecutorService().submit(() -> {}).get(20, TimeUnit.SECONDS);
		Thread.sleep(200);
		return c;
	}

	/**
	 * Sorts a copy, so the receiver's live list is not reordered. For example, [105, 100, 104,
	 * 102] becomes [100, 102, 104, 105].
	 */
	static List<Integer> sorted(List<Integer> notes) {
		List<Integer> list = new ArrayList<Integer>(notes);
		Collections.sort(list);
		return list;
	}

	static OpenfireClient chat(String user, Receiver r) throws Exception {
		// The password is derived from the id, e.g. "pw1001".
		OpenfireClient c = ASFExample.chat(RuntimeEnvironment.getApplication(), user, "pw" + user, r);
		// The client is recorded before idle(), so it is still disconnected in teardown if idle()
		// times out.
		clients.add(c);
		return idle(c);
	}

	@Test
	public void registerLoginSendAndReceive() throws Exception {
		Receiver ra = new Receiver(), rb = new Receiver();
		OpenfireClient a = chat("1001", ra), b = chat("1002", rb);
		assertEquals(List.of(100, 102, 104, 105), sorted(ra.notes));
		assertEquals(List.of(100, 102, 104, 105), sorted(rb.notes));
		assertTrue(ASFExample.send(a, 1002, "聊天", "你好"));
		assertTrue(ASFExample.send(a, 1002, "聊天", "第二条"));
		// Waits for both messages, then relies on them arriving in send order.
		await(() -> rb.messages.size() == 2);
		Message m = rb.messages.get(0);
		assertEquals("你好", m.getContent());
		assertEquals("第二条", rb.messages.get(1).getContent());
		assertEquals(1001, m.getFrom());
		assertEquals(1001, m.getChatId());
		assertEquals(List.of(1002L), m.getTo());
		assertEquals("聊天", m.getChatName());
		assertEquals(Message.TEXT_TYPE, m.getType());
		assertTrue(ASFExample.send(b, 1001, "聊天", "收到"));
		await(() -> ra.messages.size() == 1 && "收到".equals(ra.messages.get(0).getContent()));
	}

	@Test
	public void rosterGroupAvatarAndPresence() throws Exception {
		// The ids differ from those in other tests because all tests share one server and its
		// accounts.
		OpenfireClient a = chat("1003", new Receiver()), b = chat("1004", new Receiver());
		a.xmppConnection.getRoster().createEntry("1004@127.0.0.1", "好友乙", null);
		await(() -> a.xmppConnection.getRoster().contains("1004@127.0.0.1"));
		ASFRoster roster = new ASFRoster(a.xmppConnection);
		assertTrue(roster.createGroup("同事"));
		// 名单推送异步到达，组在推送都处理完后才稳定
		await(() -> {
			RosterGroup group = a.xmppConnection.getRoster().getGroup("同事");
			RosterEntry entry = group == null ? null : group.getEntry("1004@127.0.0.1");
			return entry != null && "好友乙".equals(entry.getName());
		});
		File image = File.createTempFile("avatar", ".jpg");
		Files.write(image.toPath(), new byte[] { 1, 2, 3, 4, 5 });
		assertTrue(roster.changeImage(image));
		// The avatar is read back through b's connection, so the bytes must have gone through the
		// server.
		assertArrayEquals(new byte[] { 1, 2, 3, 4, 5 }, new ASFRoster(b.xmppConnection).getUserVCard("1003@127.0.0.1").getAvatar());
		assertEquals("在线", 1, roster.isOnline("1004"));
		assertEquals("没有的用户", 0, roster.isOnline("nobody"));
		// b stays in `clients`, so teardown disconnects it a second time.
		b.xmppConnection.disconnect();
		await(() -> roster.isOnline("1004") == 2);
	}

	@Test
	public void loginAndRegistrationRules() throws Exception {
		Receiver r = new Receiver();
		// The client is built directly rather than through ASFExample, so register and login can
		// be called by hand.
		OpenfireClient c = new OpenfireClient(RuntimeEnvironment.getApplication());
		clients.add(c);
		c.setOnReceiveMessage(r);
		// All four calls are only queued; the single idle() below waits for all of them.
		c.register("1005", "right");
		c.register("1005", "again");
		c.login("1005", "");
		c.login("1005", "wrong");
		idle(c);
		assertEquals("已存在的帐号再注册被拒绝；空密码不登录；错误密码被拒绝", List.of(100, 100, 102, 103, 104, 106), sorted(r.notes));
		assertFalse(c.xmppConnection.isAuthenticated());
		// This is the password from the first successful register call.
		c.login("1005", "right");
		idle(c);
		assertEquals(105, (int) r.notes.get(r.notes.size() - 1));
		assertTrue(c.xmppConnection.isAuthenticated());
	}
}
