package com.telvodex.alwaysondisplay.digitalclock.amoled.edgeLight;

import android.animation.Animator;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;

/**
 * Animation and size helpers for the notification card.
 */
public class Util {

    /**
     * Fades the view to alpha over millis; listener may be null.
     */
    public static void fade(View view, int millis, float alpha, Animator.AnimatorListener listener) {
        view.animate().alpha(alpha).setDuration(millis).setListener(listener).start();
    }

    /**
     * dp to pixels on this display.
     */
    public static int dpToPx(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
