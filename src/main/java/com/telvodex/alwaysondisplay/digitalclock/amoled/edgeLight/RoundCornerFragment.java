/*
 * Shows a settings screen for the round-corner overlay, with a native ad below it. onCreateView
 * inflates the layout and binds an on/off switch and a seek bar to values held by SharedPrefs. It
 * starts or stops RoundCornerService to match those values. Moving the seek bar saves the new
 * width and, when the feature is on, restarts the service so it runs with that width. loadNativeAd
 * builds an AdLoader whose callback inflates an ad view and fills it through populateAdView. The
 * fragment keeps the latest loaded ad in nativeAd until a new ad replaces it or the fragment is
 * destroyed.
 */
package com.telvodex.alwaysondisplay.digitalclock.amoled.edgeLight;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.LayoutRes;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.kyleduo.switchbutton.SwitchButton;
import com.telvodex.alwaysondisplay.digitalclock.amoled.AdSettingss;
import com.telvodex.alwaysondisplay.digitalclock.amoled.R;
import com.telvodex.alwaysondisplay.digitalclock.amoled.services.RoundCornerService;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

public class RoundCornerFragment extends Fragment {
    /**
     * Most recently loaded ad, null until the first load succeeds. A new load calls a() on the
     * previous ad before replacing it, and onDestroy makes the same call on whatever ad is held at
     * that point.
     */
    private UnifiedNativeAd nativeAd;

    /**
     * Set in onCreateView; its listener reads and writes the rounded corner width through
     * sharedPrefs.
     */
    IndicatorSeekBar roundSeekBar;
    /**
     * Created anew in each onCreateView. SharedPrefs keeps its context and preferences in static
     * fields, so creating it also points those fields at this fragment's activity.
     */
    SharedPrefs sharedPrefs;

