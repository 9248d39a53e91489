/*
 * Turns a posted notification into an edge-light overlay. readNotification runs an AsyncTask that
 * reads the notification-enabled setting on a background thread. When that setting is on,
 * onPostExecute, back on the main thread, wakes the screen and starts FlashingService or
 * CornerService, chosen by the saved edge-light type. The notification's title and text go with
 * the start as extras.
 */
package com.telvodex.alwaysondisplay.digitalclock.amoled.services;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;

import com.telvodex.alwaysondisplay.digitalclock.amoled.edgeLight.SharedPrefs;

import java.lang.ref.WeakReference;

public class NotiReceiver {


    /**
     * The status argument becomes the task's notificationId; the status extra sent to the service
     * is prefFlag instead.
     */
    public void readNotification(Context context, StatusBarNotification notification, SharedPrefs sharedPrefs, int status){
        Bitmap largeIcon = notification.getNotification().largeIcon;
        BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), largeIcon);
        ReadAllNotification readAllNotification = new ReadAllNotification(notification, context, bitmapDrawable, sharedPrefs, status);
        readAllNotification.execute();

    }

    public static class ReadAllNotification extends AsyncTask<Void, Void, Void> {
        int notificationId;
        SharedPrefs prefs;
        Drawable icon;
        PowerManager.WakeLock wakeLock;
        /**
         * Held weakly so the pending task does not keep the context alive.
         */
        private WeakReference<Context>contextRef;
        StatusBarNotification notification;
        /**
         * Set to 1 when notifications are enabled, else 0. It is written in doInBackground and
         * read in onPostExecute, which AsyncTask runs after it.
         */
        private int prefFlag = 0;

        String title = "";
        String text = "";

        /**
         * Title and text are read here on the caller's thread. A notification without
         * Notification.EXTRA_TEXT gets an empty text.
         */
        public ReadAllNotification(StatusBarNotification notification, Context context, Drawable icon, SharedPrefs prefs, int id) {
            this.contextRef = new WeakReference<>(context);
            this.notification = notification;
            this.icon = icon;
            this.prefs = prefs;
            this.notificationId = id;
            Bundle bundle = notification.getNotification().extras;
            // getString gives null when the notification has no title, and that null is sent on as
            // pName.
            title = bundle.getString(Notification.EXTRA_TITLE);
            text = bundle.getCharSequence(Notification.EXTRA_TEXT, "").toString();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The preference is read on the task's background thread, keeping it off the main
            // thread.
            prefFlag = prefs.isNotificationEnabled() ? 1 : 0;
            return null;
        }


        /**
         * The wake lock is acquired with a timeout of cornerTime ms, so it releases itself when
         * the edge light's time ends, and ACQUIRE_CAUSES_WAKEUP turns the screen on. Type 1 starts
         * FlashingService and type 2 starts CornerService. Any other type starts nothing, but the
         * wake lock is still taken.
         */
        public void launchOverlay(Context context) {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, context.getPackageName());
            wakeLock.acquire(prefs.getCornerTime());
            if (prefs.getEdgeLightType() == 1) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // On M and later, the service starts only with the draw-over-apps permission
                    // and nothing happens without it; below M no check is made.
                    if (Settings.canDrawOverlays(context)) {
                        Intent intent = new Intent(context, FlashingService.class);
                        intent.putExtra("pName", title);
                        intent.putExtra("message", text);
                        // prefFlag is always 1 here because onPostExecute only calls this then. No
                        // callTrue extra is sent, so the service uses its default flag of 2 and
                        // stops itself after its timed run.
                        intent.putExtra("status", prefFlag);
                        intent.putExtra("notifi", true);
                        // From O on, an app in the background must use startForegroundService,
                        // because a plain startService can be refused.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                            context.startService(intent);
                        } else {
                            context.startForegroundService(intent);
                        }
                    }
                } else {
                    Intent intent = new Intent(context, FlashingService.class);
                    intent.putExtra("pName", title);
                    intent.putExtra("message", text);
                    intent.putExtra("status", prefFlag);
                    intent.putExtra("notifi", true);
                    context.startService(intent);
                }
            } else if (prefs.getEdgeLightType() == 2) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Settings.canDrawOverlays(context)) {
                        Intent intent = new Intent(context, CornerService.class);
                        intent.putExtra("pName", title);
                        intent.putExtra("message", text);
                        intent.putExtra("status", prefFlag);
                        intent.putExtra("notifi", true);
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                            context.startService(intent);
                        } else {
                            context.startForegroundService(intent);
                        }
                    }
                } else {
                    Intent intent = new Intent(context, CornerService.class);
                    intent.putExtra("pName", title);
                    intent.putExtra("message", text);
                    intent.putExtra("status", prefFlag);
                    intent.putExtra("notifi", true);
                    context.startService(intent);
                }
            }

        }


        @Override
        protected void onPostExecute(Void params) {
            // With notifications disabled, the task ends here without waking the screen or
            // starting any service.
            if (prefFlag==1){
                launchOverlay(contextRef.get());
            }
            super.onPostExecute(params);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

    }

}
