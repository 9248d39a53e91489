// Stand-in for Facebook Audience Network, which no registry here serves: loads no ad.
package com.facebook.ads;

public abstract class AbstractAdListener {
    public void onInterstitialDismissed(Ad ad) {
    }
}
