/*
 * Robolectric tests that drive the always-on path end to end. A created ClockService turns a
 * screen-off broadcast into an AlwaysOnScreen start. That activity is then built from the same
 * intent and checked for clock, brightness, wake lock, battery text, clock movement and
 * tap-to-close. Other tests feed boot broadcasts to BootCompletedIntentReceiver and render
 * ClockWallpaperService frames into bitmaps. Native graphics mode makes drawn pixels readable.
 * Preferences are written with commit before each action, so the code under test sees them at
 * once.
 */
package com.telvodex.alwaysondisplay.digitalclock.amoled;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.BatteryManager;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.View;
import android.widget.DigitalClock;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.telvodex.alwaysondisplay.digitalclock.amoled.activities.AlwaysOnScreen;
import com.telvodex.alwaysondisplay.digitalclock.amoled.edgeLight.SharedPrefs;
import com.telvodex.alwaysondisplay.digitalclock.amoled.services.BootCompletedIntentReceiver;
import com.telvodex.alwaysondisplay.digitalclock.amoled.services.RoundCornerService;
import com.telvodex.alwaysondisplay.digitalclock.amoled.views.AnalogClock;
import com.telvodex.alwaysondisplay.digitalclock.amoled.views.ClockService;
import com.telvodex.alwaysondisplay.digitalclock.amoled.views.ClockWallpaperService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPowerManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.lang.reflect.Method;

/**
 * The always-on display, the services that start it, and the live wallpaper.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlwaysOnTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("DisplaySettings", Context.MODE_PRIVATE);

    /** What a screen-off opens while ClockService runs. */
    private ActivityController<AlwaysOnScreen> screenOff() {
        // Idling the main looper runs the receiver that the broadcast reaches. The started
        // activity is then taken from the application's queue and built through setup, so onCreate
        // runs with the intent ClockService sent.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(AlwaysOnScreen.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        return Robolectric.buildActivity(AlwaysOnScreen.class, intent).setup();
    }

    @Test
    public void screenOffOpensTheAlwaysOnDisplayWithTheChosenClock() throws Exception {
        // 13 is above the ten digital faces, so dial clock3 is expected; brightness 102 gives 102
        // / 255 = 0.4.
        prefs.edit().putInt("clockNumber", 13).putInt("brightness", 102).commit();
        // The service is created but never started; onCreate alone posts foreground notification 2
        // and registers the receiver.
        ServiceController<ClockService> service = Robolectric.buildService(ClockService.class).create();
        assertEquals(2, shadowOf(service.get()).getLastForegroundNotificationId());

        ActivityController<AlwaysOnScreen> shown = screenOff();
        AlwaysOnScreen analog = shown.get();
        AnalogClock clock = analog.findViewById(R.id.mainClock);
        assertEquals(View.VISIBLE, clock.getVisibility());
        // mDial is private, so reflection reads which resource the dial was made from.
        Field dial = AnalogClock.class.getDeclaredField("mDial");
        dial.setAccessible(true);
        assertEquals(R.drawable.clock3, shadowOf((Drawable) dial.get(clock)).getCreatedFromResId());
        assertEquals(0.4f, analog.getWindow().getAttributes().screenBrightness, 0.001f);
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80));
        // The battery broadcast reaches the activity's receiver only once the looper idles.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("80 %", ((TextView) analog.findViewById(R.id.battery)).getText().toString());
        // changeClockPos is on by default: the clock moves once a minute.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        // Advancing the clock one minute, just above, runs the moveClock post from onCreate. A
        // nonzero Y translation shows the box moved.
        assertNotEquals(0f, analog.findViewById(R.id.aod_clock_box).getTranslationY(), 0f);
        analog.findViewById(R.id.aod_root).performClick();
        assertTrue(analog.isFinishing());
        // Destroying the activity runs onDestroy, which releases the wake lock checked next.
        shown.pause().stop().destroy();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

        // 4 is a digital face, so FONTS[3], lobster, is expected, and the analog view stays
        // hidden.
        prefs.edit().putInt("clockNumber", 4).commit();
        AlwaysOnScreen digital = screenOff().get();
        DigitalClock digitalClock = digital.findViewById(R.id.digitalClock);
        assertEquals(View.VISIBLE, digitalClock.getVisibility());
        assertEquals(View.GONE, digital.findViewById(R.id.mainClock).getVisibility());
        assertEquals(ResourcesCompat.getFont(digital, R.font.lobster), digitalClock.getTypeface());

        // Once the service is destroyed its receiver is gone, so the same broadcast starts no
        // activity.
        service.destroy();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void bootRestartsTheServicesLeftOn() {
        // Round corners and the always-on service are both marked as on before the receiver runs.
        new SharedPrefs(app).setRoundCornerEnabled(true);
        prefs.edit().putBoolean("mainService", true).commit();
        BootCompletedIntentReceiver receiver = new BootCompletedIntentReceiver();
        // USER_PRESENT must start nothing; only BOOT_COMPLETED restarts the services.
        receiver.onReceive(app, new Intent(Intent.ACTION_USER_PRESENT));
        assertNull(shadowOf(app).getNextStartedService());

        receiver.onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Started services are queued in order, so RoundCornerService is expected before
        // ClockService.
        assertEquals(RoundCornerService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(ClockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    /** The wallpaper's frame, drawn by the engine that onCreateEngine gives, on a 200 x 200 canvas. */
    private Bitmap wallpaperFrame() throws Exception {
        WallpaperService.Engine engine = Robolectric.buildService(ClockWallpaperService.class).create().get().onCreateEngine();
        // The engine gets no surface holder, only a 200 x 200 size to lay out against. drawClock
        // is private, so it is reached by reflection.
        engine.onSurfaceChanged(null, 0, 200, 200);
        Bitmap frame = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        Method drawClock = engine.getClass().getDeclaredMethod("drawClock", Canvas.class);
        drawClock.setAccessible(true);
        drawClock.invoke(engine, new Canvas(frame));
        return frame;
    }

    @Test
    public void wallpaperDrawsTheChosenDialOnTheBackground() throws Exception {
        prefs.edit().putInt("backColor", Color.BLUE).putInt("dialColor", Color.GREEN).putString("WallpaperClock", "clock7").commit();
        Bitmap frame = wallpaperFrame();
        // A corner pixel far from the dial shows the background colour.
        assertEquals(Color.BLUE, frame.getPixel(2, 2));
        // The dial is a ring of radius 50 around (100, 80), tinted with the dial colour.
        assertEquals(Color.GREEN, frame.getPixel(100 + 45, 80));

        prefs.edit().putString("WallpaperClock", "no-such-dial").commit();
        // An unknown dial name still yields a green ring, checked 45 pixels above the centre.
        assertEquals(Color.GREEN, wallpaperFrame().getPixel(100, 80 - 45));

        // Over a dial that is opaque throughout, the red second hand still shows.
        prefs.edit().putString("WallpaperClock", "swatch").commit();
        Bitmap face = wallpaperFrame();
        boolean hand = false;
        // Scans the 100 x 100 box around the dial centre (100, 80) for any pure red pixel.
        for (int x = 50; x < 150; x++) {
            for (int y = 30; y < 130; y++) {
                hand |= face.getPixel(x, y) == Color.RED;
            }
        }
        assertTrue(hand);
    }
}
