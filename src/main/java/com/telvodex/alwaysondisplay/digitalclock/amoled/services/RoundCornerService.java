/*
 * Keeps one black rounded-corner mask on screen for as long as the service lives, running in the
 * foreground so the system keeps it alive. onCreate reads the width once from SharedPrefs, so a
 * new width takes effect only when the service is created again. onDestroy removes the same layout
 * that onCreate added.
 */
package com.telvodex.alwaysondisplay.digitalclock.amoled.services;

import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Toast;

import com.telvodex.alwaysondisplay.digitalclock.amoled.edgeLight.SharedPrefs;
import com.telvodex.alwaysondisplay.digitalclock.amoled.views.ClockService;
import com.telvodex.alwaysondisplay.digitalclock.amoled.views.RoundedCornerLayout;

/**
 * Masks the screen's corners in black, with the stored rounded-corner width as radius, on a
 * full-screen overlay that lets touches through.
 */
public class RoundCornerService extends Service {
    WindowManager windowManager;
    RoundedCornerLayout cornerLayout;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Id 3 keeps this notification separate from ClockService's id 2 when both services run.
        startForeground(3, ClockService.foregroundNotification(this, "Round corners", "round corners are shown."));

        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        cornerLayout = new RoundedCornerLayout(this, new SharedPrefs(this).getRoundedCornerWidth(), Color.BLACK, 255);
        // From API 26, TYPE_APPLICATION_OVERLAY is the only overlay type apps may use; earlier
        // versions use TYPE_SYSTEM_OVERLAY. NOT_TOUCHABLE and NOT_FOCUSABLE pass touches and keys
        // to the windows beneath. The two layout flags let the window reach the screen edges.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // The navigation bar height is added to the display height below when needed. For example,
        // 1920 plus a 126-pixel bar gives 2046.
        params.height = windowManager.getDefaultDisplay().getHeight();
        // As CornerService: without hardware back or home keys the navigation bar is added back.
        int navigationBarId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the dimension does not exist, so the > 0 check skips the
        // addition on such devices.
        if ((!KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK) || !KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME)) && navigationBarId > 0) {
            params.height += getResources().getDimensionPixelSize(navigationBarId);
        }
        params.gravity = Gravity.LEFT | Gravity.TOP;
        // If the add fails, the toast tells the user, and the service keeps running with no
        // window.
        try {
            windowManager.addView(cornerLayout, params);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Permissions required for this feature to work", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {
        // This is guarded because the view was never added if addView failed in onCreate.
        try {
            windowManager.removeViewImmediate(cornerLayout);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
