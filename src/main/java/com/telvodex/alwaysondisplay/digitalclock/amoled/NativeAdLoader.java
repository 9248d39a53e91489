/*
 * Builds a native-ad loader whose callback inflates the given ad layout, fills its headline, body,
 * call-to-action and advertiser text views from the loaded ad, and puts the result into the
 * activity's fl_adplaceholder. The loader is built on every call. A request goes out only when
 * AdSettingss.shouldShowAds returns true; otherwise the placeholder keeps whatever it already
 * holds.
 */
package com.telvodex.alwaysondisplay.digitalclock.amoled;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

/**
 * Loads a native ad into the activity's fl_adplaceholder, as RoundCornerFragment.loadNativeAd does
 * for its own view. Nothing is requested when a purchase is recorded.
 */
public class NativeAdLoader {

    public void loadNativeAd(final Activity activity, @LayoutRes final int layoutId) {
        AdLoader adLoader = new AdLoader.Builder(activity, activity.getString(R.string.admob_native))
                .a(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void a(UnifiedNativeAd nativeAd) {
                        // The layout is inflated without a parent, so its root must be a
                        // UnifiedNativeAdView or the cast fails; the placeholder becomes its
                        // parent below.
                        UnifiedNativeAdView adView = (UnifiedNativeAdView) activity.getLayoutInflater().inflate(layoutId, null);
                        adView.setHeadlineView(showText(adView, R.id.ad_headline, nativeAd.e()));
                        adView.setBodyView(showText(adView, R.id.ad_body, nativeAd.c()));
                        adView.setCallToActionView(showText(adView, R.id.ad_call_to_action, nativeAd.d()));
                        adView.setAdvertiserView(showText(adView, R.id.ad_advertiser, nativeAd.b()));
                        adView.setNativeAd(nativeAd);
                        FrameLayout placeholder = (FrameLayout) activity.findViewById(R.id.fl_adplaceholder);
                        // Clearing first keeps at most one ad in the placeholder when a later load
                        // replaces an earlier one.
                        placeholder.removeAllViews();
                        placeholder.addView(adView);
                    }
                }).a();
        if (AdSettingss.shouldShowAds()) {
            adLoader.a(new AdRequest.Builder().build());
        }
    }

    /**
     * Puts the asset's text in the view, hiding the view when the ad has none.
     */
    private View showText(View adView, int id, String text) {
        TextView view = (TextView) adView.findViewById(id);
        view.setText(text);
        // INVISIBLE rather than GONE keeps the space of a missing asset, so the rest of the layout
        // does not shift. An ad with no advertiser, for example, leaves a blank where that line
        // would be.
        view.setVisibility(text == null ? View.INVISIBLE : View.VISIBLE);
        return view;
    }
}
