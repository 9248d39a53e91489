package com.telvodex.alwaysondisplay.digitalclock.amoled.adloaders;

import com.facebook.ads.InterstitialAd;

public class AdLoaderSettings {

    /**
     * Stays null until assigned; AdLoaderSettings$1 reloads whatever it holds.
     */
    static InterstitialAd interstitialAd;

}
