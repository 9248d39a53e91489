/*
 * Makes the user accept the privacy policy before reaching Splash. When
 * SharedPrefs.isPrivacyView() is true, it forwards straight to Splash. Otherwise it shows the
 * policy screen with a checkbox, a link that opens the policy in a browser, a native ad and a
 * preloaded interstitial. Start requires the box to be checked, saves the flag, and then opens
 * Splash either from the interstitial's a() callback or at once.
 */
package com.telvodex.alwaysondisplay.digitalclock.amoled.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.telvodex.alwaysondisplay.digitalclock.amoled.NativeAdLoader;
import com.telvodex.alwaysondisplay.digitalclock.amoled.R;
import com.telvodex.alwaysondisplay.digitalclock.amoled.edgeLight.SharedPrefs;

public class ConsentActivity extends Activity {


    CheckBox acceptCheckBox;
    TextView startButton;
    SharedPrefs sharedPrefs;
    InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sharedPrefs = new SharedPrefs(this);

        // The return stops the rest of onCreate, so no layout or ads load once the policy has been
        // accepted.
        if(sharedPrefs.isPrivacyView()){
            startActivity(new Intent(this, Splash.class));
            this.finish();
            return;
        }

        setContentView(R.layout.privacy_layout);

        acceptCheckBox = (CheckBox) findViewById(R.id.checkbox);
        startButton = (TextView) findViewById(R.id.btn_start);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.admob_interstial));
        interstitialAd.loadAd(new AdRequest.Builder().build());

        NativeAdLoader nativeAdLoader = new NativeAdLoader();
        nativeAdLoader.loadNativeAd(this , R.layout.ad_unified);

        findViewById(R.id.tv_pris).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the link can fail, for example when no app can view it. The exception is
                // caught and printed so the screen stays usable.
                try {
                    Intent myIntent = new Intent(Intent.ACTION_VIEW);
                    myIntent.setData(Uri.parse("https://docs.google.com/document/d/PRIVACY_POLICY_DOCUMENT_ID/edit"));
                    startActivity(myIntent);
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        });

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(!acceptCheckBox.isChecked()){
                    Toast.makeText(getApplicationContext(),"Please Accept privacy policy first .",Toast.LENGTH_SHORT).show();
                    return;
                }

                // The flag is saved before any ad shows, so acceptance is recorded no matter which
                // path opens Splash.
                sharedPrefs.setPrivacyView(true);

                // Each startActivity is followed by finish(), so pressing back from Splash does
                // not return to this screen.
                if (interstitialAd.b()) {
                    interstitialAd.show();
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void a() {
                            super.a();
                            startActivity(new Intent(ConsentActivity.this, Splash.class));
                            ConsentActivity.this.finish();
                        }
                    });
                }else {
                    startActivity(new Intent(ConsentActivity.this, Splash.class));
                    ConsentActivity.this.finish();

                }
            }
        });


    }
}
