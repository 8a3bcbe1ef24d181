/*
 * On any broadcast it receives, sets a repeating wake-up alarm on elapsed real time that starts
 * RefreshDataService now and then every five minutes.
 */
package com.ue.asf.content;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

import com.ue.asf.app.RefreshDataService;

public class BootReceiver extends BroadcastReceiver {

    private PendingIntent refreshIntent;

    @Override
    public void onReceive(Context context, Intent intent) {
    	Log.i("BootReceiver", "onReceive");
        Intent i = new Intent(context, RefreshDataService.class); //另建的一个要发给Service的Intent
        refreshIntent = PendingIntent.getService(context, 0, i, 0);
        long triggerAtTime = SystemClock.elapsedRealtime();
        AlarmManager alarmManager =
            		(AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        // Cancels the matching alarm first, so a repeated broadcast leaves only one schedule.
        alarmManager.cancel(refreshIntent);
        // 5 * 60 * 1000 = 300000 ms.
        int intervalTime = 5 * 60 * 1000;
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, 
        		triggerAtTime, intervalTime, refreshIntent);
    }
}
