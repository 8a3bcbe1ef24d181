package com.alnofen.massage.hx;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;

/**
 * 新消息通知栏提示
 */
public class HXNotifier {

	private static final String CHANNEL = "chat";

	public void onNewMsg(EMMessage message) {
		Context ctx = DemoApplication.getInstance();
		if (ctx == null) {
			return;
		}
		// 咨询页的未读数随之更新
		ctx.sendBroadcast(new Intent("com.alnofen.massage.activity.ConsultListActivity"));
		NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder b;
		if (Build.VERSION.SDK_INT >= 26) {
			nm.createNotificationChannel(new NotificationChannel(CHANNEL, "消息", NotificationManager.IMPORTANCE_DEFAULT));
			b = new Notification.Builder(ctx, CHANNEL);
		} else {
			b = new Notification.Builder(ctx);
		}
		b.setSmallIcon(android.R.drawable.stat_notify_chat).setAutoCancel(true)
				.setContentTitle("新消息").setContentText("您有" + EMChatManager.getInstance().getUnreadMsgsCount() + "条未读消息");
		Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
		if (launch != null) {
			b.setContentIntent(PendingIntent.getActivity(ctx, 0, launch, PendingIntent.FLAG_IMMUTABLE));
		}
		nm.notify(CHANNEL.hashCode(), b.build());
	}
}
