/*
 * Chainable setters for an achievement card, plus show(). Each setter returns the object, so calls
 * can be chained before show(). EasyAchView implements it.
 */
package com.telvodex.alwaysondisplay.digitalclock.amoled.views;

import android.graphics.drawable.Drawable;
import android.view.View;

public interface EasyAchievView {

    public EasyAchievView setTextColor(int color);

    public EasyAchievView setAchievementClickListener(View.OnClickListener listener);

    public EasyAchievView setMessage(String message);

    public EasyAchievView setCardColor(int color);

    public EasyAchievView setDismissDelay(int value);

    public EasyAchievView setIcon(Drawable drawable);

    public void show();

}
