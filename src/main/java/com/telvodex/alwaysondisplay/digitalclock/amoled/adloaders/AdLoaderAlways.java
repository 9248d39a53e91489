/*
 * Keeps one interstitial ad in a static field that every call shares. loadInterstitialAd creates
 * the ad for the given activity and starts loading it. Its listener loads the next ad each time
 * one is dismissed. showInterstitialAd shows the ad only once it has loaded, so calling it before
 * a load does nothing. destroyInterstitialAd releases whatever ad is held.
 */
package com.telvodex.alwaysondisplay.digitalclock.amoled.adloaders;

import android.app.Activity;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.InterstitialAd;

public class AdLoaderAlways {

    static InterstitialAd interstitialAd;

    public static void destroyInterstitialAd() {

        if (interstitialAd != null) {
            interstitialAd.destroy();
        }

    }

    public static void loadInterstitialAd(final Activity activity) {

        interstitialAd = new InterstitialAd(activity, "YOUR_PLACEMENT_ID");
        interstitialAd.loadAd();
        interstitialAd.setAdListener(new AbstractAdListener() {

            @Override
            public void onInterstitialDismissed(Ad ad) {
                super.onInterstitialDismissed(ad);
                // Preload the next ad once the current one is closed
                interstitialAd.loadAd();
            }
        });
    }

    public static void showInterstitialAd() {
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        }
    }
}
