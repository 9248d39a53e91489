/*
 * Shows a full-screen overlay that input passes through, drawing a shimmering rounded border
 * around the screen edges and, on request, a card with a notification's title and text. The
 * overlay is inflated and added once in onCreate. Each start command then reads the intent extras,
 * shows the card if asked and, for the default call flag of 2, restarts a timer that stops the
 * service cornerTime + 2000 ms later. Border colors, speed, opacity, radius and width come from
 * SharedPrefs. Sticky MessageModel events from EventBus rebuild the shimmer live, and onDestroy
 * removes the window.
 */
package com.telvodex.alwaysondisplay.digitalclock.amoled.services;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Canvas;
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
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.core.app.NotificationCompat;

import com.facebook.shimmer.Shimmer;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.telvodex.alwaysondisplay.digitalclock.amoled.R;
import com.telvodex.alwaysondisplay.digitalclock.amoled.edgeLight.MessageModel;
import com.telvodex.alwaysondisplay.digitalclock.amoled.edgeLight.SharedPrefs;
import com.telvodex.alwaysondisplay.digitalclock.amoled.views.EasyAchView;
import com.telvodex.alwaysondisplay.digitalclock.amoled.views.RoundedCornerLayout;

import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Keep
public class CornerService extends Service {
    Context mContext;
    Random random;
    Resources resources;
    Handler handler;
    SharedPrefs sharedPrefs;
    GradientDrawable drawableMain;
    ShimmerFrameLayout container;
    Canvas canvas;
    /**
     * Set from the status extra and reset to 0 when the delayed stop fires; a start whose intent
     * has extras but no status key keeps the current value.
     */
    int status;
    String title = "";
    String message = "";
    /**
     * Comes from the callTrue extra, which defaults to 2. With 2, each start schedules the timed
     * stop; any other value leaves the overlay up until the service is destroyed.
     */
    int callFlag = 2;
    /**
     * Taken from the notifi extra; only true makes a start show the card.
     */
    private boolean show = false;
    WindowManager.LayoutParams params;
    /**
     * Replaced by a new builder in setShimmerViews and in every onMessageEvent, so no setting from
     * an earlier event carries over into the next Shimmer.
     */
    Shimmer.ColorHighlightBuilder colorShimmer;
    EasyAchView achievementView;
    View view;
    WindowManager windowManager;

