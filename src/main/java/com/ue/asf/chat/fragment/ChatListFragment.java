/*
 * Lists conversations loaded from the DAO and opens a chat screen when a row is tapped. onRefresh
 * reads the rows and onRefreshed swaps them into the adapter's list, showing a blank page when
 * none exist. Between onStart and onStop a receiver is active; each message asks the main activity
 * to update its new message count and reloads the list.
 */
package com.ue.asf.chat.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.example.zyy_face.cloudmed.activity.SLMenuMainActivity;
import com.alnofen.massage.R;
import com.ue.asf.Dictionary;
import com.ue.asf.Dictionarys;
import com.ue.asf.chat.Refreshable;
import com.ue.asf.chat.activity.ChatActivity;
import com.ue.asf.chat.adapter.ChatListAdapter;
import com.ue.asf.chat.dao.MessageDAO;
import com.ue.asf.fragment.PullListFragment;

import xsf.net.chat.Message;
import xsf.util.ArrayHelper;

public class ChatListFragment extends PullListFragment implements Refreshable {
	/**
	 * Shared with the adapter and refilled in place, so the adapter keeps the same reference.
	 */
	protected Dictionarys dictionarys;
	protected Dictionarys newDictionarys;
	private MessageDAO dao;
	private View blankPage;

	public ChatListFragment() {
		super(R.layout.activity_chat_list, R.color.umeng_socialize_text_friends_list,
				R.drawable.mall_list, false);
		dictionarys = new Dictionarys();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,
							 Bundle savedInstanceState) {
		if (getActivity() != null) {
			dao = new MessageDAO(getActivity().getApplicationContext());
		}
		View view = super.onCreateView(inflater, container, savedInstanceState);
		ListView pullListView = (ListView) view.findViewById(R.color.umeng_socialize_text_friends_list);
		if (getActivity() != null) {
			listAdapter = new ChatListAdapter(getActivity(), dictionarys);
		}
		pullListView.setAdapter(listAdapter);
		pullListView.setDividerHeight(1);
		blankPage = view.findViewById(androidx.appcompat.R.color.highlighted_text_material_dark);
		return view;
	}

	@Override
	protected void onRefresh() {
		if (dao != null) {
			newDictionarys = dao.getChatMessage();
		}
	}

	/**
	 * A non-empty load replaces the rows. A null or empty load shows the blank page and keeps the
	 * old rows.
	 */
	@Override
	protected boolean onRefreshed() {
		if (newDictionarys != null && newDictionarys.size() > 0) {
			dictionarys.clear();
			if (ArrayHelper.add(dictionarys, newDictionarys)) {
				blankPage.setVisibility(View.GONE);
				return true;
			}
		} else {
			blankPage.setVisibility(View.VISIBLE);
		}
		return false;
	}

	@Override
	protected void onRowClick(View v, int position, long id) {
		Activity activity = getActivity();
		// The chat comes from the row view's tag; CHAT_ID and CHAT_NAME are the extras that
		// ChatFragment.init reads.
		Dictionary dictionary = (Dictionary) v.getTag();
		if (dictionary != null) {
			Intent intent = new Intent(activity, ChatActivity.class);
			long chatId = dictionary.getLong("CHAT_ID");
			intent.putExtra("CHAT_ID", chatId);
			String chatName = dictionary
					.getString("CHAT_NAME");
			intent.putExtra("CHAT_NAME", chatName);
			activity.startActivity(intent);
		}
	}

	@Override
	protected void onReceivedMessage(Message message) {
		if (SLMenuMainActivity.mainActivity != null) {
			SLMenuMainActivity.mainActivity.setNewMessageCount();
		}
		refresh();
	}

	@Override
	public void onStart() {
		// The receiver is registered and the list reloaded each time the fragment starts.
		super.registerMessageReceiver();
		refresh();
		super.onStart();
	}

	@Override
	public void onStop() {
		super.unregisterMessageReceiver();
		super.onStop();
	}

	@Override
	public void refresh() {
		super.refresh();
	}
}
