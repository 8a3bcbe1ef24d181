/*
 * Turns each message Dictionary of one chat into a row view for a list. getView reads the row's
 * ID, sender, TYPE and payload fields, picks a system, right-hand (sent by the current user) or
 * left-hand layout for that TYPE, and inflates it. It then binds the text with emoji, plus an
 * image, file name or voice length depending on TYPE. Image payloads are Base64-decoded once into
 * a temp file keyed by message ID and loaded from that file. The sender's avatar is loaded by
 * UserIconDownload, and taps on it go to the owning ChatFragment with the row's Dictionary as the
 * view tag.
 */
package com.ue.asf.chat.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.zyy_face.cloudmed.util.SystemUtils;
import com.example.zyy_face.cloudmed.util.UserIconDownload;
import com.alnofen.massage.R;
import com.ue.asf.Dictionary;
import com.ue.asf.Dictionarys;
import com.ue.asf.app.ASFApplication;
import com.ue.asf.chat.fragment.ChatFragment;
import com.ue.asf.chat.util.EmojiUtils;
import com.ue.asf.chat.util.MessageUtils;
import com.ue.asf.util.DensityUtils;

import java.io.File;

import xsf.crypto.BASE64;
import xsf.util.StringHelper;

public class ChatAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Backing message rows; getCount, getItem and getView all index into it directly, so positions
	 * follow its order.
	 */
	private Dictionarys list;
	private LayoutInflater inflater;
	private UserIconDownload imageDownloader = null;
	/**
	 * Receives avatar clicks, so it must implement View.OnClickListener.
	 */
	private ChatFragment chatFragment;

	public ChatAdapter(ChatFragment fragment, Dictionarys list) {
		this.chatFragment = fragment;
		// The context comes from the fragment's activity, so the fragment has to be attached when
		// the adapter is built.
		this.context = fragment.getActivity();
		this.list = list;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageDownloader = new UserIconDownload(context);

	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * TYPE = -1 系统消息, = 2 图片, = 3 录音
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Dictionary map = list.get(position);

		long id = map.getLong("ID");
		long FROM_USER_ID = map.getLong("FROM_USER_ID");
		int TYPE = map.getInt("TYPE");
		String data = map.getString("DATA");
		String url = map.getString("URL");
		String content = map.getString("CONTENT");

		int layout;
		
		

		// The sender side is found by comparing the current user id string with FROM_USER_ID in
		// decimal; e.g. USER_ID "42" and FROM_USER_ID 42 give right-hand layouts. TYPE values not
		// listed fall to the plain text layouts.
		if (TYPE == -1) {
			layout = R.layout.msg_message_system;
		} else if (ASFApplication.USER_ID.equals(""+FROM_USER_ID)) {
			if (TYPE == 6) {
				layout = R.layout.msg_message_right_filerecv;
			} else if (TYPE == 2) {
				layout = R.layout.msg_message_right_image;
			} else if (TYPE == 3) {
				layout = R.layout.msg_message_right_voice;
			} else if (TYPE == 5) {
				layout = R.layout.msg_message_right_attach;
			} else if (TYPE == 7) {
				layout = R.layout.msg_message_right_location;
			} else if (TYPE == 8) {
				layout = R.layout.msg_message_right_collect;
			} else {
				layout = R.layout.msg_message_right;
			}
		} else {
			if (TYPE == 6) {
				layout = R.layout.msg_message_left_filerecv;
			} else if (TYPE == 2) {
				layout = R.layout.msg_message_left_image;
			} else if (TYPE == 3) {
				layout = R.layout.msg_message_left_voice;
			} else if (TYPE == 5) {
				layout = R.layout.msg_message_left_attach;
			} else if (TYPE == 7) {
				layout = R.layout.msg_message_left_location;
			} else if (TYPE == 8) {
				layout = R.layout.msg_message_left_collect;
			} else {
				layout = R.layout.msg_message_left;
			}
		}

		// A new view is inflated on every call and convertView is ignored, since the layout
		// differs from row to row.
		convertView = inflater.inflate(layout, parent, false);

		// Any of these lookups may return null because not every layout has every view; the null
		// checks below rely on that.
		TextView textContentView = (TextView) convertView
				.findViewById(R.id.content);
		ImageView dataView = (ImageView) convertView.findViewById(R.id.data);
		TextView fileNameView = (TextView) convertView
				.findViewById(R.id.fileName);
		TextView textAddressView = (TextView) convertView
				.findViewById(R.id.address);

		if (textContentView != null) {
			textContentView.setText(EmojiUtils.getEmoji(context,
					content));
		}

		if (TYPE == 2) {
			if (StringHelper.isNotNullAndEmpty(data)) {
				// Decoded images are cached as image/<ID>.png under the temp dir, so decoding
				// happens only the first time a message is shown; later calls read the file
				// directly.
				String fileName = ASFApplication.getTempDir() + "image/" + id
						+ ".png";
				File file = new File(fileName);
				if (!file.exists()) {
					BASE64.decodeFile(data, file);
				}
				if (file.exists() && dataView != null) {
					try {
						dataView.setImageBitmap(BitmapFactory
								.decodeFile(fileName));
					} catch (Exception e) {
						SystemUtils.showToastOnUIThread(context, "发送失败");
					}
				}
			}
		} else if (TYPE == 5) {
			// index > 0 requires a slash after the first character; the shown name is the text
			// after the last slash, e.g. "a/b/doc.pdf" gives "doc.pdf".
			int index = url.lastIndexOf("/");
			if (fileNameView != null && index > 0) {
				fileNameView.setText(url.substring(index + 1));
			}
		} else if (TYPE == 3) {
			int times = MessageUtils.getDataLength(data);
			setVoiceView(convertView, times);
		} else if (TYPE == 7) {
			// location messages need no extra binding here
		} else if (TYPE == 6) {
			if (fileNameView != null && url != null
					&& url.lastIndexOf("/") + 1 > 1) {
				// Same slash rule, but the name is URL-decoded, so "%20" becomes a space.
				fileNameView.setText(Uri.decode(url.substring(url
						.lastIndexOf("/") + 1)));
			}
		}
		

		ImageView iconView = (ImageView) convertView.findViewById(R.id.icon);
		if (iconView != null) {
			
			String addr = FROM_USER_ID + ".jpg";
			imageDownloader.display(iconView, addr);
			
			// The Dictionary tag tells the fragment's click handler which message's sender was
			// tapped.
			iconView.setOnClickListener(chatFragment);
			iconView.setTag(map);
		}
		
		
		return convertView;
	}

	/**
	 * Sizes the voice bubble by recording length; nothing changes when either view is missing or
	 * times is 0 or less.
	 */
	private void setVoiceView(View convertView, int times) {
		TextView voiceTime = (TextView) convertView
				.findViewById(R.id.voiceTime);
		RelativeLayout linearLayout = (RelativeLayout) convertView
				.findViewById(R.id.dataLayout);
		if (voiceTime != null && linearLayout != null) {
			int minWidth = DensityUtils.dip2px(context, 60);
			int height = DensityUtils.dip2px(context, 40);
			if (times > 0) {
				voiceTime.setText(times + "″");
				// Width grows linearly with seconds from minWidth; with minWidth 60, height 40 and
				// screen width 720 px, the step is (720-60+80)/60 = 12 after integer division, so
				// 5 seconds gives 5*12+60 = 120 px.
				int width = ((int) DensityUtils.getWidth(context) - minWidth
						+ height * 2) / 60
						* times + minWidth;
				linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
						width, height));
			}
		}
	}

}
