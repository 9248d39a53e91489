/*
 * Keeps the "DisplaySettings" preferences in a static field and reports whether ads should show:
 * always before init runs, otherwise unless "isPurchased" is true.
 */
package com.telvodex.alwaysondisplay.digitalclock.amoled;

import android.content.Context;
import android.content.SharedPreferences;

public class AdSettingss  {
    static SharedPreferences prefs;


    public static void init(Context  con){
        prefs = con.getSharedPreferences("DisplaySettings", Context.MODE_PRIVATE);

    }

    public static boolean shouldShowAds() {

        if(prefs == null){
            return true;
        }

        return !prefs.getBoolean("isPurchased",false);
    }


}
