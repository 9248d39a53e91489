package com.telvodex.alwaysondisplay.digitalclock.amoled.adloaders;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;

final class AdLoaderSettings$1 extends AbstractAdListener {
        AdLoaderSettings$1() {
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
                super.onInterstitialDismissed(ad);
                // AdLoaderSettings.interstitialAd must be non-null by the time an ad is dismissed,
                // since it is dereferenced directly.
                AdLoaderSettings.interstitialAd.loadAd();
        }
}
