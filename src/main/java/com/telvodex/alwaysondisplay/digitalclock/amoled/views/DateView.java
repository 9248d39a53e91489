/*
 * Shows the date at construction in a TextView, using the default locale and time zone:
 * abbreviated weekday, unpadded day, abbreviated month and two-digit year, separated by hyphens.
 * The text stays fixed afterwards, since only the constructors call updateText.
 */
package com.telvodex.alwaysondisplay.digitalclock.amoled.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateView extends TextView {
    public DateView(Context context) {
        super(context);
        updateText();
    }

    public DateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        updateText();
    }

    public DateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        updateText();
    }

    private void updateText() {
        SimpleDateFormat sdf = new SimpleDateFormat("EEE - d MMM - yy");
        String date = sdf.format(Calendar.getInstance().getTime());
        setText(date);
    }
}