    /**
     * Binding is refused; the service is only ever started.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {

        // From O on, a service started with startForegroundService must call startForeground
        // promptly, so the channel and ongoing notification are made here and again in
        // onStartCommand. Creating a channel with an existing ID does not add a second one.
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

        random = new Random();
        // Built in onCreate on the main thread, so the delayed stop runs on the main looper.
        handler = new Handler();
        canvas = new Canvas();
        mContext = this;
        resources = getResources();
        sharedPrefs = new SharedPrefs(this);
        showOverlay();
        // Registration must come after showOverlay. The subscriber is sticky, so registering
        // delivers the last MessageModel at once, and onMessageEvent needs container and
        // drawableMain already set.
        EventBus.getDefault().register(this);
        super.onCreate();

    }

    /**
     * Stops the service cornerTime + 2000 ms after the call, e.g. 5000 gives 7000 ms. Each call
     * replaces the delay of the call before, so the service runs its full time after the last.
     */
    private void scheduleStop() {

        try {
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //Stop service once it finishes its task
                    stopSelf();
                    status = 0;
                }
            }, sharedPrefs.getCornerTime() + 2000);

        } catch (Exception e) {

            e.printStackTrace();
        }


    }

    /**
     * Walks the running services the system reports and returns true when one has this class's
     * name.
     */
    private boolean isMyServiceRunning() {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (CornerService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Looks up the platform dimen navigation_bar_height by name. When the system defines none,
     * getIdentifier returns 0 and the height counts as 0 px.
     */
    private int getNavbarHeight() {
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * Applies the saved edge settings to the views that showOverlay found, so container,
     * drawableMain and view must be set before this runs. The corner speed becomes the shimmer
     * duration in ms.
     */
    private void setShimmerViews() {
        int color = sharedPrefs.getCornerColor1();
        long cornerSpeed = sharedPrefs.getCornerSpeed();
        float uiRadius = sharedPrefs.getCornerRadius();
        // Example: a saved width of 35 gives a 10 px stroke.
        int uiThickness = sharedPrefs.getCornerWidth() - 25;
        float uiOpacity = sharedPrefs.getCornerOpacity() / 100;
        // With gradient on, the base is transparent, so only the highlight color is seen as the
        // shimmer moves. Otherwise the second saved color forms the base.
        int color2 = sharedPrefs.isGradientEnabled() ? getResources().getColor(R.color.transparent) : sharedPrefs.getCornerColor2();

        colorShimmer = new Shimmer.ColorHighlightBuilder();
        colorShimmer.setHighlightColor(color);//variable=flashing color
        colorShimmer.setBaseColor(color2);
        // Base and highlight share one alpha, so the opacity setting fades the whole border
        // evenly.
        colorShimmer.setBaseAlpha(uiOpacity);//variable=opacity
        colorShimmer.setHighlightAlpha(uiOpacity);
        colorShimmer.setDuration(cornerSpeed);
        container.setShimmer(colorShimmer.build());

        drawableMain.setCornerRadius(uiRadius);//radius
        // The stroke uses the same first color as the shimmer highlight.
        drawableMain.setStroke(uiThickness, color);

        // The corner layout is filled black at opacity 250 and gets the same radius as the stroke.
        RoundedCornerLayout cornerLayout = view.findViewById(R.id.corner_layout);
        cornerLayout.setColor(getResources().getColor(R.color.black));
        cornerLayout.setCornerRadius(uiRadius);
        cornerLayout.setOpacity(250);
    }

    /**
     * Inflates the edge layout and takes the stroke shape from its background layer list by layer
     * id. It then sizes a window over the whole display and adds it. A failure while building the
     * params is only printed, and the add below is still tried.
     */
    private void showOverlay() {

        try {
            windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(R.layout.layout_edge_galaxy, null);
            View mainLayout = view.findViewById(R.id.relMainGalaxy);
            drawableMain = (GradientDrawable) ((LayerDrawable) mainLayout.getBackground()).findDrawableByLayerId(R.id.gradientDrawble2);
            container = view.findViewById(R.id.shimmer_view_container);
            container.setVisibility(View.VISIBLE);
            setShimmerViews();

            // From O on, apps may only use TYPE_APPLICATION_OVERLAY for such windows, so earlier
            // releases use TYPE_SYSTEM_OVERLAY, which also carries FLAG_DISMISS_KEYGUARD.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // NOT_TOUCHABLE and NOT_FOCUSABLE let touches and keys reach the apps beneath.
                // SHOW_WHEN_LOCKED, TURN_SCREEN_ON and KEEP_SCREEN_ON keep the border on the lock
                // screen with the display lit.
                params = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                                | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        , PixelFormat.TRANSLUCENT);

            } else {
                params = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
                        WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_FULLSCREEN
                                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        , PixelFormat.TRANSLUCENT);
            }

            params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            // The reported display height can leave out the navigation bar, so its height is added
            // to let the border reach the bottom edge. Example: 2160 px plus a 126 px bar gives
            // 2286 px.
            if (isNavigationBarAvailable()) {
                params.height = windowManager.getDefaultDisplay().getHeight() + getNavbarHeight();
            } else {
                params.height = windowManager.getDefaultDisplay().getHeight();
            }

            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            // Top-left gravity with x and y at 0 pins the window to the screen's origin.
            params.gravity = Gravity.LEFT | Gravity.TOP;
            params.x = 0;
            params.y = 0;

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The add has its own try, so a failure such as a missing draw-over-apps permission shows
        // a toast instead of ending onCreate. The service still registers for events and keeps
        // running.
        try {
            windowManager.addView(view, params);

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Permissions required for this feature to work", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Rebuilds the shimmer from the saved prefs, letting each non-zero MessageModel field override
     * its setting. A value of 0 always means "keep the saved value", so a color of 0 can't be sent
     * as an override. Example: a duration of 80 makes both alphas 0.8f.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageModel messageModel) {
        SharedPrefs prefs = new SharedPrefs(this);
        int color = prefs.getCornerColor1();
        int color2 = prefs.getCornerColor2();
        long speed = prefs.getCornerSpeed();
        float uiOpacity = prefs.getCornerOpacity() / 100;
        // EdgeFragment's opacity bar sends its value as duration, its radius bar as thickness.
        if (messageModel.getDuration() != 0) {
            uiOpacity = (messageModel.getDuration() * 1.0f) / 100;
        }
        if (messageModel.getColor() != 0) {
            color = messageModel.getColor();
        }
        // Gradient mode wins over any style color sent in the event.
        if (prefs.isGradientEnabled()) {
            color2 = getResources().getColor(R.color.transparent);
        } else if (messageModel.getStyle() != 0) {
            color2 = messageModel.getStyle();
        }

        colorShimmer = new Shimmer.ColorHighlightBuilder();
        colorShimmer.setHighlightColor(color);//variable=flashing color
        colorShimmer.setBaseColor(color2);
        // When the resulting opacity is 0, both alphas stay at the new builder's defaults.
        if (uiOpacity != 0) {
            colorShimmer.setBaseAlpha(uiOpacity);//variable=opacity
            colorShimmer.setHighlightAlpha(uiOpacity);
        }
        colorShimmer.setDuration(speed);
        container.setShimmer(colorShimmer.build());

        // The stroke width set in setShimmerViews is left as it is; only the corner radius
        // changes, and only when the thickness field is non-zero.
        if (messageModel.getThickness() != 0) {
            drawableMain.setCornerRadius(messageModel.getRadius());
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // The same foreground notification as in onCreate, which is needed again for each
        // startForegroundService call.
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

        // Extras are read only when the intent has a bundle. A start without one, or a restart
        // with a null intent, keeps the previous title, message, status, callFlag and show.
        if (intent != null) {
            if (intent.getExtras() != null) {
                // getStringExtra gives null for a missing key, so title or message can become
                // null.
                this.title = intent.getStringExtra("pName");
                this.message = intent.getStringExtra("message");
                this.status = intent.getIntExtra("status", this.status);
                this.callFlag = intent.getIntExtra("callTrue", 2);
                this.show = intent.getBooleanExtra("notifi", false);
            }
        }
        Drawable drawable = null;
        try {
            // The card icon is the default SMS app's icon. If the lookup throws, drawable stays
            // null and is passed to the card as is.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(getApplicationContext());
                drawable = getPackageManager().getApplicationIcon(defaultSmsPackageName);
            } else {
                drawable = getResources().getDrawable(R.drawable.icon_main);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The card lives in the overlay view made in onCreate. A failure here is only printed,
            // so the stop below is still scheduled.
            if (show) {
                showAchievement(view, drawable, this.title, this.message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.d("calLFlFASG", "counter_timer:          " + this.callFlag);
        // With any other flag no stop is scheduled, and the overlay stays until the service is
        // destroyed.
        if (this.callFlag == 2) {
            scheduleStop();
        }

        // Service's default result is START_STICKY for current targets, so after a kill the system
        // may restart the service with a null intent, which the check above allows for.
        return super.onStartCommand(intent, flags, startId);

    }

    /**
     * First closes system dialogs such as the notification shade so they don't cover the card. It
     * then shows the card inside the overlay view, where it dismisses itself after 2000 ms or on a
     * tap; bringToFront lifts it above the shimmer.
     */
    private void showAchievement(View view, Drawable drawable, String title, String message) {
        this.mContext.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

        achievementView = view.findViewById(R.id.achievementView);
        achievementView.setVisibility(View.VISIBLE);
        achievementView.bringToFront();
        achievementView.setTitle(title).setMessage(message).setCardColor(Color.WHITE).setTextColor(Color.BLACK).setIcon(drawable).setDismissDelay(2000).setAchievementClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                achievementView.dismissIfShown();
            }
        }).show();
    }

    /**
     * Undoes onCreate by unregistering from EventBus, then hiding and removing the window.
     * windowManager is set to null so the removal runs only once, and removal errors, such as a
     * view that was never added, are swallowed.
     */
    @Override
    public void onDestroy() {

        try {
            if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (view != null) {
                view.setVisibility(View.GONE);
            }
            if (windowManager != null && view != null) {
                windowManager.removeViewImmediate(view);
                windowManager = null;
            }
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    /**
     * Treats a navigation bar as present when the device lacks a hardware Back or Home key; a
     * device with both keys counts as having none.
     */
    public boolean isNavigationBarAvailable() {
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        boolean hasHomeKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);
        return !hasBackKey || !hasHomeKey;
    }
}
