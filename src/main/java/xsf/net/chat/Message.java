/*
 * Carries one chat message between client and server, both as a Java-serialized object and as
 * JSON. The String constructor reads a JSON object into the fields and toString writes the same
 * keys back, with recipients as one comma-separated string and sendTime formatted as yyyy-MM-dd
 * HH:mm:ss. chatName is neither read nor written in JSON.
 */
package xsf.net.chat;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import xsf.Value;
import xsf.util.JSONHelper;
import xsf.util.StringHelper;

public class Message implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Content kinds for the type field. Client also stores MessageType codes such as LOGIN and
	 * SUCCESS in that same field, so both ranges (1-9, and 0 or 101-110) share it.
	 */
	public static final int TEXT_TYPE = 1;

	public static final int IMAGE_TYPE = 2;

	public static final int VOICE_TYPE = 3;

	public static final int AUDIO_TYPE = 4;

	public static final int VIDEO_TYPE = 5;

	public static final int FILE_TYPE = 6;

	public static final int VCARD_TYPE = 7;

	public static final int LOCATION_TYPE = 8;

	public static final int BARCODE_TYPE = 9;

	private String id;

	private long chatId;

	private String chatName;

	private int type;

	private long from;

	private String fromName;

	/**
	 * Starts empty; getTo returns this live list, so a caller's changes alter the message.
	 */
	private List<Long> to = new ArrayList<Long>();

	private String content;

	private Date sendTime;

	private String url;

	private String data;

	public Message() {

	}

	public Message(byte[] buffer) {
	}

	public Message(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			id = JSONHelper.getString(obj, "id");
			type = JSONHelper.getInt(obj, "type");
			from = JSONHelper.getLong(obj, "from");
			fromName = JSONHelper.getString(obj, "fromName");
			// "to" is a comma-separated id list, e.g. "3,7" yields [3, 7], the same form toString
			// writes.
			String sTo = JSONHelper.getString(obj, "to");
			if (sTo != null) {
				String[] sa = sTo.split(",");
				for (int i = 0; i < sa.length; i++) {
					to.add(Value.getLong(sa[i]));
				}
			}
			content = JSONHelper.getString(obj, "content");
			sendTime = Value.getDate(JSONHelper.getString(obj, "sendTime"));
			chatId = JSONHelper.getLong(obj, "chatId");
			url = JSONHelper.getString(obj, "url");
			data = JSONHelper.getString(obj, "data");
		} catch (JSONException e) {
			// If the JSON text cannot be parsed, the error is only printed and the caller gets no
			// exception, just a message whose unread fields keep their defaults.
			e.printStackTrace();
		}

	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getFrom() {
		return from;
	}

	public void setFrom(long from) {
		this.from = from;
	}

	public String getFromName() {
		return fromName;
	}

	public void setFromName(String fromName) {
		this.fromName = fromName;
	}

	public List<Long> getTo() {
		return to;
	}

	/**
	 * Replaces all recipients with this single id, unlike addTo which appends.
	 */
	public void setTo(long to) {
		this.to.clear();
		this.to.add(to);
	}

	public void addTo(long to) {
		this.to.add(to);
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Date getSendTime() {
		return sendTime;
	}

	public void setSendTime(Date sendTime) {
		this.sendTime = sendTime;
	}

	public long getChatId() {
		return chatId;
	}

	public void setChatId(long chatId) {
		this.chatId = chatId;
	}

	public String getChatName() {
		return chatName;
	}

	public void setChatName(String chatName) {
		this.chatName = chatName;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	@Override
	public String toString() {
		JSONObject sb = new JSONObject();
		JSONHelper.put(sb, "id", id);
		JSONHelper.put(sb, "chatId", chatId);
		JSONHelper.put(sb, "from", from);
		JSONHelper.put(sb, "fromName", fromName);
		// Recipients go out as a single comma-joined string, the form the parsing constructor
		// splits.
		JSONHelper.put(sb, "to", StringHelper.join(",", to));
		JSONHelper.put(sb, "content", content);
		JSONHelper.put(sb, "sendTime", Value.getString(sendTime, "yyyy-MM-dd HH:mm:ss"));
		JSONHelper.put(sb, "type", type);
		JSONHelper.put(sb, "url", url);
		JSONHelper.put(sb, "data", data);
		return sb.toString();
	}

}
