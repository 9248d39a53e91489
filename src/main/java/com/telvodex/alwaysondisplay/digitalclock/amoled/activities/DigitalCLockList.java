/*
 * Lists ten digital clock styles and opens DigitalClocks with the tapped style's number as the
 * "clockNumber" extra. onCreate sets up the toolbar, a native ad and an interstitial that loads
 * only when AdSettingss.shouldShowAds is true. onResume restyles every preview with its own font
 * and the saved "dialColor", so a colour changed in settings shows when the user returns. Taps on
 * odd-numbered styles go through the interstitial when b() returns true, and the a() callback
 * loads the next ad before DigitalClocks opens.
 */
package com.telvodex.alwaysondisplay.digitalclock.amoled.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DigitalClock;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.telvodex.alwaysondisplay.digitalclock.amoled.AdSettingss;
import com.telvodex.alwaysondisplay.digitalclock.amoled.NativeAdLoader;
import com.telvodex.alwaysondisplay.digitalclock.amoled.R;

public class DigitalCLockList extends AppCompatActivity {

    /**
     * Read in onResume for the shared "dialColor" value.
     */
    SharedPreferences prefs;
    /**
     * Reused for each preview in turn, so after onResume it refers to the last one,
     * digitalClock10.
     */
    DigitalClock  digitalClock;
    InterstitialAd interstitialAd;



    /**
     * Skips the ad request when the purchase flag is set, so a purchased copy makes no
     * interstitial load from this screen.
     */
    private void loadInterstitial(){
        if(AdSettingss.shouldShowAds()) {
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }
    /**
     * Click handler for the ten previews. firstDigital through forthDigital map to 1 to 4,
     * digitalClock5 to digitalClock10 map to 5 to 10, and any other view id falls back to 1.
     */
    public void DigitalClicked(View view){


        int clickedNumber;
        switch (view.getId()){
            case R.id.firstDigital:

                clickedNumber = 1;
                break;
            case R.id.secDigital:
                clickedNumber = 2;
                break;
            case R.id.thirdDigital:
                clickedNumber = 3;
                break;
            case R.id.forthDigital:
                clickedNumber = 4;
                break;
            case R.id.digitalClock5:
                clickedNumber = 5;
                break;
            case R.id.digitalClock6:
                clickedNumber = 6;
                break;
            case R.id.digitalClock7:
                clickedNumber = 7;
                break;
            case R.id.digitalClock8:
                clickedNumber = 8;
                break;
            case R.id.digitalClock9:
                clickedNumber = 9;
                break;
            case R.id.digitalClock10:
                clickedNumber = 10;
                break;

            default:clickedNumber =1;
        }

        // Final copy so the anonymous AdListener below can capture the number.
        final int clockNumber = clickedNumber;


        // Odd styles are gated by the ad. Style 5 gives 5 % 2 = 1 and may show the interstitial,
        // while style 6 gives 0 and opens directly.
        if( clockNumber % 2 != 0) {
            // If b() returns false, no ad is shown and DigitalClocks opens immediately. When it
            // returns true, opening waits for the listener's a() callback, which also reloads the
            // ad.
            if (interstitialAd.b()) {
                interstitialAd.show();
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void a() {
                        super.a();
                        loadInterstitial();
                        Intent intent = new Intent(DigitalCLockList.this, DigitalClocks.class);
                        intent.putExtra("clockNumber", clockNumber);
                        startActivity(intent);
                    }
                });
            }else {

                Intent intent = new Intent(this, DigitalClocks.class);
                intent.putExtra("clockNumber", clockNumber);
                startActivity(intent);

            }
        } else {

            Intent intent = new Intent(this , DigitalClocks.class);
            intent.putExtra("clockNumber",clockNumber);
            startActivity(intent);

        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_digital_clock_list);


        // The ad object is created before any tap can reach DigitalClicked, which calls b() on it.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.admob_interstial));
        loadInterstitial();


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
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Only the settings item is handled here; it opens MainSettings and returns true to
        // consume the event.
        if (id == R.id.action_settings) {
            Intent intent = new Intent(getApplicationContext(), MainSettings.class);
            startActivity(intent);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Styling is done in onResume rather than onCreate, so it is reapplied whenever the screen
     * comes back into view.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Fetched on each resume so the colour read below reflects the latest saved value.
        prefs = getSharedPreferences("DisplaySettings", Context.MODE_PRIVATE);

        // Each preview gets its own fixed font and the same colour, and the text is white when no
        // "dialColor" has been saved.
        digitalClock = (DigitalClock)findViewById(R.id.firstDigital);
        digitalClock.setTypeface(ResourcesCompat.getFont(this,R.font.digitalfont));
        digitalClock.setTextColor(prefs.getInt("dialColor", Color.WHITE));

        digitalClock = (DigitalClock)findViewById(R.id.secDigital);
        digitalClock.setTypeface(ResourcesCompat.getFont(this,R.font.monterate_bold));
        digitalClock.setTextColor(prefs.getInt("dialColor", Color.WHITE));

        digitalClock = (DigitalClock)findViewById(R.id.thirdDigital);
        digitalClock.setTypeface(ResourcesCompat.getFont(this,R.font.regular));
        digitalClock.setTextColor(prefs.getInt("dialColor", Color.WHITE));

        digitalClock = (DigitalClock)findViewById(R.id.forthDigital);
        digitalClock.setTypeface(ResourcesCompat.getFont(this,R.font.lobster));
        digitalClock.setTextColor(prefs.getInt("dialColor", Color.WHITE));


        digitalClock = (DigitalClock)findViewById(R.id.digitalClock5);
        digitalClock.setTypeface(ResourcesCompat.getFont(this,R.font.font1));
        digitalClock.setTextColor(prefs.getInt("dialColor", Color.WHITE));

        digitalClock = (DigitalClock)findViewById(R.id.digitalClock6);
        digitalClock.setTypeface(ResourcesCompat.getFont(this,R.font.font2));
        digitalClock.setTextColor(prefs.getInt("dialColor", Color.WHITE));

        digitalClock = (DigitalClock)findViewById(R.id.digitalClock7);
        digitalClock.setTypeface(ResourcesCompat.getFont(this,R.font.font3));
        digitalClock.setTextColor(prefs.getInt("dialColor", Color.WHITE));

        digitalClock = (DigitalClock)findViewById(R.id.digitalClock8);
        digitalClock.setTypeface(ResourcesCompat.getFont(this,R.font.font4));
        digitalClock.setTextColor(prefs.getInt("dialColor", Color.WHITE));

        digitalClock = (DigitalClock)findViewById(R.id.digitalClock9);
        digitalClock.setTypeface(ResourcesCompat.getFont(this,R.font.font5));
        digitalClock.setTextColor(prefs.getInt("dialColor", Color.WHITE));

        digitalClock = (DigitalClock)findViewById(R.id.digitalClock10);
        digitalClock.setTypeface(ResourcesCompat.getFont(this,R.font.font6));
        digitalClock.setTextColor(prefs.getInt("dialColor", Color.WHITE));
    }
}
