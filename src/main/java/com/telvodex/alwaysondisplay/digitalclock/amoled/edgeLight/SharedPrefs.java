/*
 * Reads and writes the edge-light and round-corner settings in the shared preferences file
 * "EdgePrefrences". The constructor stores the given context, the preferences handle and an editor
 * in static fields, so every instance shares them and the last one built decides which context is
 * used. Every getter and setter looks the file up again through that context. All setters but
 * setPrivacyView write through a fresh editor with apply(). Getters return a fixed default when a
 * key has never been written.
 */
package com.telvodex.alwaysondisplay.digitalclock.amoled.edgeLight;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefs {

    /**
     * Static, so the class holds it rather than each object, and every new instance replaces it.
     */
    private static Context context;
    public static SharedPreferences preferences;
    private static SharedPreferences.Editor editor;
    /**
     * Never assigned here, so it keeps Java's default of 0, which is the value of
     * Context.MODE_PRIVATE.
     */
    public static int mode;
    /**
     * Key for the round-corner enabled flag; isRoundCornerEnabled and setRoundCornerEnabled use
     * this key, not roundServiceKey.
     */
    public static String loginKey = "login";
    public static String sendSmsKey = "tdsendsms";
    /**
     * Instance key names, one per stored value. Changing a string orphans any value already saved
     * under the old name.
     */
    public String edgeLightEnabledKey = "edgelightenabled";
    public String edgeLightTypeKey = "edgelighttype";
    public String cornerOpacityKey = "edgecornerOpacity";
    public String cornerRadiusKey = "edgecornerRadius";
    public String gradientEnabledKey = "gradEnabled";
    public String cornerColor1Key = "edgecornerColor1";
    public String cornerColor2Key = "edgecornerColor2";
    public String cornerTimeKey = "edgecornerTime";
    public String cornerSpeedKey = "edgecornerSpeed";
    public String cornerWidthKey = "edgecornerWidth";
    public String roundedCornerWidthKey = "roundedcornerwidth";
    public String notificationEnabledKey = "notificationenabled";
    public String huaweiSettingsKey = "huaweisettings";
    public String roundServiceKey = "roundservice";
    /**
     * The editor made here is not committed in the constructor; setPrivacyView applies it later.
     * The annotation silences the lint check about an edit that is never committed.
     */
    @SuppressLint("CommitPrefEdits")
    public SharedPrefs(Context c) {
        context = c;
        preferences = context.getSharedPreferences("EdgePrefrences", mode);
        editor = preferences.edit();
    }
    /**
     * Returns 32.0 when no radius has been saved.
     */
    public float getCornerRadius() {
        preferences = context.getSharedPreferences("EdgePrefrences", mode);
        return preferences.getFloat(cornerRadiusKey, 32.0f);
    }
    public void setCornerRadius(float cornerRadius) {
        preferences = context.getSharedPreferences("EdgePrefrences", mode);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putFloat(cornerRadiusKey, cornerRadius);
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // getter called right after sees the new value.
        edit.apply();
    }
    public void setEdgeLightType(int edgeLightType) {
        preferences = context.getSharedPreferences("EdgePrefrences", mode);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putInt(edgeLightTypeKey, edgeLightType);
        edit.apply();
    }
    public void setCornerSpeed(long cornerSpeed) {
        preferences = context.getSharedPreferences("EdgePrefrences", mode);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putLong(cornerSpeedKey, cornerSpeed);
        edit.apply();
    }
    /**
     * Takes a boxed Boolean, so passing null throws NullPointerException when it is unboxed for
     * putBoolean.
     */
    public void setSendSms(Boolean sendSms) {
        preferences = context.getSharedPreferences("EdgePrefrences", mode);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean(sendSmsKey, sendSms);
        edit.apply();
    }
    public void setEdgeLightEnabled(boolean edgeLightEnabled) {
        preferences = context.getSharedPreferences("EdgePrefrences", mode);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean(edgeLightEnabledKey, edgeLightEnabled);
        edit.apply();
    }
    public int getEdgeLightType() {
        preferences = context.getSharedPreferences("EdgePrefrences", mode);
        // Defaults to 2 when no type has been stored.
        return preferences.getInt(edgeLightTypeKey, 2);
    }
    public void setCornerOpacity(float cornerOpacity) {
        preferences = context.getSharedPreferences("EdgePrefrences", mode);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putFloat(cornerOpacityKey, cornerOpacity);
        edit.apply();
    }
    public void setCornerColor1(int cornerColor1) {
        preferences = context.getSharedPreferences("EdgePrefrences", mode);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putInt(cornerColor1Key, cornerColor1);
        edit.apply();
    }
    public void setCornerTime(long cornerTime) {
        preferences = context.getSharedPreferences("EdgePrefrences", mode);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putLong(cornerTimeKey, cornerTime);
        edit.apply();
    }
    /**
     * Unlike the other setters, this writes through the static editor from the constructor instead
     * of a new one, under the literal key "isprivacyview".
     */
    public void setPrivacyView(boolean isPrivacyView) {
        preferences = context.getSharedPreferences("EdgePrefrences", mode);
        editor.putBoolean("isprivacyview", isPrivacyView);
        editor.apply();
    }
    public int getCornerColor1() {
        preferences = context.getSharedPreferences("EdgePrefrences", mode);
        // Falls back to the fixed int shown when no value has been stored; getCornerColor2 does
        // the same with its own constant.
        return preferences.getInt(cornerColor1Key, -822282240);
    }
    public void setRoundedCornerWidth(float roundedCornerWidth) {
        preferences = context.getSharedPreferences("EdgePrefrences", mode);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putFloat(roundedCornerWidthKey, roundedCornerWidth);
        edit.apply();
    }
    public void setCornerColor2(int cornerColor2) {
        preferences = context.getSharedPreferences("EdgePrefrences", mode);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putInt(cornerColor2Key, cornerColor2);
        edit.apply();
    }
    public void setGradientEnabled(boolean gradientEnabled) {
        preferences = context.getSharedPreferences("EdgePrefrences", mode);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean(gradientEnabledKey, gradientEnabled);
        edit.apply();
    }
    public int getCornerColor2() {
        preferences = context.getSharedPreferences("EdgePrefrences", mode);
        return preferences.getInt(cornerColor2Key, -822325179);
    }
    public void setCornerWidth(int cornerWidth) {
        preferences = context.getSharedPreferences("EdgePrefrences", mode);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putInt(cornerWidthKey, cornerWidth);
        edit.apply();
    }
    public void setNotificationEnabled(boolean notificationEnabled) {
        preferences = context.getSharedPreferences("EdgePrefrences", mode);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean(notificationEnabledKey, notificationEnabled);
        edit.apply();
    }
    public float getCornerOpacity() {
        preferences = context.getSharedPreferences("EdgePrefrences", mode);
        // Returns 99.0 until an opacity has been saved.
        return preferences.getFloat(cornerOpacityKey, 99.0f);
    }
    /**
     * Written under loginKey, the same key isRoundCornerEnabled reads.
     */
    public void setRoundCornerEnabled(boolean roundCornerEnabled) {
        preferences = context.getSharedPreferences("EdgePrefrences", mode);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean(loginKey, roundCornerEnabled);
        edit.apply();
    }
    /**
     * Unset keys give 3000 here, 4000 for getCornerTime and 45 for getCornerWidth.
     */
    public long getCornerSpeed() {
        preferences = context.getSharedPreferences("EdgePrefrences", mode);
        return preferences.getLong(cornerSpeedKey, 3000);
    }
    public long getCornerTime() {
        preferences = context.getSharedPreferences("EdgePrefrences", mode);
        return preferences.getLong(cornerTimeKey, 4000);
    }
    public int getCornerWidth() {
        preferences = context.getSharedPreferences("EdgePrefrences", mode);
        return preferences.getInt(cornerWidthKey, 45);
    }
    public boolean isEdgeLightEnabled() {
        preferences = context.getSharedPreferences("EdgePrefrences", mode);
        return preferences.getBoolean(edgeLightEnabledKey, false);
    }
    public boolean isPrivacyView() {
        preferences = context.getSharedPreferences("EdgePrefrences", mode);
        return preferences.getBoolean("isprivacyview", false);
    }
    public boolean isGradientEnabled() {
        preferences = context.getSharedPreferences("EdgePrefrences", mode);
        // The only boolean getter here that defaults to true; the others default to false.
        return preferences.getBoolean(gradientEnabledKey, true);
    }
    /**
     * The primitive read is autoboxed into a Boolean, so the result is never null.
     */
    public Boolean getSendSms() {
        preferences = context.getSharedPreferences("EdgePrefrences", mode);
        return preferences.getBoolean(sendSmsKey, false);
    }
    public boolean isNotificationEnabled() {
        preferences = context.getSharedPreferences("EdgePrefrences", mode);
        return preferences.getBoolean(notificationEnabledKey, false);
    }
    public boolean isRoundCornerEnabled() {
        preferences = context.getSharedPreferences("EdgePrefrences", mode);
        // False until the switch has been turned on once. The fragment reads this flag to set its
        // switch and to decide whether a width change restarts the service.
        return preferences.getBoolean(loginKey, false);
    }
    public float getRoundedCornerWidth() {
        preferences = context.getSharedPreferences("EdgePrefrences", mode);
        // The 32.0 default matches getCornerRadius, but the two values live under different keys
        // and change independently.
        return preferences.getFloat(roundedCornerWidthKey, 32.0f);
    }
}
