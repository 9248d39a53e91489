/*
 * Checks when ads are shown: before and after AdSettingss.init, with no purchase stored, ads show,
 * and they stop once "isPurchased" is true in the "DisplaySettings" preferences.
 */
package com.telvodex.alwaysondisplay.digitalclock.amoled;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The stored settings the jobs rest on, and when ads are shown.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void adsShowUntilAPurchaseIsStored() {
        // Clearing the static field undoes any init from an earlier test, so the first assertion
        // covers the state where init has not run.
        AdSettingss.prefs = null;
        assertTrue(AdSettingss.shouldShowAds());
        AdSettingss.init(app);
        assertTrue(AdSettingss.shouldShowAds());
        // commit writes synchronously, so the flag is already stored when shouldShowAds is asked
        // next.
        app.getSharedPreferences("DisplaySettings", Context.MODE_PRIVATE).edit().putBoolean("isPurchased", true).commit();
        assertFalse(AdSettingss.shouldShowAds());
    }
}