    /**
     * Wires each asset slot of adView to its child view by id, fills each slot from nativeAd, and
     * only then hands the ad to adView. The inflated layout must contain every id looked up here.
     */
    private void populateAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {

        // Set the media view.
        adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));

        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.e());

        // Optional assets are hidden when the ad doesn't provide them.
        if (nativeAd.c() == null) {
            // INVISIBLE keeps the empty slot's space, so the layout does not shift between ads
            // that have this value and ads that lack it.
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.c());
        }

        if (nativeAd.d() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.d());
        }

        if (nativeAd.f() == null) {
            // Unlike the other slots, the icon uses GONE, so its space collapses when there is
            // nothing to show.
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.f().a());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.h() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.h());
        }

        if (nativeAd.j() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.j());
        }

        // The value is converted with floatValue() because RatingBar takes a float.
        if (nativeAd.i() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.i().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.b() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.b());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Registers the ad with the view after every slot has been wired and filled.
        adView.setNativeAd(nativeAd);

        // Get the video controller for the ad.
        VideoController vc = nativeAd.k();

        // A callback is registered only when vc.a() returns true, and its override does nothing
        // beyond calling super.
        if (vc.a()) {

            // Register callbacks for the video lifecycle.
            vc.a(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void a() {
                    super.a();
                }
            });
        }
    }

    /**
     * Scans every running service the ActivityManager reports, with Integer.MAX_VALUE lifting the
     * count limit, and matches on fully qualified class name. Returns false when nothing matches.
     * The fragment must be attached, because getActivity() is dereferenced.
     */
    private boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;

            }
        }
        return false;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        super.onCreate(savedInstanceState);

        // attachToRoot is false because the fragment framework adds the returned view to container
        // itself.
        View view = inflater.inflate(R.layout.activity_round_corner, container, false);

        sharedPrefs = new SharedPrefs(getActivity());

        SwitchButton enableSwitch = (SwitchButton) view.findViewById(R.id.swith_enable);

        // The switch is set from the stored flag before its listener is attached below, so
        // restoring the state does not start or stop the service.
        enableSwitch.setChecked(sharedPrefs.isRoundCornerEnabled());

        // Requests an ad for this view's placeholder using the small layout; the ad may arrive
        // after onCreateView has returned.
        loadNativeAd(view, R.layout.ad_unified_small);

        roundSeekBar = (IndicatorSeekBar) view.findViewById(R.id.seekbar_round);

        enableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                                @Override
                                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                                    // Checking the switch starts RoundCornerService and
                                                    // sets the flag; unchecking stops the service and
                                                    // clears the flag. The stored flag always follows
                                                    // the switch, whatever the service call does.
                                                    if (isChecked) {

                                                        Intent intent = new Intent(getActivity(), RoundCornerService.class);
                                                        getActivity().startService(intent);
                                                        sharedPrefs.setRoundCornerEnabled(true);
                                                    } else {
                                                        Intent intent = new Intent(getActivity(), RoundCornerService.class);
                                                        getActivity().stopService(intent);
                                                        sharedPrefs.setRoundCornerEnabled(false);
                                                    }
                                                }
                                            }

        );


        // Shows the stored width, which is 32 when nothing has been saved yet.
        roundSeekBar.setProgress(sharedPrefs.getRoundedCornerWidth());

        roundSeekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            // Last value read from seekParams.c, kept between callbacks so b can save it. It stays
            // 0 if b runs before any call to a(SeekParams).
            float progress;
            @Override
            public void a(SeekParams seekParams) {
                progress = seekParams.c;
            }

            @Override
            public void a(IndicatorSeekBar seekBar) {
            }

            @Override
            public void b(IndicatorSeekBar seekBar) {
                // Stored before any restart, so the restarted service reads the new width.
                sharedPrefs.setRoundedCornerWidth(progress);
                // With the feature off, the new width is still saved, but the service is left
                // alone and the user is asked to turn it on.
                if (!sharedPrefs.isRoundCornerEnabled()) {
                    Toast.makeText(getActivity(), "Turn on Service", Toast.LENGTH_SHORT).show();
                    return;
                }

                // From API 23 (M), the restart happens only if overlay permission is granted.
                // Without permission, the width is saved but nothing restarts and no message is
                // shown.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Settings.canDrawOverlays(getActivity())) {
                        // Restart the service so it picks up the new value
                        if (isServiceRunning(RoundCornerService.class)) {
                            // Stop then start. For example, if the service is running, it is
                            // stopped and started again so it reads the width just saved; if it
                            // was not running, it is simply started.
                            getActivity().stopService(new Intent(getActivity(), RoundCornerService.class));

                        }
                        getActivity().startService(new Intent(getActivity(), RoundCornerService.class));
                    }
                } else {

                    // Below M there is no runtime overlay check, so the same stop-then-start runs
                    // every time.
                    if (isServiceRunning(RoundCornerService.class)) {
                        getActivity().stopService(new Intent(getActivity(), RoundCornerService.class));
                    }
                    getActivity().startService(new Intent(getActivity(), RoundCornerService.class));


                }

            }
        });


        return view;
    }


    /**
     * Builds an AdLoader for the unit id in R.string.admob_native, adds a loaded callback, video
     * and ad options, and an error logger. It sends a request only when
     * AdSettingss.shouldShowAds() is true; otherwise nothing is requested and the placeholder
     * keeps its layout content. The callback captures view and resource, so the ad lands in that
     * same view whenever it arrives.
     */
    public void loadNativeAd(View view, @LayoutRes int resource) {
        final String TAG = "NativeAd";
        AdLoader.Builder builder = new AdLoader.Builder(getActivity(), getActivity().getResources()
                .getString(R.string.admob_native));

        builder.a(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void a(UnifiedNativeAd unifiedNativeAd) {
                // Releases the previously held ad before keeping the new one, the same call
                // onDestroy makes.
                if (nativeAd != null) {
                    nativeAd.a();
                }
                nativeAd = unifiedNativeAd;
                FrameLayout frameLayout =
                        (FrameLayout) view.findViewById(R.id.f2placeholder1);
                // Inflated with no parent because it is added to the placeholder right after being
                // filled.
                UnifiedNativeAdView adView = (UnifiedNativeAdView) LayoutInflater.from(view.getContext())
                        .inflate(resource, null);
                populateAdView(unifiedNativeAd, adView);
                // Clearing first keeps at most one ad view in the placeholder if ads load more
                // than once.
                frameLayout.removeAllViews();
                frameLayout.addView(adView);

            }

        });

        VideoOptions videoOptions = new VideoOptions.Builder()
                .a(true)
                .a();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .a(videoOptions)
                .a();

        builder.a(adOptions);

        // Failures are only logged, with the error code under the tag NativeAd; the placeholder is
        // left unchanged.
        AdLoader adLoader = builder.a(new AdListener() {
            @Override
            public void a(int errorCode) {
                Log.i(TAG, "Error code " + errorCode);
            }

        }).a();
        if (AdSettingss.shouldShowAds()) {
            adLoader.a(new AdRequest.Builder().build());

        }
    }

    @Override
    public void onDestroy() {
        // Null when no ad ever loaded, in which case the release call is skipped.
        if (nativeAd != null) {
            nativeAd.a();
        }
        super.onDestroy();
    }

}
