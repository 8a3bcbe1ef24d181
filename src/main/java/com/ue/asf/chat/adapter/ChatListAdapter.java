/*
 * Renders the conversation list: each MSG_CHAT row Dictionary becomes a list item showing the chat
 * name, the last message with emoji, an unread badge, a date description of LAST_TIME and an
 * avatar fetched by chat id. Item views are recycled, and the row's Dictionary is set as the item
 * view's tag so click handlers can read it.
 */
package com.ue.asf.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zyy_face.cloudmed.util.UserIconDownload;
import com.alnofen.massage.R;
import com.ue.asf.Dictionary;
import com.ue.asf.Dictionarys;
import com.ue.asf.chat.util.EmojiUtils;

import xsf.Value;
import xsf.util.DateHelper;

public class ChatListAdapter extends BaseAdapter {

	private Context context;
	private Dictionarys dictionarys;
	private LayoutInflater inflater;
	private UserIconDownload imageDownloader = null;

	public ChatListAdapter(Context context, Dictionarys dictionarys) {
		this.context = context;
		this.dictionarys = dictionarys;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageDownloader = new UserIconDownload(context);
	}

	@Override
	public int getCount() {
		return dictionarys.size();
	}

	@Override
	public Object getItem(int position) {
		return dictionarys.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused as it is; every field below is overwritten on each call, so
		// nothing from an earlier row stays visible.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.msg_chatlist_item, parent,
					false);
		}
		ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
		TextView name = (TextView) convertView.findViewById(R.id.contact_name);
		TextView message = (TextView) convertView
				.findViewById(R.id.last_message);
		TextView time = (TextView) convertView.findViewById(R.id.datetime);
		TextView count = (TextView) convertView.findViewById(R.id.numMsg);

		Dictionary map = dictionarys.get(position);
		convertView.setTag(map);

		String chatId = map.getString("CHAT_ID");
		
		name.setText(map.getString("CHAT_NAME"));
		String msg = map.getString("LAST_MESSAGE");
		message.setText(EmojiUtils.getEmoji(context, msg));
		int value = map.getInt("IS_NEW");

		// The badge shows the IS_NEW count, capped as "99+" above 99 (e.g. 150 shows "99+"), and
		// is hidden at 0 or below.
		if (value > 0) {
			if (value > 99) {
				count.setText("99+");
			} else {
				count.setText(Value.getString(value));
			}
			count.setVisibility(View.VISIBLE);
		} else {
			count.setVisibility(View.GONE);
		}

		time.setText(DateHelper.toDescription(map.getDate("LAST_TIME"),
				"yyyy-MM-dd"));

		// The avatar file name is CHAT_ID plus ".jpg", e.g. chat 1001 loads "1001.jpg".
		imageDownloader.display(icon, chatId + ".jpg");

		return convertView;
	}

}
