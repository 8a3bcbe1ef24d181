/*
 * A base Fragment that forwards progress dialogs, toasts and threaded sends to its host activity
 * when that host is a BaseActivity. For toasts under any other host, it falls back to a plain
 * Toast. It also routes broadcasts: registerMessageReceiver hooks broadcastListener into
 * BroadcastUtils, and the listener hands packets to onReceivedMessage and notifications to
 * onReceivedNotify, which subclasses override. Calls made while detached, or while hosted by
 * another activity type, are skipped after getBaseActivity logs an error.
 */
package com.ue.asf.fragment;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ue.asf.activity.BaseActivity;
import com.ue.asf.content.BroadcastUtils;
import com.ue.asf.content.MessageBroadcastReceiver;
import com.ue.asf.content.OnReceiveBroadcastMessage;

import xsf.net.chat.Message;

public abstract class BaseFragment extends Fragment {


	/**
	 * 显示进度框
	 */
	public void showProgressDialog() {
		BaseActivity act = this.getBaseActivity();
		if (act != null) {
			act.showProgressDialog();
		}
	}
	
	/**
	 * 显示进度框
	 * @param message 信息
	 */
	public void showProgressDialog(String message) {
		BaseActivity act = this.getBaseActivity();
		if (act != null) {
			act.showProgressDialog(message);
		}
	}
	
	/**
	 * 取消进度框
	 */
	public void removeProgressDialog() {
		BaseActivity act = this.getBaseActivity();
		if (act != null) {
			act.removeProgressDialog();
		}
	}
	
	public void showToast(String message) {
		BaseActivity act = this.getBaseActivity();
		if (act != null) {
			act.showToast(message);
		} else {
			// Used when the host is not a BaseActivity; getBaseActivity has already logged an
			// error for this case.
			Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
		}
	}
	
	public void showToast(int messageId) {
		BaseActivity act = this.getBaseActivity();
		if (act != null) {
			act.showToast(messageId);
		} else {
			Toast.makeText(getActivity(), messageId,	Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 获取BaseActivity
	 * @return BaseActivity
	 */
	public BaseActivity getBaseActivity() {
		FragmentActivity act = this.getActivity();
		if (act != null && act instanceof BaseActivity) {
			return (BaseActivity) act;
		} else {
			// Logged on every call made while detached or under another activity type; callers see
			// null and skip their work.
			Log.e("ASF", "BaseActivity不能为空");
			return null;
		}
	}
	
	/**
	 * 线程发送
	 * @param what 消息ID
	 */
	public void sendInThread(int what) {
		BaseActivity act = this.getBaseActivity();
		if (act != null) {
			act.sendInThread(what);
		} 
	}
	

	
	/**
	 * 收到包广播
	 * @param message 消息
	 */
	protected void onReceivedMessage(Message message){
		
	}
	
	/**
	 * 收到通知广播
	 * @param cmd    广播Code
	 * @param param1 广播参数1
	 * @param param2 广播参数2
	 */
	protected void onReceivedNotify(int cmd, int param1, int param2) {
		
	}
	
	/**
	 * 收到通知广播(可以得到Intent)
	 * @param cmd    广播Code
	 * @param param1 广播参数1
	 * @param param2 广播参数2
	 * @param intent intent
	 */
	protected void onReceivedNotify(int cmd, int param1, int param2, Intent intent) {
		// The listener calls this Intent-taking form. By default it drops the Intent and delegates
		// to the three-argument form, so a subclass may override either one.
		onReceivedNotify(cmd, param1, param2);
	}
	
	/**
	 * Holds the receiver returned by registerMessageReceiver so that unregisterMessageReceiver can
	 * release it; register must run first.
	 */
	private MessageBroadcastReceiver messageReceiver;
	private OnReceiveBroadcastMessage broadcastListener = new OnReceiveBroadcastMessage() {
		
		@Override
		public final void onReceived(Message message) {
			onReceivedMessage(message);
		}
		
		@Override
		public final void onReceived(int cmd, int param1, int param2, Intent intent) {
			onReceivedNotify(cmd, param1, param2, intent);
		}

	};

	protected void registerMessageReceiver() {
		// Relies on getActivity, so call it while attached; calling it again replaces the stored
		// receiver.
		messageReceiver = BroadcastUtils.registerMessageBroadcastReceiver(getActivity(), broadcastListener);
	}
	
	protected void unregisterMessageReceiver() {
		BroadcastUtils.unregisterMessageBroadcastReceiver(getActivity(), messageReceiver);
	}
	
}
