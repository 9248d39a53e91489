/*
 * Lists the analog clock dials and opens AnalogClocks for the tapped dial, passing its number as
 * the "clockNumber" extra. An interstitial is created in onCreate and loaded only when
 * AdSettingss.shouldShowAds is true. A tap on an odd-numbered dial goes through that ad when b()
 * returns true, and the a() callback loads the next ad before opening the clock. The toolbar arrow
 * goes back and the settings menu item opens MainSettings.
 */
package com.telvodex.alwaysondisplay.digitalclock.amoled.activities;

import android.content.Context;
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

public class AnalogClockList extends AppCompatActivity {

    SharedPreferences prefs;

    InterstitialAd interstitialAd;



    /**
     * Skips the request when "isPurchased" is set, so a purchased copy makes no interstitial load
     * here. It runs at creation and again after each shown ad.
     */
    private void loadInterstitial(){
        if(AdSettingss.shouldShowAds()) {
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Click handler shared by the dial views. It maps the view id to a dial number from 2 to 12,
     * and any id not listed falls back to 1.
     */
    public void ClockChoosed(View  view ){
        int clickedNumber;
        switch (view.getId()){
            case R.id.clock2:
                clickedNumber = 2;

                break;
            case R.id.clock3:
                clickedNumber = 3;
                break;
            case R.id.clock4:
                clickedNumber = 4;
                break;
            case R.id.clock5:
                clickedNumber = 5;

                break;
            case R.id.clock6:
                clickedNumber = 6;

                break;
            case R.id.clock7:
                clickedNumber = 7;

                break;
            case R.id.clock8:
                clickedNumber = 8;

                break;
            case R.id.clock9:
                clickedNumber = 9;

                break;
            case R.id.clock10:
                clickedNumber = 10;

                break;
            case R.id.clock11:
                clickedNumber = 11;

                break;
            case R.id.clock12:
                clickedNumber = 12;

                break;
            default:clickedNumber = 1;
        }
        // Copied into a final local so the anonymous listener below can capture it.
        final int clockNumber = clickedNumber;
        // Only odd dials are gated by the interstitial. Dial 7 gives 7 % 2 = 1 and may show the
        // ad, while dial 8 gives 0 and opens directly.
        if( clockNumber % 2 != 0) {
            // When b() returns true, the ad is shown and the clock opens from the listener's a()
            // callback, which also reloads the ad for the next tap. Otherwise the clock opens at
            // once.
            if (interstitialAd.b()) {
                interstitialAd.show();
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void a() {
                        super.a();
                        loadInterstitial();
                        Intent intent = new Intent(AnalogClockList.this, AnalogClocks.class);
                        intent.putExtra("clockNumber", clockNumber);
                        startActivity(intent);
                    }
                });
            }else {

                Intent intent = new Intent(this, AnalogClocks.class);
                intent.putExtra("clockNumber", clockNumber);
                startActivity(intent);

            }
        } else {

            Intent intent = new Intent(this , AnalogClocks.class);
            intent.putExtra("clockNumber",clockNumber);
            startActivity(intent);

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wallpaper);
        prefs = getSharedPreferences("DisplaySettings", Context.MODE_PRIVATE);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //noinspection ConstantConditions
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        NativeAdLoader nativeAdLoader = new NativeAdLoader();
        nativeAdLoader.loadNativeAd(this , R.layout.ad_unified_list);

        // Created here so it is in place before any dial tap reaches ClockChoosed, which calls b()
        // on it.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.admob_interstial));
        loadInterstitial();


    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item opens MainSettings and consumes the event; other items get the default
        // handling.
        if (id == R.id.action_settings) {
            Intent intent = new Intent(getApplicationContext(), MainSettings.class);
            startActivity(intent);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }
}
