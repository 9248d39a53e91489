// Stand-in for the warkiz indicator seek bar, which no registry here serves.
// A SeekBar whose range is the layout's android:max and whose tick texts are the layout's
// android:entries, spread evenly from 0 to max.
package com.warkiz.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class IndicatorSeekBar extends SeekBar {
    private final CharSequence[] tickTexts;

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.entries});
        tickTexts = typedArray.getTextArray(0);
        typedArray.recycle();
    }

    public void setProgress(float progress) {
        // Rounds to a whole step in this stub, unlike the warkiz bar, which keeps float progress.
        setProgress(Math.round(progress));
    }

    public void setOnSeekChangeListener(final OnSeekChangeListener listener) {
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                SeekParams seekParams = new SeekParams();
                seekParams.b = progress;
                seekParams.c = progress;
                if (tickTexts != null && getMax() > 0) {
                    seekParams.f = tickTexts[Math.round((float) progress * (tickTexts.length - 1) / getMax())].toString();
                }
                listener.a(seekParams);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                listener.a(IndicatorSeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.b(IndicatorSeekBar.this);
            }
        });
    }
}
