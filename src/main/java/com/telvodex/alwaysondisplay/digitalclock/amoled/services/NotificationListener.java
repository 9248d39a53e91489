package com.telvodex.alwaysondisplay.digitalclock.amoled.services;

import android.app.Notification;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.telvodex.alwaysondisplay.digitalclock.amoled.edgeLight.SharedPrefs;

/**
 * Hands each posted notification to NotiReceiver, which lights the edge when that is enabled.
 */
public class NotificationListener extends NotificationListenerService {

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        // This app's own services post notifications and would restart themselves; NotiReceiver
        // needs the text.
        if (getPackageName().equals(sbn.getPackageName()) || sbn.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT) == null) {
            return;
        }
        new NotiReceiver().readNotification(this, sbn, new SharedPrefs(this), sbn.getId());
    }
}
