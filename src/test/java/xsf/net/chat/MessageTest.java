package xsf.net.chat;

import static org.junit.Assert.*;

import java.util.Date;
import java.util.List;

import org.junit.Test;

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
		m.setSendTime(new Date(1700000000000L));
		Message back = new Message(m.toString());
		assertEquals("m1", back.getId());
		assertEquals(1001, back.getFrom());
		assertEquals(List.of(1002L, 1003L), back.getTo());
		assertEquals("你好", back.getContent());
		assertEquals(1700000000000L, back.getSendTime().getTime());
	}
}
