/*
 * Shows a full-screen overlay that input passes through, whose rounded border switches to a random
 * color many times a second, with an optional card showing a notification's title and text. Each
 * start command builds and adds a fresh window through showOverlay, which starts a Timer. The
 * timer thread picks the colors and posts each stroke update to the main-thread handler. With the
 * default call flag of 2, delayHandler hides the view after cornerTime ms and stops the service
 * 2000 ms later, and a newer start clears both so the latest one decides. onDestroy cancels the
 * timer and callbacks and removes the window.
 */
package com.telvodex.alwaysondisplay.digitalclock.amoled.services;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Telephony;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.core.app.NotificationCompat;

import com.telvodex.alwaysondisplay.digitalclock.amoled.R;
import com.telvodex.alwaysondisplay.digitalclock.amoled.edgeLight.SharedPrefs;
import com.telvodex.alwaysondisplay.digitalclock.amoled.views.EasyAchView;
import com.telvodex.alwaysondisplay.digitalclock.amoled.views.RoundedCornerLayout;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class FlashingService extends Service {
    GradientDrawable drawableMain;
    private WindowManager windowManager;
    Context mContext;
    Random random;
    /**
     * Built on the main thread in onCreate; it runs the color updates that the timer thread posts.
     */
    Handler handler;
    private LinearLayout mainLayout;
    Resources resources;
    /**
     * Holds only the hide and stop runnables, so clearing it leaves the flashing itself alone.
     */
    Handler delayHandler;
    Timer timer;
    SharedPrefs prefs;
    /**
     * Only the newest posted color update is kept here; it is the one the hide and onDestroy
     * remove.
     */
    Runnable flashRunnable;
    Runnable hideRunnable;
    int status;
    RoundedCornerLayout cornerLayout;
    /**
     * Read from prefs on each showOverlay and used for both the stroke and the corner layout.
     */
    float cornerRadius;
    View view;

    private WindowManager.LayoutParams layoutParams;
    /**
     * The three channels are written on the timer thread and read when the posted runnable runs on
     * the main thread, so that runnable paints whatever values are current by then.
     */
    int red;
    int green;
    int blue;
    String title = "";
    String message = "";
    private boolean show = false;
    private EasyAchView achievementView;
    /**
     * Comes from the callTrue extra, which defaults to 2. Only 2 schedules the hide and the stop.
     */
    int callFlag = 2;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        // From O on, a foreground-started service must call startForeground promptly, and this
        // same notification is posted again in each onStartCommand.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = "channel-01";
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Channel Name", NotificationManager.IMPORTANCE_NONE);
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
            Notification notification = new NotificationCompat.Builder(getApplicationContext(), CHANNEL_ID)
                    .setSmallIcon(R.drawable.clock)
                    .setOngoing(true)
                    .setContentTitle("Edge light")
                    .setContentText("edge light is running.")
                    .build();

            startForeground(1, notification);
        }

        // No window is made here; showOverlay runs once per start command.
        random = new Random();
        handler = new Handler();
        delayHandler = new Handler();
        mContext = this;
        prefs = new SharedPrefs(this);
        // This first timer is cancelled and replaced in startFlashing before it ever gets a task.
        timer = new Timer();
        resources = getResources();

        super.onCreate();

    }

    /**
     * Passes work from the timer thread to the main-thread handler, since Android views may only
     * be touched on the thread that created them.
     */
    private void postToHandler(Runnable runnable) {
        this.handler.post(runnable);
    }

    /**
     * It does not clear delayHandler itself; startFlashing does that first, so only one stop is
     * pending. Example: with a cornerTime of 5000, the view hides at 5000 ms and the service stops
     * at 7000 ms.
     */
    private void scheduleStop() {
        try {
            delayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //stop service
                    stopSelf();
                    status = 0;
                }
            }, prefs.getCornerTime() + 2000);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startFlashing() {
        long speed = prefs.getCornerSpeed();
        // Example: a speed of 5000 gives the first tick after 500 ms and a new color every 50 ms.
        // Any speed of 100 or less uses a 1000 ms period, with the first tick after speed / 10 ms.
        long delay = speed > 100 ? speed / 100 : 1000;
        // A timer cancelled by an earlier hide takes no new task, so each start gets its own.
        timer.cancel();
        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // nextInt(256) spans each channel's full 0–255 range, and alpha is fixed at 255
                // below.
                red = random.nextInt(256);
                green = random.nextInt(256);
                blue = random.nextInt(256);
                flashRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // Width is read from prefs on every tick, so a changed setting shows at
                        // once. Example: a saved width of 40 gives a 12 px stroke.
                        int uiThickness = prefs.getCornerWidth() - 28;
                        drawableMain.setStroke(uiThickness, Color.argb(255, red, green, blue));
                        drawableMain.setCornerRadius(cornerRadius);
                    }
                };
                postToHandler(flashRunnable);

            }
        }, speed / 10, delay);
        Log.d("sharedPrefHelper", "counter_timer:          " + callFlag);
        // The hide and stop of an earlier start must not cut this one short.
        delayHandler.removeCallbacksAndMessages(null);
        // With any other callFlag, the border keeps flashing until the service is destroyed.
        if (callFlag == 2) {
            hideRunnable = new Runnable() {
                @Override
                public void run() {
                    // Drops the newest pending color update, stops the timer and hides the view;
                    // the window itself stays attached until onDestroy.
                    handler.removeCallbacks(flashRunnable);
                    timer.cancel();
                    view.setVisibility(View.GONE);
                }
            };
            delayHandler.postDelayed(hideRunnable, prefs.getCornerTime());
            scheduleStop();
        }
    }

    /**
     * Looks up the platform dimen navigation_bar_height and returns 0 px when the system defines
     * none.
     */
    private int getNavbarHeight() {
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * Builds this start's window: it drops the previous one, inflates a new layout, starts the
     * flashing and adds the window. A failure while building is only printed, and the add is still
     * tried.
     */
    private void showOverlay() {
        cornerRadius = prefs.getCornerRadius();
        try {
            KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
            if (keyguardManager.inKeyguardRestrictedInputMode()) {
                handleKeyguard(this);
            }
            windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            // Each start command adds its own window, so the one from the start before goes.
            if (view != null && view.isAttachedToWindow()) {
                windowManager.removeViewImmediate(view);
            }
            view = layoutInflater.inflate(R.layout.main_screen_ll_layout, null);
            mainLayout = view.findViewById(R.id.rel_main);
            // The stroke shape is the drawable_edge layer of the layout's background layer list.
            drawableMain = (GradientDrawable) ((LayerDrawable) mainLayout.getBackground()).findDrawableByLayerId(R.id.drawable_edge);
            // The corner layout has its own try, so a failure there doesn't stop the flashing or
            // the window.
            try {
                cornerLayout = view.findViewById(R.id.corner_layout2);
                cornerLayout.setOpacity(250);
                cornerLayout.setColor(getResources().getColor(R.color.black));
                cornerLayout.setCornerRadius(cornerRadius);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mainLayout.setVisibility(View.VISIBLE);
            startFlashing();
            // These flags leave out TURN_SCREEN_ON and KEEP_SCREEN_ON. The screen is woken by the
            // timed wake lock that NotiReceiver takes before starting this service.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                layoutParams = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_FULLSCREEN
                                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        PixelFormat.TRANSLUCENT);
            } else {
                layoutParams = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN
                                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        PixelFormat.TRANSLUCENT);
            }
            layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            // Adds the navigation bar height, as in CornerService, so the border reaches the
            // bottom edge.
            if (isNavigationBarAvailable()) {
                layoutParams.height = windowManager.getDefaultDisplay().getHeight() + getNavbarHeight();
            } else {
                layoutParams.height = windowManager.getDefaultDisplay().getHeight();
            }
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
            layoutParams.x = 0;
            layoutParams.y = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A failed add is only printed; the timer and the scheduled hide and stop keep running.
        try {
            windowManager.addView(view, layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleKeyguard(Context context) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = "channel-01";
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Channel Name", NotificationManager.IMPORTANCE_NONE);
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
            Notification notification = new NotificationCompat.Builder(getApplicationContext(), CHANNEL_ID)
                    .setSmallIcon(R.drawable.clock)
                    .setOngoing(true)
                    .setContentTitle("Edge light")
                    .setContentText("edge light is running.")
                    .build();

            startForeground(1, notification);
        }
        // All extras are read whenever an intent arrives, so missing ones reset to their defaults:
        // status 1, callFlag 2, show false, and null title and message.
        if (intent != null) {
            this.title = intent.getStringExtra("pName");
            this.message = intent.getStringExtra("message");
            this.status = intent.getIntExtra("status", 1);
            this.callFlag = intent.getIntExtra("callTrue", 2);
            this.show = intent.getBooleanExtra("notifi", false);
        }

        Drawable drawable = null;
        try {

            // The card icon is the default SMS app's icon. If the lookup throws, drawable stays
            // null and is passed on.
            String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(getApplicationContext());
            drawable = getPackageManager().getApplicationIcon(defaultSmsPackageName);


        } catch (Exception e) {
            e.printStackTrace();
        }
        // showOverlay must come before showAchievement, because the card is looked up in the view
        // that showOverlay inflates.
        showOverlay();
        try {
            if (show) {
                showAchievement(view, drawable, this.title, this.message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return super.onStartCommand(intent, flags, startId);
    }


    /**
     * Skips quietly when the layout has no achievementView. Otherwise it shows the card with a
     * 2000 ms auto-dismiss, and a tap dismisses it early; any error from the card is printed.
     */
    private void showAchievement(View view, Drawable drawable, String title, String message) {
        achievementView = view.findViewById(R.id.achievementView);
        Log.i(EventBus.TAG, "showCustomPopupMenu: outside");
        if (achievementView != null) {
            Log.i(EventBus.TAG, "showCustomPopupMenu: inside");
            try {
                achievementView.setVisibility(View.VISIBLE);
                achievementView.bringToFront();
                achievementView.setTitle(title).setMessage(message).setCardColor(Color.WHITE).setTextColor(Color.BLACK).setIcon(drawable).setDismissDelay(2000).setAchievementClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        achievementView.dismissIfShown();
                    }
                }).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Stops the flashing before removing the window by dropping the newest color update and the
     * pending hide and cancelling the timer. removeViewImmediate throws when the view isn't
     * attached, such as after a failed add; the catch logs this, and super.onDestroy still runs.
     */
    @Override
    public void onDestroy() {
        Log.d("windoweViewImmediate", "onDestroy:         ");
        try {
            if (handler != null) {
                handler.removeCallbacks(flashRunnable);
            }
            if (delayHandler != null) {
                delayHandler.removeCallbacks(hideRunnable);
            }
            if (timer != null) {
                timer.cancel();
            }
            if (view != null) {
                view.setVisibility(View.GONE);
            }
            if (windowManager != null) {
                windowManager.removeViewImmediate(view);
                windowManager = null;
            }
        } catch (Exception e) {
            Log.d("ExceptionException", "onDestroy:         " + e.getMessage());
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Treats a navigation bar as present when the device lacks a hardware Back or Home key.
     */
    public boolean isNavigationBarAvailable() {
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        boolean hasHomeKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);
        return !hasBackKey || !hasHomeKey;
    }
}
