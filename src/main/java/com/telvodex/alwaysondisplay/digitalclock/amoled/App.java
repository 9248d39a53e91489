/*
 * At app start, binds AdSettingss to the application context and then starts the Audience Network
 * SDK.
 */
package com.telvodex.alwaysondisplay.digitalclock.amoled;

import androidx.multidex.MultiDexApplication;

import com.facebook.ads.AudienceNetworkAds;

public class App extends MultiDexApplication {
    @Override
    public void onCreate() {
        super.onCreate();

        AdSettingss.init(getApplicationContext());
        AudienceNetworkAds.initialize(this);
    }




}
