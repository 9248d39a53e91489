/*
 * After the device finishes booting, restarts the foreground services the user left on. The
 * round-corner service starts when SharedPrefs reports round corners enabled, and the clock
 * service starts when its saved flag is true. Any exception during the checks or starts is caught
 * and printed, so it never leaves the receiver.
 */
package com.telvodex.alwaysondisplay.digitalclock.amoled.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.core.content.ContextCompat;

import com.telvodex.alwaysondisplay.digitalclock.amoled.edgeLight.SharedPrefs;
import com.telvodex.alwaysondisplay.digitalclock.amoled.views.ClockService;

public class BootCompletedIntentReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
                SharedPrefs prefs = new SharedPrefs(context);
                if (prefs.isRoundCornerEnabled()) {
                    Intent i = new Intent(context, RoundCornerService.class);
                    ContextCompat.startForegroundService(context, i);
                }
                // The clock flag is read straight from the DisplaySettings file rather than
                // through SharedPrefs, and a missing key counts as off.
                SharedPreferences pref = context.getSharedPreferences("DisplaySettings", Context.MODE_PRIVATE);
                boolean mainService = pref.getBoolean("mainService", false);
                if (mainService) {
                    Intent intent1 = new Intent(context, ClockService.class);
                    ContextCompat.startForegroundService(context, intent1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
}
