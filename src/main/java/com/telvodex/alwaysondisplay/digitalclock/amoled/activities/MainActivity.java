/*
 * Wires up the home screen: three buttons that each start a screen through opens, a switch that
 * stores whether notifications light the edge, and a pager filled by MyPagerAdapter. When the
 * switch is turned on and the app lacks listener access, it sends the user to the
 * notification-listener settings. On API 23 and up, onCreate also opens the overlay-permission
 * page when that permission is missing. It also loads an interstitial ad, which onDestroy
 * releases. The options menu's settings item opens MainSettings.
 */
package com.telvodex.alwaysondisplay.digitalclock.amoled.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NotificationManagerCompat;
import androidx.viewpager.widget.ViewPager;

import com.telvodex.alwaysondisplay.digitalclock.amoled.R;
import com.telvodex.alwaysondisplay.digitalclock.amoled.adloaders.AdLoaderAlways;
import com.telvodex.alwaysondisplay.digitalclock.amoled.edgeLight.MyPagerAdapter;
import com.telvodex.alwaysondisplay.digitalclock.amoled.edgeLight.SharedPrefs;

/**
 * Home screen that Splash opens: the clock lists, the notification edge-light switch, and the Edge
 * Light and Round Corners pages.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Opens the given screen when the view is tapped.
     */
    private void opens(int viewId, final Class<?> screen) {
        findViewById(viewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The Intent is built at each tap with this activity as context, so screen must be
                // an activity class declared for this app.
                startActivity(new Intent(MainActivity.this, screen));
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Clears any navigation icon the toolbar would show, so the home screen has no up arrow.
        toolbar.setNavigationIcon(null);

        opens(R.id.btn_digital, DigitalCLockList.class);
        opens(R.id.btn_analog, AnalogClockList.class);
        opens(R.id.btn_wallpaper, WallpaperActivity.class);

        final SharedPrefs sharedPrefs = new SharedPrefs(this);
        Switch notificationSwitch = (Switch) findViewById(R.id.sw_notification);
        // The stored state is set before the listener is attached. Restoring it therefore neither
        // rewrites the preference nor opens the settings screen.
        notificationSwitch.setChecked(sharedPrefs.isNotificationEnabled());
        notificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The flag is stored even while listener access is still missing. Turning the
                // switch off only stores false and opens nothing.
                sharedPrefs.setNotificationEnabled(isChecked);
                // The listener only hears of notifications once the user grants it access.
                if (isChecked && !NotificationManagerCompat.getEnabledListenerPackages(MainActivity.this).contains(getPackageName())) {
                    startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
                }
            }
        });

        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));

        // The edge-light and round-corner services draw overlays, which need this permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            // The package: URI opens this app's own permission page rather than the list of all
            // apps.
            startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())));
        }

        // This load is paired with destroyInterstitialAd in onDestroy, which runs before
        // super.onDestroy.
        AdLoaderAlways.loadInterstitialAd(this);
    }

    @Override
    protected void onDestroy() {
        AdLoaderAlways.destroyInterstitialAd();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_settings) {
            startActivity(new Intent(getApplicationContext(), MainSettings.class));
            return true;
        }
        // Any item other than settings is left to the superclass.
        return super.onOptionsItemSelected(item);
    }
}
