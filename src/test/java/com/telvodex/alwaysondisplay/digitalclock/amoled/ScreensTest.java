/*
 * Drives each screen through Robolectric as a user would. Each test builds an activity through its
 * full start-up, clicks views and drains the main looper so that posted work finishes. It then
 * checks what the screen left behind: the next started activity or service, the latest toast or
 * dialog, and the values stored in the "DisplaySettings" preferences. The small helpers keep that
 * sequence short, and the shared preferences field reads the same file the screens write.
 */
package com.telvodex.alwaysondisplay.digitalclock.amoled;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.DigitalClock;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.telvodex.alwaysondisplay.digitalclock.amoled.activities.AnalogClockList;
import com.telvodex.alwaysondisplay.digitalclock.amoled.activities.AnalogClocks;
import com.telvodex.alwaysondisplay.digitalclock.amoled.activities.ConsentActivity;
import com.telvodex.alwaysondisplay.digitalclock.amoled.activities.DigitalCLockList;
import com.telvodex.alwaysondisplay.digitalclock.amoled.activities.DigitalClocks;
import com.telvodex.alwaysondisplay.digitalclock.amoled.activities.MainActivity;
import com.telvodex.alwaysondisplay.digitalclock.amoled.activities.MainSettings;
import com.telvodex.alwaysondisplay.digitalclock.amoled.activities.Splash;
import com.telvodex.alwaysondisplay.digitalclock.amoled.activities.WallpaperActivity;
import com.telvodex.alwaysondisplay.digitalclock.amoled.edgeLight.SharedPrefs;
import com.telvodex.alwaysondisplay.digitalclock.amoled.views.ClockService;
import com.telvodex.alwaysondisplay.digitalclock.amoled.views.ClockWallpaperService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The screens of the app, each driven as a user would from its own launch.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Reads the same preference file the screens write, so each test checks stored choices here
     * and can also seed them before opening a screen.
     */
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("DisplaySettings", Context.MODE_PRIVATE);

    /**
     * setup() runs create, start, post-create, resume and makes the window visible, so views and
     * listeners exist before any click.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    /**
     * getNextStartedActivity removes the intent from the shadow's queue, so each call consumes one
     * start; if nothing was started the returned null fails on getComponent.
     */
    private static Intent started(Activity activity, Class<?> screen) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * idle() runs whatever the click posted to the main thread, so toasts, dialogs and starts
     * exist before the assertions.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pressPositive(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * An explicit intent with the "clockNumber" extra, as the list screens send when a dial is
     * tapped.
     */
    private static Intent withClock(Class<?> screen, int clockNumber) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("clockNumber", clockNumber);
    }

    @Test
    public void consentGatesTheAppOnThePrivacyPolicy() {
        ConsentActivity consent = open(ConsentActivity.class);
        // The checkbox is still unticked here, so pressing start only shows the toast and starts
        // nothing.
        click(consent, R.id.btn_start);
        assertEquals("Please Accept privacy policy first .", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(consent).getNextStartedActivity());

        click(consent, R.id.checkbox);
        click(consent, R.id.btn_start);
        // Ticking and starting stores the consent flag before moving on to Splash.
        assertTrue(new SharedPrefs(consent).isPrivacyView());
        started(consent, Splash.class);
        assertTrue(consent.isFinishing());

        // With the flag stored, a fresh launch goes straight to Splash and finishes without any
        // click.
        ConsentActivity later = open(ConsentActivity.class);
        started(later, Splash.class);
        assertTrue(later.isFinishing());
    }

    @Test
    public void splashShowsStartWhenTheBarFillsAndOpensTheHomeScreen() throws Exception {
        ActivityController<Splash> controller = Robolectric.buildActivity(Splash.class).setup();
        Splash splash = controller.get();
        View start = splash.findViewById(R.id.startButton);
        NumberProgressBar bar = splash.findViewById(R.id.numberbar1);
        // The button appears only when the bar is full: if the max were 100, the bar goes from 98
        // to 99 with the button still hidden, then to 100 and the button shows.
        bar.setProgress(bar.getMax() - 2);
        bar.incrementProgressBy(1);
        assertEquals(View.GONE, start.getVisibility());
        bar.incrementProgressBy(1);
        assertEquals(View.VISIBLE, start.getVisibility());

        click(splash, R.id.startButton);
        started(splash, MainActivity.class);
        assertTrue(splash.isFinishing());

        // Once the splash is gone, its timer no longer fills the bar.
        controller.destroy();
        // Real sleeps give any timer thread time to post updates, and idle() runs what it posted.
        // Resetting to 0 and waiting again checks that nothing raises the bar after destroy.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        bar.setProgress(0);
        Thread.sleep(400);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, bar.getProgress());
    }

    @Test
    public void homeScreenReachesEveryJob() {
        MainActivity main = open(MainActivity.class);
        // Opening the home screen first starts the overlay-permission request for this package,
        // whose data is "package:" plus the package name. This intent must be consumed before the
        // button checks read the queue.
        Intent overlay = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.getAction());
        assertEquals("package:" + main.getPackageName(), overlay.getDataString());

        click(main, R.id.btn_digital);
        started(main, DigitalCLockList.class);
        click(main, R.id.btn_analog);
        started(main, AnalogClockList.class);
        click(main, R.id.btn_wallpaper);
        started(main, WallpaperActivity.class);
        // The settings entry sits in the options menu, not on a button, so the shadow clicks the
        // menu item.
        shadowOf(main).clickMenuItem(R.id.action_settings);
        started(main, MainSettings.class);

        // Both pages of the pager: the edge-light and the round-corner controls.
        assertNotNull(main.findViewById(R.id.galaxy_radio));
        assertNotNull(main.findViewById(R.id.swith_enable));
    }

    @Test
    public void analogListOpensTheChosenDial() {
        AnalogClockList list = open(AnalogClockList.class);
        click(list, R.id.clock3);
        assertEquals(3, started(list, AnalogClocks.class).getIntExtra("clockNumber", 0));
    }

    @Test
    public void analogClocksAppliesTheDialAndAsksToTurnTheDisplayOn() {
        // withClock passes dial 3, the same extra the list sends.
        AnalogClocks clocks = open(AnalogClocks.class, withClock(AnalogClocks.class, 3));
        click(clocks, R.id.apply);
        // The stored number differs from the dial number: dial 3 is expected to be saved as 13.
        assertEquals(13, prefs.getInt("clockNumber", 0));
        // No "mainService" flag is stored yet, so applying asks through a dialog whose positive
        // button opens the settings screen.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        pressPositive(dialog);
        started(clocks, MainSettings.class);

        // With the service flag on and no extras, apply keeps the stored 17, shows a toast instead
        // of the dialog, and cancel closes the screen.
        prefs.edit().putBoolean("mainService", true).putInt("clockNumber", 17).commit();
        AnalogClocks noExtras = open(AnalogClocks.class);
        click(noExtras, R.id.apply);
        assertEquals(17, prefs.getInt("clockNumber", 0));
        assertEquals("Clock is Selected .", ShadowToast.getTextOfLatestToast());
        click(noExtras, R.id.cancel);
        assertTrue(noExtras.isFinishing());
    }

    @Test
    public void digitalListShowsTheDialColorAndOpensTheChosenClock() {
        // Every one of the ten faces in the list must take the stored dial colour.
        prefs.edit().putInt("dialColor", Color.RED).commit();
        DigitalCLockList list = open(DigitalCLockList.class);
        for (int id : new int[]{R.id.firstDigital, R.id.secDigital, R.id.thirdDigital, R.id.forthDigital, R.id.digitalClock5,
                R.id.digitalClock6, R.id.digitalClock7, R.id.digitalClock8, R.id.digitalClock9, R.id.digitalClock10}) {
            assertEquals(Color.RED, ((TextView) list.findViewById(id)).getCurrentTextColor());
        }
        click(list, R.id.digitalClock5);
        assertEquals(5, started(list, DigitalClocks.class).getIntExtra("clockNumber", 0));
    }

    @Test
    public void digitalClocksShowsTheFaceInItsFontAndAppliesIt() {
        DigitalCLockList list = open(DigitalCLockList.class);
        click(list, R.id.forthDigital);
        // Opening DigitalClocks with the very intent the list started carries the chosen number
        // over unchanged.
        DigitalClocks clocks = open(DigitalClocks.class, started(list, DigitalClocks.class));
        DigitalClock clock = clocks.findViewById(R.id.digitalClock);
        assertEquals(View.VISIBLE, clock.getVisibility());
        // Face 4 uses the DigitalClock view in the lobster font, and the other clock view is
        // hidden.
        assertEquals(View.GONE, clocks.findViewById(R.id.mainClock).getVisibility());
        assertEquals(ResourcesCompat.getFont(clocks, R.font.lobster), clock.getTypeface());

        click(clocks, R.id.apply);
        // Digital faces are stored by their own number, unlike the analog offset above.
        assertEquals(4, prefs.getInt("clockNumber", 0));
    }

    @Test
    public void wallpaperChoiceIsStoredAndThePickerOpens() {
        WallpaperActivity wallpaper = open(WallpaperActivity.class);
        click(wallpaper, R.id.clock7);
        // The tapped view's id name is what gets stored, as a string.
        assertEquals("clock7", prefs.getString("WallpaperClock", null));
        // The picker is asked to preselect this app's live wallpaper service.
        Intent picker = shadowOf(wallpaper).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, picker.getAction());
        assertEquals(new ComponentName(wallpaper, ClockWallpaperService.class),
                picker.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));

        // Choosing with a view that is not a clock, here the toolbar, stores nothing after the
        // clear, but the picker still opens.
        prefs.edit().clear().commit();
        wallpaper.ClockChoosed(wallpaper.findViewById(R.id.toolbar));
        assertFalse(prefs.contains("WallpaperClock"));
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, shadowOf(wallpaper).getNextStartedActivity().getAction());
    }

    @Test
    public void settingsStoreEachChoice() {
        MainSettings settings = open(MainSettings.class);
        click(settings, R.id.swService);
        // Turning the switch on starts the clock service and stores the flag; turning it again
        // stops the service and stores false.
        assertEquals(ClockService.class.getName(), shadowOf(settings.getApplication()).getNextStartedService().getComponent().getClassName());
        assertTrue(prefs.getBoolean("mainService", false));
        click(settings, R.id.swService);
        assertEquals(ClockService.class.getName(), shadowOf(settings.getApplication()).getNextStoppedService().getComponent().getClassName());
        assertFalse(prefs.getBoolean("mainService", true));

        SeekBar brightness = settings.findViewById(R.id.seekbar_brightness);
        // The listener is called directly, with fromUser set to true, so no touch gestures need to
        // be faked.
        SeekBar.OnSeekBarChangeListener drag = shadowOf(brightness).getOnSeekBarChangeListener();
        drag.onProgressChanged(brightness, 102, true);
        assertEquals(102, prefs.getInt("brightness", 0));
        // The window brightness is the progress over 255: 102 / 255 = 0.4.
        assertEquals(0.4f, settings.getWindow().getAttributes().screenBrightness, 0.001f);
        drag.onProgressChanged(brightness, 20, true);
        // Dragging to 20 leaves the stored 102 in place.
        assertEquals(102, prefs.getInt("brightness", 0));

        click(settings, R.id.colorPicker);
        // No swatch is tapped, so the positive button passes on the colour the dialog opened with,
        // which the test expects to be white.
        pressPositive(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(Color.WHITE, prefs.getInt("dialColor", 0));

        click(settings, R.id.swClockPosition);
        // Tapping the clock-position switch stores false for "changeClockPos".
        assertFalse(prefs.getBoolean("changeClockPos", true));
    }
}
