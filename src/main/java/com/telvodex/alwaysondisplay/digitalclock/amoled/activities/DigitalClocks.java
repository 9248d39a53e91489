package com.telvodex.alwaysondisplay.digitalclock.amoled.activities;

import android.graphics.Color;
import android.view.View;
import android.widget.DigitalClock;

import androidx.core.content.res.ResourcesCompat;

import com.telvodex.alwaysondisplay.digitalclock.amoled.R;

/**
 * AnalogClocks for a digital face: shows clock 1 to 10 in its font and stores that number, which
 * the always-on screen reads as a digital face.
 */
public class DigitalClocks extends AnalogClocks {

    /**
     * The font of digital clock N is FONTS[N - 1], as DigitalCLockList shows them.
     */
    static final int[] FONTS = {R.font.digitalfont, R.font.monterate_bold, R.font.regular, R.font.lobster,
            R.font.font1, R.font.font2, R.font.font3, R.font.font4, R.font.font5, R.font.font6};

    /**
     * Shows the digital clock clockNumber in its font and the stored dial colour in place of the
     * analog clock.
     */
    static void showDigitalClock(DigitalClock clock, int clockNumber) {
        clock.setTypeface(ResourcesCompat.getFont(clock.getContext(), FONTS[clockNumber - 1]));
        clock.setTextColor(clock.getContext().getSharedPreferences("DisplaySettings", MODE_PRIVATE).getInt("dialColor", Color.WHITE));
        clock.setVisibility(View.VISIBLE);
    }

    @Override
    public void applyClockDial(int clockNumber) {
        if (clockNumber < 1 || clockNumber > FONTS.length) {
            return;
        }
        clockView.setVisibility(View.GONE);
        showDigitalClock((DigitalClock) findViewById(R.id.digitalClock), clockNumber);
        selectedClock = clockNumber;
    }
}
