package com.ue.asf.app;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.TimeZone;

/**
 * 通知栏提醒工具类
 */
public class NotificationUtils {

	private static Hashtable<String, Object> userInfo = new Hashtable<String, Object>();
	private static NotificationManager notificationManager;
	private static Notification notification;
	private static PendingIntent pendingIntent;
	private static String defaultTitle = "你有新的信息";

	/**
	 * 判断此时是否允许提醒
	 */
    public static boolean notifyAble() {
		if (ASFApplication.IS_REMIND) {
			// Time is taken in GMT+8 whatever the device's zone.
			Calendar calendar = Calendar.getInstance(TimeZone
					.getTimeZone("GMT+8"));
			int hour = calendar.get(Calendar.HOUR_OF_DAY);
			hour = hour * 60 + calendar.get(Calendar.MINUTE);
			int noBeginHour = ASFApplication.NIGHT_BEGIN_HOUR * 60;
			int noEndHour = ASFApplication.NIGHT_END_HOUR * 60;

			if (hour >= noBeginHour
					&& hour <= noEndHour) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

    /**
     * 信息通知栏提醒
     * @param context           上下文
     * @param notificationId    通知栏Id，唯一图片样式
     * @param message           通知栏提醒消息
     * @param activityClass     跳转到指定的Activity
     */
	public static void notify(Context context, int notificationId, String message, Class<?> activityClass) {
		notify(context, notificationId, null, message, ASFApplication.LOGO_RESID,
				ASFApplication.REMIND_SOUND_ID,
				ASFApplication.IS_VIBRATE_REMIND, activityClass, null);
	}

	/**
	 * 信息通知栏提醒
	 * @param context           上下文
	 * @param notificationId    通知栏Id，唯一图片样式
	 * @param title             通知栏长标题
	 * @param message           通知栏提醒消息
	 * @param activityClass     跳转到指定的Activity
	 */
	public static void notify(Context context, int notificationId, String title, String message, Class<?> activityClass) {
		notify(context, notificationId, title, message,
				ASFApplication.LOGO_RESID,
				ASFApplication.REMIND_SOUND_ID,
				ASFApplication.IS_VIBRATE_REMIND, activityClass, null);
	}

	/**
	 * 信息通知栏提醒
	 * @param context           上下文
	 * @param notificationId    通知栏Id，唯一图片样式
	 * @param title             通知栏长标题
	 * @param message           通知栏提醒消息
	 * @param activityClass     跳转到指定的Activity
	 * @param messageParams		跳转到指定的Activity,所需要的一些参数
	 */
	public static void notify(Context context, int notificationId, String title, String message, Class<?> activityClass, HashMap<String, Object> messageParams) {
		notify(context, notificationId, title, message,
				ASFApplication.LOGO_RESID,
				ASFApplication.REMIND_SOUND_ID,
				ASFApplication.IS_VIBRATE_REMIND, activityClass, messageParams);
	}
	
	/**
	 * 信息通知栏提醒
	 * @param context           上下文
	 * @param notificationId    通知栏Id，唯一图片样式
	 * @param message           通知栏提醒消息
	 * @param activityClass     跳转到指定的Activity
	 * @param messageParams		跳转到指定的Activity,所需要的一些参数
	 */
	public static void notify(Context context, int notificationId, String message, Class<?> activityClass, HashMap<String, Object> messageParams) {
		notify(context, notificationId, defaultTitle, message,
				ASFApplication.LOGO_RESID,
				ASFApplication.REMIND_SOUND_ID,
				ASFApplication.IS_VIBRATE_REMIND, activityClass, messageParams);
	}
	
	/**
	 * 信息通知栏提醒
	 * @param context           上下文
	 * @param notificationId    通知栏Id，唯一图片样式
	 * @param title             通知栏长标题
	 * @param message           通知栏提醒消息
	 * @param notificationIcon  通知栏图片
	 * @param notificationSound 通知栏声音
	 * @param vibrateAble       通知栏震动
	 * @param activityClass     跳转到指定的Activity
	 * @param messageParams     跳转到指定的Activity,所需要的参数
	 */
	public synchronized static void notify(Context context, int notificationId, String title, String message, int notificationIcon, int notificationSound, boolean vibrateAble, Class<?> activityClass, HashMap<String, Object> messageParams) {
		if (notifyAble()) {
			if (notificationManager == null) notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			Intent clickIntent = new Intent(context, activityClass);
			// The Notification object is reused, so a field set once stays. Vibration turned on
			// earlier stays on for later calls.
			if (notification == null) notification = new Notification();
			notification.icon = notificationIcon;
			// The ticker always shows defaultTitle, whatever title is passed.
			notification.tickerText = defaultTitle;
			// A negative sound id means no sound; any other value uses the default sound, not that
			// id.
			notification.defaults = notificationSound >= 0 ? Notification.DEFAULT_SOUND : 0;
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			if (vibrateAble){
				long[] vibrate = { 100, 400, 100, 400 };
				notification.vibrate = vibrate;
			}
			if (messageParams != null) {
		    	Iterator<String> iterator = messageParams.keySet().iterator();
		    	while (iterator.hasNext()) {
		    		String paramKey = iterator.next();
		    		Object param = messageParams.get(paramKey);
		    		if (param instanceof Long) {
		    			clickIntent.putExtra(paramKey, (Long) messageParams.get(paramKey));
		    		} else if (param instanceof String) {
		    			clickIntent.putExtra(paramKey, (String) messageParams.get(paramKey));
		    		} else {
		    			// Values other than Long and String are sent as text from toString; a null
		    			// value throws.
		    			clickIntent.putExtra(paramKey, messageParams.get(paramKey).toString());
		    		}
		    	}
			} 
			// The notification id is used as request code with FLAG_UPDATE_CURRENT, so each id
			// has its own PendingIntent and new extras replace earlier ones only for the same
			// id.
			pendingIntent = PendingIntent.getActivity(context, notificationId, clickIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			notification.setLatestEventInfo(context, title, message,pendingIntent);
			notificationManager.notify(notificationId, notification);
		} 
	}

}
