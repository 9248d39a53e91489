/*
 * Holds a static interstitial ad slot and a listener for it. When an ad is dismissed, the listener
 * loads the next ad into that same static slot, ready for the following show.
 */
package com.telvodex.alwaysondisplay.digitalclock.amoled.adloaders;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.InterstitialAd;

public class AdLoaderSettings {

    /**
     * Stays null until assigned; ReloadOnDismiss reloads whatever it holds.
     */
    static InterstitialAd interstitialAd;

    static final class ReloadOnDismiss extends AbstractAdListener {
        ReloadOnDismiss() {
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            super.onInterstitialDismissed(ad);
            AdLoaderSettings.interstitialAd.loadAd();
        }
    }
}
