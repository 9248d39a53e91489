/*
 * Robolectric tests for the edge-light and round-corner pages shown in MainActivity, the
 * CornerService, FlashingService and RoundCornerService overlays, and the path from a posted
 * notification through NotificationListener and NotiReceiver to a started service. Overlays are
 * inspected as views held by the shadow window manager. Started and stopped services are drained
 * from the application's queues. Seek bars are driven through their listener, as a user drag would
 * drive them. setUp resets state that would otherwise carry over between tests.
 */
package com.telvodex.alwaysondisplay.digitalclock.amoled;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telvodex.alwaysondisplay.digitalclock.amoled.activities.MainActivity;
import com.telvodex.alwaysondisplay.digitalclock.amoled.edgeLight.MessageModel;
import com.telvodex.alwaysondisplay.digitalclock.amoled.edgeLight.RoundCornerFragment;
import com.telvodex.alwaysondisplay.digitalclock.amoled.edgeLight.SharedPrefs;
import com.telvodex.alwaysondisplay.digitalclock.amoled.services.CornerService;
import com.telvodex.alwaysondisplay.digitalclock.amoled.services.FlashingService;
import com.telvodex.alwaysondisplay.digitalclock.amoled.services.NotiReceiver;
import com.telvodex.alwaysondisplay.digitalclock.amoled.services.NotificationListener;
import com.telvodex.alwaysondisplay.digitalclock.amoled.services.RoundCornerService;
import com.telvodex.alwaysondisplay.digitalclock.amoled.views.EasyAchView;
import com.telvodex.alwaysondisplay.digitalclock.amoled.views.RoundedCornerLayout;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The edge-light and round-corner pages, their overlay services, and the notifications that light
 * the edge.
 */
