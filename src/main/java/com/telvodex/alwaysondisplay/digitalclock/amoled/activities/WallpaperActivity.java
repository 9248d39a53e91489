/*
 * Screen for choosing one of twelve clock styles for the live wallpaper, then opening the system
 * live-wallpaper picker for ClockWallpaperService. onCreate only prepares an interstitial.
 * onResume inflates the layout, opens the "DisplaySettings" preferences, sets up the toolbar and
 * loads a native ad each time the screen comes back to the front. ClockChoosed stores the chosen
 * style, then either shows the interstitial and opens the picker from its listener callback, or
 * opens the picker directly. The options menu leads to MainSettings.
 */
package com.telvodex.alwaysondisplay.digitalclock.amoled.activities;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.telvodex.alwaysondisplay.digitalclock.amoled.AdSettingss;
import com.telvodex.alwaysondisplay.digitalclock.amoled.NativeAdLoader;
import com.telvodex.alwaysondisplay.digitalclock.amoled.R;
import com.telvodex.alwaysondisplay.digitalclock.amoled.views.ClockWallpaperService;

public class WallpaperActivity extends AppCompatActivity {


    SharedPreferences prefs;
    InterstitialAd interstitialAd;

    /**
     * Stores "clockN" under "WallpaperClock" for the view whose id is clockN, so the clock3 view
     * stores "clock3". It relies on prefs having been set in onResume. Any other id writes nothing
     * and skips the interstitial, but still opens the picker.
     */
    public void ClockChoosed(View view) {

        boolean adshowable = true;
        switch (view.getId()) {
            case R.id.clock1:
                prefs.edit().putString("WallpaperClock", "clock1").apply();
                break;
            case R.id.clock2:
                prefs.edit().putString("WallpaperClock", "clock2").apply();
                break;
            case R.id.clock3:
                prefs.edit().putString("WallpaperClock", "clock3").apply();
                break;
            case R.id.clock4:
                prefs.edit().putString("WallpaperClock", "clock4").apply();
                break;
            case R.id.clock5:
                prefs.edit().putString("WallpaperClock", "clock5").apply();
                break;
            case R.id.clock6:
                prefs.edit().putString("WallpaperClock", "clock6").apply();
                break;
            case R.id.clock7:
                prefs.edit().putString("WallpaperClock", "clock7").apply();
                break;
            case R.id.clock8:
                prefs.edit().putString("WallpaperClock", "clock8").apply();
                break;
            case R.id.clock9:
                prefs.edit().putString("WallpaperClock", "clock9").apply();
                break;
            case R.id.clock10:
                prefs.edit().putString("WallpaperClock", "clock10").apply();
                break;
            case R.id.clock11:
                prefs.edit().putString("WallpaperClock", "clock11").apply();
                break;
            case R.id.clock12:
                prefs.edit().putString("WallpaperClock", "clock12").apply();
                break;
            default:
                adshowable = false;
                break;
        }

        // The ad path is taken only for one of the twelve clock ids and only when the interstitial
        // check passes. In that case the picker opens from the listener callback rather than here.
        if (adshowable && interstitialAd.b()) {
            interstitialAd.show();
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void a() {
                    super.a();

                    // A new interstitial is requested only when ads are enabled, the same
                    // condition that guards the first load in onCreate.
                    if (AdSettingss.shouldShowAds()) {
                        // Load the next interstitial.
                        interstitialAd.loadAd(new AdRequest.Builder().build());
                    }


                    // startActivity throws ActivityNotFoundException when no activity handles the
                    // live-wallpaper action; the catch logs the exception so the app keeps
                    // running.
                    try {
                        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(getApplicationContext(), ClockWallpaperService.class));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

        } else {
            try {
                Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(getApplicationContext(), ClockWallpaperService.class));
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.admob_interstial));

        if (AdSettingss.shouldShowAds()) {
            interstitialAd.loadAd(new AdRequest.Builder().build());

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item opens MainSettings; other items fall through to the default handling.
        if (id == R.id.action_settings) {
            startActivity(new Intent(getApplicationContext(), MainSettings.class));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The layout is inflated in onResume rather than onCreate, so every return to this screen
        // rebuilds the views, the toolbar and the native ad. prefs stays null until the first
        // onResume.
        setContentView(R.layout.activity_wallpaper);
        prefs = getSharedPreferences("DisplaySettings", MODE_PRIVATE);


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Native Ads
        NativeAdLoader nativeAdLoader = new NativeAdLoader();
        nativeAdLoader.loadNativeAd(this, R.layout.ad_unified_list);

    }
}
