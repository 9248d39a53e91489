/*
 * Splash screen that fills a numeric progress bar over time and shows a start button once the bar
 * is full, while preloading an interstitial and a native ad. A Timer thread posts one-step
 * increments to the UI thread, and the bar's listener shows the button when progress equals the
 * maximum. Pressing the button opens MainActivity and finishes this screen. That happens either
 * right away or from the interstitial listener's callback after the ad is shown.
 */
package com.telvodex.alwaysondisplay.digitalclock.amoled.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.daimajia.numberprogressbar.OnProgressBarListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.telvodex.alwaysondisplay.digitalclock.amoled.NativeAdLoader;
import com.telvodex.alwaysondisplay.digitalclock.amoled.R;

import java.util.Timer;
import java.util.TimerTask;

public class Splash extends AppCompatActivity {

    InterstitialAd interstitialAd;
    Button startButton;
    private NumberProgressBar progressBar;
    private Timer progressTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        startButton = (Button) findViewById(R.id.startButton);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.admob_interstial));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        // Native Ads
        NativeAdLoader nativeAdLoader = new NativeAdLoader();
        nativeAdLoader.loadNativeAd(this, R.layout.ad_unified);


        progressBar = (NumberProgressBar) findViewById(R.id.numberbar1);
        progressBar.setOnProgressBarListener(new OnProgressBarListener() {
            @Override
            public void onProgressChange(int current, int max) {
                // The button appears only at exactly the maximum, so it stays hidden through every
                // earlier step.
                if (current == max) {
                    startButton.setVisibility(View.VISIBLE);
                }
            }
        });

        progressTimer = new Timer();
        // Starts 300 ms after creation and then adds 1 every 100 ms. The task runs on the timer's
        // own thread, so the view update is posted through runOnUiThread.
        progressTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.incrementProgressBy(1);
                    }
                });
            }
        }, 300, 100);


        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // There are two exits to MainActivity: from the interstitial's listener callback
                // after the ad is shown, or immediately otherwise. Both finish this activity, so
                // pressing back does not return to the splash.
                if (interstitialAd.b()) {
                    interstitialAd.show();
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void a() {
                            super.a();
                            Intent i = new Intent(Splash.this, MainActivity.class);
                            startActivity(i);
                            Splash.this.finish();
                        }
                    });

                } else {
                    Intent i = new Intent(Splash.this, MainActivity.class);
                    startActivity(i);
                    Splash.this.finish();
                }
            }
        });


    }

    @Override
    protected void onDestroy() {
        // Otherwise the timer thread goes on filling the bar of a finished screen.
        progressTimer.cancel();
        super.onDestroy();
    }
}
