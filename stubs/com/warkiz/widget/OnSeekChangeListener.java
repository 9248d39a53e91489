// Stand-in for the warkiz indicator seek bar, which no registry here serves.
package com.warkiz.widget;

public interface OnSeekChangeListener {
    /** The user touched the bar. */
    void a(IndicatorSeekBar seekBar);

    /** The progress changed. */
    void a(SeekParams seekParams);

    /** The user let go of the bar. */
    void b(IndicatorSeekBar seekBar);
}
