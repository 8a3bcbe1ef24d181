/*
 * Tests sending and receiving mail against an in-process GreenMail SMTP and POP3 server, whose
 * ports and credentials are written into static Config fields before any test runs. One test sends
 * two messages, reads them back over POP3 in arrival order, then adds a second user whose client
 * should see only its own message. The other test checks that an invalid address, a wrong password
 * and an SMTP port with no listener are all reported as failures. Config is shared static state,
 * so each changed value is restored in a finally block.
 */
package xsf.net.mail.client;

import static org.junit.Assert.*;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.ue.asf.example.ASFExample;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import javax.mail.AuthenticationFailedException;
import javax.mail.Message;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import xsf.Config;
import xsf.Result;

/** 邮件服务器为进程内的GreenMail（SMTP、POP3），端口经xsf.Config设置 */
public class MailClientTest {

	static GreenMail mail;

	static int freePort() throws Exception {
		// Binding port 0 lets the OS pick a free port; the socket closes on return so GreenMail
		// can bind the same port.
		try (ServerSocket s = new ServerSocket(0)) { return s.getLocalPort(); }
	}

	@BeforeClass
	public static void startGreenMail() throws Exception {
		// The ports must be set before the ServerSetup objects below read them.
		Config.MAIL_SMTP_PORT = freePort();
		Config.MAIL_POP3_PORT = freePort();
		Config.MAIL_USER = "demo@localhost";
		Config.MAIL_PASSWORD = "secret";
		mail = new GreenMail(new ServerSetup[] { new ServerSetup(Config.MAIL_SMTP_PORT, Config.MAIL_SERVER, "smtp"),
				new ServerSetup(Config.MAIL_POP3_PORT, Config.MAIL_SERVER, "pop3") });
		mail.setUser(Config.MAIL_USER, Config.MAIL_USER, Config.MAIL_PASSWORD);
		mail.start();
	}

	@AfterClass
	public static void stopGreenMail() {
		mail.stop();
	}

	@Test
	public void sendAndReceive() throws Exception {
		assertTrue(ASFExample.mail(Config.MAIL_USER, "第一封", "<b>你好</b>").getResult());
		SimpleMailClient client = new SimpleMailClient();
		client.setAuth(true);
		client.setSubject("第二封");
		client.setBody("<p>正文</p>");
		client.setFrom("sender@localhost");
		client.setTo(Config.MAIL_USER);
		assertTrue(client.send());
		// Waits up to 5 seconds until the server has received two messages in total.
		assertTrue(mail.waitForIncomingEmail(5000, 2));
		List<String> subjects = new ArrayList<String>();
		for (Message m : new SimpleMailClient().receive("INBOX")) {
			subjects.add(m.getSubject() + " " + m.getFrom()[0]);
		}
		assertEquals(List.of("第一封 demo@localhost", "第二封 sender@localhost"), subjects);

		mail.setUser("other@localhost", "other@localhost", "secret2"); // 另一个用户的客户端收自己的信
		client = new SimpleMailClient(Config.MAIL_SERVER, "other@localhost", "secret2");
		client.setSubject("第三封");
		client.setBody("<p>给别人</p>");
		client.setFrom("sender@localhost");
		client.setTo("other@localhost");
		assertTrue(client.send());
		// The count is 3 because the server counts the two earlier messages as well.
		assertTrue(mail.waitForIncomingEmail(5000, 3));
		subjects.clear();
		for (Message m : client.receive("INBOX")) subjects.add(m.getSubject());
		assertEquals(List.of("第三封"), subjects);
	}

	@Test
	public void mistakesAreReported() throws Exception {
		// The recipient contains a space, so it is not a valid address and the send must fail.
		Result bad = new SendEmail(Config.MAIL_SERVER, Config.MAIL_USER, Config.MAIL_PASSWORD, true)
				.sendEmail("收件人 地址", "标题", "内容", Config.MAIL_USER);
		assertFalse(bad.getResult());
		assertNotNull(bad.getMessage());

		String password = Config.MAIL_PASSWORD;
		Config.MAIL_PASSWORD = "wrong";
		try {
			// The no-argument client is expected to read the changed password from Config, so the
			// POP3 login must throw AuthenticationFailedException.
			new SimpleMailClient().receive("INBOX");
			fail("wrong POP3 password accepted");
		} catch (AuthenticationFailedException e) {
		} finally {
			Config.MAIL_PASSWORD = password;
		}

		int port = Config.MAIL_SMTP_PORT;
		// Nothing listens on a freshly found free port, so both send paths must return false
		// rather than throw.
		Config.MAIL_SMTP_PORT = freePort();
		try {
			assertFalse(ASFExample.mail(Config.MAIL_USER, "无服务器", "内容").getResult());
			SimpleMailClient client = new SimpleMailClient();
			client.setTo(Config.MAIL_USER);
			assertFalse(client.send());
		} finally {
			Config.MAIL_SMTP_PORT = port;
		}
	}
}
