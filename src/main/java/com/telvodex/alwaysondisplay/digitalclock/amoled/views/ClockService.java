/*
 * Runs as a foreground service that holds a screen-off receiver for its whole life and starts
 * AlwaysOnScreen in a new task on each broadcast. foregroundNotification builds the ongoing
 * notification used both here and by RoundCornerService. On API 26 and up it creates the channel
 * first.
 */
package com.telvodex.alwaysondisplay.digitalclock.amoled.views;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.telvodex.alwaysondisplay.digitalclock.amoled.R;
import com.telvodex.alwaysondisplay.digitalclock.amoled.activities.AlwaysOnScreen;

/**
 * Runs while the Always On Display setting is on, and opens the always-on screen each time the
 * screen turns off.
 */
public class ClockService extends Service {

    /**
     * ACTION_SCREEN_OFF reaches only receivers registered at run time, which is why the receiver
     * lives in this service. FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a
     * non-activity context.
     */
    private BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Intent alwaysOn = new Intent(context, AlwaysOnScreen.class);
            alwaysOn.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(alwaysOn);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        startForeground(2, foregroundNotification(this, "Always On Display", "always on display is running."));
        // The receiver is unregistered in onDestroy; after that a screen-off opens nothing, as
        // AlwaysOnTest checks.
        registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    /**
     * The running notification that a foreground service must show, built as CornerService builds
     * its own.
     */
    public static Notification foregroundNotification(Context context, String title, String text) {
        // Every caller shares this one channel id. Creating a channel that already exists does not
        // add a second one, so each service's onCreate can call this.
        String CHANNEL_ID = "channel-01";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Channel Name", NotificationManager.IMPORTANCE_NONE);
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
        return new NotificationCompat.Builder(context.getApplicationContext(), CHANNEL_ID)
                .setSmallIcon(R.drawable.clock)
                .setOngoing(true)
                .setContentTitle(title)
                .setContentText(text)
                .build();
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(screenOffReceiver);
        super.onDestroy();
    }
}
