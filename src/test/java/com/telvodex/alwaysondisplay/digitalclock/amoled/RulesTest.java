package com.telvodex.alwaysondisplay.digitalclock.amoled;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.telvodex.alwaysondisplay.digitalclock.amoled.edgeLight.SharedPrefs;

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
    public void edgeSettingsHaveTheirDefaultsAndAreSharedByEveryInstance() {
        SharedPrefs first = new SharedPrefs(app);
        assertEquals(2, first.getEdgeLightType());
        assertEquals(32f, first.getCornerRadius(), 0f);
        assertEquals(99f, first.getCornerOpacity(), 0f);
        assertEquals(3000, first.getCornerSpeed());
        assertEquals(4000, first.getCornerTime());
        assertEquals(45, first.getCornerWidth());
        assertEquals(32f, first.getRoundedCornerWidth(), 0f);
        assertEquals(-822282240, first.getCornerColor1());
        assertEquals(-822325179, first.getCornerColor2());
        assertTrue(first.isGradientEnabled());
        assertFalse(first.isNotificationEnabled());
        assertFalse(first.isLoggedIn());
        assertFalse(first.isPrivacyView());

        first.setEdgeLightType(1);
        first.setCornerSpeed(1000);
        first.setCornerTime(7000);
        first.setRoundedCornerWidth(60f);
        first.setGradientEnabled(false);
        first.setPrivacyView(true);
        SharedPrefs second = new SharedPrefs(app);
        assertEquals(1, second.getEdgeLightType());
        assertEquals(1000, second.getCornerSpeed());
        assertEquals(7000, second.getCornerTime());
        assertEquals(60f, second.getRoundedCornerWidth(), 0f);
        assertFalse(second.isGradientEnabled());
        assertTrue(second.isPrivacyView());
    }

    @Test
    public void adsShowUntilAPurchaseIsStored() {
        AdSettingss.prefs = null;
        assertTrue(AdSettingss.shouldShowAds());
        AdSettingss.init(app);
        assertTrue(AdSettingss.shouldShowAds());
        app.getSharedPreferences("DisplaySettings", Context.MODE_PRIVATE).edit().putBoolean("isPurchased", true).commit();
        assertFalse(AdSettingss.shouldShowAds());
    }
}
