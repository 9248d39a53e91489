/*
 * Shows a window over the lock screen that turns the screen on. Its background colour, clock face,
 * brightness and clock movement come from the DisplaySettings preferences. onCreate picks either a
 * digital face through DigitalClocks.showDigitalClock or an analog dial drawable by number. It
 * then schedules the once-a-minute move, acquires the wake lock and listens for battery changes.
 * onDestroy undoes those three steps in turn. Both the battery receiver and moveClock write to
 * views that onCreate looks up before either of them can run.
 */
package com.telvodex.alwaysondisplay.digitalclock.amoled.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.DigitalClock;
import android.widget.TextView;

import com.telvodex.alwaysondisplay.digitalclock.amoled.ProximityViaPowerManager;
import com.telvodex.alwaysondisplay.digitalclock.amoled.R;
import com.telvodex.alwaysondisplay.digitalclock.amoled.views.AnalogClock;

import java.util.Random;

/**
 * The always-on display that ClockService opens when the screen turns off: the chosen clock, the
 * battery level and the date on the stored background. A tap closes it.
 */
public class AlwaysOnScreen extends Activity {

    SharedPreferences prefs;
    ProximityViaPowerManager proximity;
    View clockBox;
    TextView batteryText;
    Handler handler = new Handler();
    Random random = new Random();

    /**
     * ACTION_BATTERY_CHANGED is sticky, so registering in onCreate delivers the current level at
     * once. That is why batteryText is assigned before the registration. The level is shown as
     * read: 80 becomes "80 %".
     */
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            batteryText.setText(intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) + " %");
        }
    };

    /**
     * Moves the clock to a random place on the screen once a minute.
     */
    private Runnable moveClock = new Runnable() {
        @Override
        public void run() {
            View root = findViewById(R.id.aod_root);
            // Each offset lies within half the free space on either side. With a root 1080 wide
            // and a box 480 wide, the slack is 600 and translationX falls in [-300, 300).
            // Math.max(0, …) gives no movement, rather than an inverted range, when the box is
            // larger than the root.
            clockBox.setTranslationX((random.nextFloat() - 0.5f) * Math.max(0, root.getWidth() - clockBox.getWidth()));
            clockBox.setTranslationY((random.nextFloat() - 0.5f) * Math.max(0, root.getHeight() - clockBox.getHeight()));
            // The runnable reposts itself, so one postDelayed in onCreate starts the cycle, and
            // only removeCallbacks in onDestroy ends it.
            handler.postDelayed(this, 60000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setShowWhenLocked and setTurnScreenOn exist from API 27; the window flags below are
        // added on every version as well.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true);
            setTurnScreenOn(true);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_always_on);
        prefs = getSharedPreferences("DisplaySettings", MODE_PRIVATE);

        View root = findViewById(R.id.aod_root);
        root.setBackgroundColor(prefs.getInt("backColor", Color.BLACK));
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // 1 to 10 are digital faces, 11 to 22 the analog dials clock1 to clock12.
        int clockNumber = prefs.getInt("clockNumber", 1);
        // FONTS has ten entries, so 1 to 10 select a digital face and anything higher selects an
        // analog dial. For example, 4 uses FONTS[3], and 13 loads drawable clock3.
        if (clockNumber <= DigitalClocks.FONTS.length) {
            DigitalClocks.showDigitalClock((DigitalClock) findViewById(R.id.digitalClock), clockNumber);
        } else {
            AnalogClock analogClock = (AnalogClock) findViewById(R.id.mainClock);
            // The number must map to an existing clockN drawable; getIdentifier returns 0
            // otherwise, and getDrawable then throws.
            analogClock.setmDial(getResources().getDrawable(getResources().getIdentifier("clock" + (clockNumber - 10), "drawable", getPackageName())));
            analogClock.setVisibility(View.VISIBLE);
        }

        batteryText = (TextView) findViewById(R.id.battery);
        clockBox = findViewById(R.id.aod_clock_box);

        // The same level to window brightness as MainSettings.setBrightness.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The stored level is divided by 255 to give the window fraction: the default 40 gives
        // about 0.157, and 102 gives 0.4.
        lp.screenBrightness = prefs.getInt("brightness", 40) / 255f;
        getWindow().setAttributes(lp);

        // With changeClockPos off, nothing is scheduled and the clock stays where the layout
        // places it.
        if (prefs.getBoolean("changeClockPos", true)) {
            handler.postDelayed(moveClock, 60000);
        }
        proximity = new ProximityViaPowerManager(this);
        proximity.acquireWakeLock();
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    @Override
    protected void onDestroy() {
        // Unregistering the receiver and removing the callback stop both from touching views of a
        // destroyed activity. release pairs with acquireWakeLock in onCreate.
        unregisterReceiver(batteryReceiver);
        handler.removeCallbacks(moveClock);
        proximity.release();
        super.onDestroy();
    }
}
