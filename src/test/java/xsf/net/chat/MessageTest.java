/*
 * Covers Message's JSON round trip through toString() and the String constructor. It also checks a
 * live exchange between two Clients via an in-process Server. Clients find the port only through
 * the static Config.PORT, so the test saves and restores it.
 */
package xsf.net.chat;

import static org.junit.Assert.*;

import java.net.ServerSocket;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;

import xsf.Config;
import xsf.net.chat.client.Client;
import xsf.net.chat.client.OnReceiveLisenter;
import xsf.net.chat.server.Server;
import xsf.user.pojo.UserInfo;

public class MessageTest {

	@Test
	public void jsonRoundTripKeepsFieldsAndSendTime() {
		Message m = new Message();
		m.setId("m1");
		m.setFrom(1001);
		m.setTo(1002);
		m.addTo(1003);
		m.setContent("你好");
		m.setType(Message.TEXT_TYPE);
		// A fixed millisecond value lets the exact send time be compared after parsing.
		m.setSendTime(new Date(1700000000000L));
		Message back = new Message(m.toString());
		assertEquals("m1", back.getId());
		assertEquals(1001, back.getFrom());
		// setTo followed by addTo gives the recipients in call order.
		assertEquals(List.of(1002L, 1003L), back.getTo());
		assertEquals("你好", back.getContent());
		assertEquals(1700000000000L, back.getSendTime().getTime());
	}

	static Client client(long id, List<Message> got) {
		UserInfo user = new UserInfo();
		user.setId(id);
		Client c = new Client(user);
		c.setOnReceiveLisenter(new OnReceiveLisenter() {
			public void received(Message msg) { got.add(msg); }
		});
		return c;
	}

	@Test
	public void twoClientsChatThroughTheServer() throws Exception {
		int port = Config.PORT;
		List<Message> toA = new CopyOnWriteArrayList<Message>(), toB = new CopyOnWriteArrayList<Message>();
		// Points at a port that was just freed and has nothing listening, so the connection
		// attempt must fail.
		try (ServerSocket none = new ServerSocket(0)) { Config.PORT = none.getLocalPort(); }
		assertFalse("没有服务器时连不上", client(1001, toA).connection());
		// Port 0 makes the server pick a free port, which getPort() reports.
		Server server = new Server(0);
		server.start();
		Config.PORT = server.getPort();
		Client a = client(1001, toA), b = client(1002, toB);
		try {
			assertTrue(a.connection());
			assertTrue(b.connection());
			// User 1003 is not connected. The later check that toB holds exactly one message shows
			// this text went nowhere.
			a.send(1003, "没登录的人收不到");
			a.send(1002, "你好");
			b.send(1001, "收到");
			// Waits up to about 5 s, until both clients have received something.
			for (int i = 0; i < 100 && (toA.isEmpty() || toB.isEmpty()); i++) Thread.sleep(50);
			assertEquals(1, toB.size());
			assertEquals("你好", toB.get(0).getContent());
			assertEquals(1001, toB.get(0).getFrom());
			assertEquals(List.of(1002L), toB.get(0).getTo());
			assertEquals("收到", toA.get(0).getContent());
		} finally {
			a.close();
			b.close();
			server.close();
			Config.PORT = port;
		}
	}
}