@RunWith(RobolectricTestRunner.class)
public class EdgeLightTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPrefs prefs = new SharedPrefs(app);

    @Before
    public void setUp() {
        // With overlay permission granted, MainActivity does not open the overlay-permission page.
        ShadowSettings.setCanDrawOverlays(true);
        // AsyncTask work then runs inline on the calling thread, so its results are in place for
        // the next assertion.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The default EventBus is static, so sticky MessageModel events from an earlier test would
        // otherwise reach a newly created CornerService.
        EventBus.getDefault().removeAllStickyEvents();
    }

    private static void idle() {
        // Runs every main-looper task due now, without advancing the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The classes of the services started (or stopped) since the last call. */
    private List<String> services(boolean started) {
        // Draining empties the queue, so a call also discards everything recorded before an
        // action. The loop stops at the first null.
        List<String> services = new ArrayList<>();
        for (Intent intent; (intent = started ? shadowOf(app).getNextStartedService() : shadowOf(app).getNextStoppedService()) != null; ) {
            services.add(intent.getComponent().getClassName());
        }
        return services;
    }

    /** A user drag of the bar to value, let go there. */
    private static void drag(View root, int id, int value) {
        // Start, progress change and stop arrive in the order a real drag sends them; idling
        // afterwards lets any posted work finish.
        SeekBar bar = root.findViewById(id);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        bar.setProgress(value);
        listener.onStopTrackingTouch(bar);
        idle();
    }

    private List<View> windows() {
        // Every view added through the window manager, oldest first.
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    private View overlay() {
        List<View> views = windows();
        // The window the service under test added last. The list must not be empty.
        return views.get(views.size() - 1);
    }

    private static GradientDrawable edge(View overlay) {
        // The edge stroke is one layer of the layer-list background, looked up by its layer id.
        return (GradientDrawable) ((LayerDrawable) overlay.findViewById(R.id.relMainGalaxy).getBackground())
                .findDrawableByLayerId(R.id.gradientDrawble2);
    }

    private static StatusBarNotification posted(String title, String text) {
        // "android.title" and "android.text" are the values of Notification.EXTRA_TITLE and
        // EXTRA_TEXT. text may be null, to model a notification with no body.
        Notification notification = new Notification();
        notification.extras.putString("android.title", title);
        notification.extras.putCharSequence("android.text", text);
        // Package com.example.chat with id 7, under this process's user. NotificationListener does
        // not skip it, because the package is not its own.
        return new StatusBarNotification("com.example.chat", "com.example.chat", 7, null, Process.myUid(), 0, 0,
                notification, Process.myUserHandle(), 0);
    }

    @Test
    public void edgePageStoresEachSettingAndRunsTheChosenService() {
        // setup runs the full start-up, so the pager's pages exist and the default edge service
        // has been started.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View page = main.findViewById(R.id.galaxy_radio).getRootView();
        assertTrue(((android.widget.RadioButton) main.findViewById(R.id.galaxy_radio)).isChecked());
        assertTrue(services(true).contains(CornerService.class.getName()));

        // Drains stopped services, so only the stop caused by the radio click is seen.
        services(false);
        // Choosing flashing stores type 1, stops CornerService and starts FlashingService, one of
        // each.
        main.findViewById(R.id.flashing_radio).performClick();
        assertEquals(1, prefs.getEdgeLightType());
        assertEquals(List.of(CornerService.class.getName()), services(false));
        assertEquals(List.of(FlashingService.class.getName()), services(true));

        // Thickness 75 stores 63, 10 stores 40 and 50 stores 50; below, speed 67 stores 2000 and
        // radius 50 stores 30.
        drag(page, R.id.seek_custom_thickness, 75);
        assertEquals(63, prefs.getCornerWidth());
        drag(page, R.id.seek_custom_thickness, 10);
        assertEquals(40, prefs.getCornerWidth());
        drag(page, R.id.seek_custom_thickness, 50);
        assertEquals(50, prefs.getCornerWidth());
        drag(page, R.id.seek_custom_speed, 67);
        assertEquals(2000, prefs.getCornerSpeed());
        drag(page, R.id.seekbar_round, 50);
        assertEquals(30f, prefs.getCornerRadius(), 0f);

        services(true);
        // Toggling the gradient switch turns gradient off and starts CornerService exactly once.
        main.findViewById(R.id.switch_button_gradient).performClick();
        assertFalse(prefs.isGradientEnabled());
        assertEquals(List.of(CornerService.class.getName()), services(true));

        main.findViewById(R.id.img_color).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming the colour dialog straight away stores purple as colour 1.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(main.getResources().getColor(R.color.purple), prefs.getCornerColor1());
    }

    @Test
    public void cornerServiceDrawsTheStoredEdgeAndTheNotificationCard() {
        // Radius 40 and 3000 ms are stored before the service is created, so it reads them then.
        prefs.setCornerRadius(40f);
        prefs.setCornerTime(3000);
        // The notification extras and callTrue 2 go with every start command this controller
        // sends.
        ServiceController<CornerService> controller = Robolectric.buildService(CornerService.class,
                new Intent().putExtra("notifi", true).putExtra("pName", "Ann").putExtra("message", "Lunch?").putExtra("callTrue", 2));
        CornerService service = controller.create().get();
        View overlay = overlay();
        assertEquals(40f, edge(overlay).getCornerRadius(), 0f);

        // The radius bar sends thickness and radius; the opacity bar sends duration, no radius.
        MessageModel radius = new MessageModel();
        radius.setThickness(25);
        radius.setRadius(25f);
        // The assertion right after the post shows that the sticky event is handled at once, on
        // this thread.
        EventBus.getDefault().postSticky(radius);
        assertEquals(25f, edge(overlay).getCornerRadius(), 0f);
        MessageModel opacity = new MessageModel();
        opacity.setDuration(50);
        EventBus.getDefault().postSticky(opacity);
        assertEquals(25f, edge(overlay).getCornerRadius(), 0f);

        // The start command shows the card, with pName as its title and message as its body.
        controller.startCommand(0, 1);
        View card = overlay.findViewById(R.id.achievementView);
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals("Ann", ((TextView) card.findViewById(R.id.tv_titulo)).getText().toString());
        assertEquals("Lunch?", ((TextView) card.findViewById(R.id.tv_msg)).getText().toString());

        TextView message = card.findViewById(R.id.tv_msg);
        // The card fades its message in, and out on a tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(1f, message.getAlpha(), 0f);
        card.findViewById(R.id.ll_content_main).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(0f, message.getAlpha(), 0f);

        // Shown again, a tap still dismisses it, and the service runs its full time.
        controller.startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(1f, message.getAlpha(), 0f);
        card.findViewById(R.id.ll_content_main).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(0f, message.getAlpha(), 0f);

        // It stops itself cornerTime + 2000 ms after the last start command.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertFalse(shadowOf(service).isStoppedBySelf());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(shadowOf(service).isStoppedBySelf());

        // A card made in code is as usable as one from a layout.
        EasyAchView made = new EasyAchView(app);
        // Built from a context alone, the card still finds its title view.
        made.setTitle("Ann");
        assertEquals("Ann", ((TextView) made.findViewById(R.id.tv_titulo)).getText().toString());
        controller.destroy();
    }

    /** The timer thread posts each new colour to the main thread, with the stored width less 28. */
    private void assertFlashes(View overlay) throws InterruptedException {
        // The colour changes come from a real thread, so the stroke is polled up to 50 times at
        // 100 ms, about 5 s in all. Each pass idles the looper to run what that thread posted.
        GradientDrawable edge = (GradientDrawable) ((LayerDrawable) overlay.findViewById(R.id.rel_main).getBackground())
                .findDrawableByLayerId(R.id.drawable_edge);
        for (int i = 0; i < 50 && shadowOf(edge).getStrokeWidth() != prefs.getCornerWidth() - 28; i++) {
            Thread.sleep(100);
            idle();
        }
        // If the wait ran out, this reports the stroke width actually found.
        assertEquals(prefs.getCornerWidth() - 28, shadowOf(edge).getStrokeWidth());
    }

    @Test
    public void flashingServiceFlashesUntilItsTimeIsUp() throws Exception {
        // The 3000 ms is stored before the service is created.
        prefs.setCornerTime(3000);
        ServiceController<FlashingService> controller = Robolectric.buildService(FlashingService.class);
        FlashingService service = controller.create().startCommand(0, 1).get();
        View overlay = overlay();
        assertFlashes(overlay);

        // After 3000 ms of looper time the overlay is hidden, but the service is still running.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(View.GONE, overlay.getVisibility());
        assertFalse(shadowOf(service).isStoppedBySelf());

        // A second start before the first stop replaces the window, flashes it and runs its full time.
        controller.startCommand(0, 2);
        View second = overlay();
        assertFalse(windows().contains(overlay));
        assertFlashes(second);
        // 2500 ms after the second start the new window is still shown; by 5000 ms it is hidden
        // and the service has stopped itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(View.VISIBLE, second.getVisibility());
        assertFalse(shadowOf(service).isStoppedBySelf());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(View.GONE, second.getVisibility());
        assertTrue(shadowOf(service).isStoppedBySelf());
        controller.destroy();
    }

    @Test
    public void roundCornerPageTurnsTheOverlayOnAndOff() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The round-corner page is found among the pager's fragments by type, not by position.
        View page = main.getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof RoundCornerFragment).findFirst().get().getView();
        services(true);

        // Touching the bar while the switch is off starts nothing but still stores the width.
        drag(page, R.id.seekbar_round, 50);
        // The toast text must match exactly.
        assertEquals("Turn on Service", ShadowToast.getTextOfLatestToast());
        assertEquals(50f, prefs.getRoundedCornerWidth(), 0f);
        assertTrue(services(true).isEmpty());

        // Turning the switch on stores the flag and starts RoundCornerService once.
        main.findViewById(R.id.swith_enable).performClick();
        assertTrue(prefs.isRoundCornerEnabled());
        assertEquals(List.of(RoundCornerService.class.getName()), services(true));
        // While it is on, a drag restarts it once let go, when the new width is stored.
        SeekBar bar = page.findViewById(R.id.seekbar_round);
        // Touch start alone restarts nothing; only the release does.
        shadowOf(bar).getOnSeekBarChangeListener().onStartTrackingTouch(bar);
        assertTrue(services(true).isEmpty());
        drag(page, R.id.seekbar_round, 70);
        assertEquals(List.of(RoundCornerService.class.getName()), services(true));
        // Creating the service here adds the overlay, which reads the width 70 stored by the drag.
        // cornerRadius is private, so it is read by reflection.
        ServiceController<RoundCornerService> controller = Robolectric.buildService(RoundCornerService.class).create();
        RoundedCornerLayout corners = (RoundedCornerLayout) overlay();
        java.lang.reflect.Field radius = RoundedCornerLayout.class.getDeclaredField("cornerRadius");
        radius.setAccessible(true);
        assertEquals(70f, radius.getFloat(corners), 0f);

        // Drains stopped services, so only the stop caused by the switch is seen.
        services(false);
        main.findViewById(R.id.swith_enable).performClick();
        assertFalse(prefs.isRoundCornerEnabled());
        assertEquals(List.of(RoundCornerService.class.getName()), services(false));
        // Destroying the service must take its layout out of the window manager.
        controller.destroy();
        assertFalse(windows().contains(corners));
    }

    @Test
    public void notificationsLightTheChosenEdgeWhenEnabled() {
        // Type 2 selects CornerService, and the notification flag is set as the page's switch
        // would store it.
        prefs.setEdgeLightType(2);
        prefs.setNotificationEnabled(true);
        // NotiReceiver is called directly with id 7, so the listener's own checks are not
        // involved.
        new NotiReceiver().readNotification(app, posted("Ann", "Lunch?"), prefs, 7);
        idle();
        Intent corner = shadowOf(app).getNextStartedService();
        assertEquals(CornerService.class.getName(), corner.getComponent().getClassName());
        assertEquals("Ann", corner.getStringExtra("pName"));
        assertEquals("Lunch?", corner.getStringExtra("message"));
        assertTrue(corner.getBooleanExtra("notifi", false));

        // One with no body text, such as a progress notification, lights it too.
        new NotiReceiver().readNotification(app, posted("Upload", null), prefs, 8);
        idle();
        // NotiReceiver accepts a null text and sends an empty message. NotificationListener
        // returns before calling it for such notifications.
        assertEquals("", shadowOf(app).getNextStartedService().getStringExtra("message"));
    }

    @Test
    public void listenerLightsTheEdgeForEachNotificationOnceSwitchedOn() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Discards any activity started during setup, so the next read is the one the switch
        // opens.
        shadowOf(main).getNextStartedActivity();
        // No listener access is granted in the test, so turning the switch on opens the listener
        // settings.
        main.findViewById(R.id.sw_notification).performClick();
        assertTrue(prefs.isNotificationEnabled());
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", shadowOf(main).getNextStartedActivity().getAction());
        // Type 1 selects FlashingService; the drain below discards services started during setup.
        prefs.setEdgeLightType(1);
        services(true);

        // The listener is created but not bound; onNotificationPosted is called on it directly.
        NotificationListener listener = Robolectric.buildService(NotificationListener.class).create().get();
        listener.onNotificationPosted(posted("Ann", "Lunch?"));
        idle();
        Intent flashing = shadowOf(app).getNextStartedService();
        assertEquals(FlashingService.class.getName(), flashing.getComponent().getClassName());
        assertEquals("Ann", flashing.getStringExtra("pName"));
        assertEquals("Lunch?", flashing.getStringExtra("message"));
        assertTrue(flashing.getBooleanExtra("notifi", false));

        // With the switch off again, the same notification starts no service.
        main.findViewById(R.id.sw_notification).performClick();
        assertFalse(prefs.isNotificationEnabled());
        listener.onNotificationPosted(posted("Ann", "Lunch?"));
        idle();
        assertNull(shadowOf(app).getNextStartedService());
    }
}
