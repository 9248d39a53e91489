/*
 * Draws an analog clock onto a canvas it is handed. The face is a dial bitmap chosen by a stored
 * preference and tinted with a stored colour, with hour, minute and optional second hands and a
 * centre dot on top. The owner must call update with the centre, size, time, a Paint and hand
 * colours before drawing, and onDraw draws nothing until a Paint has been given. The dial is
 * scaled once for each new size and cached, with the radius set to half that size, so repeated
 * updates at the same size reuse the scaled bitmap.
 */
package com.telvodex.alwaysondisplay.digitalclock.amoled.views;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;

import com.telvodex.alwaysondisplay.digitalclock.amoled.R;

import java.util.Calendar;
import java.util.Date;

public class AnalogClockSEc extends View {
    SharedPreferences prefs;

    private Bitmap dialBitmap;
    /**
     * Copy of dialBitmap at the last requested size; null until the first update call.
     */
    private Bitmap scaledDial;
    /**
     * -1 never equals a real size, so the first update always scales the dial.
     */
    private int lastSize = -1;

    private boolean showSeconds;
    private float centerX;
    private float centerY;
    private int radius;
    private Paint handPaint;
    private Calendar calendar = Calendar.getInstance();
    /**
     * Index 0 colours the hour hand, 1 the minute hand and 2 the second hand; index 2 is read only
     * when showSeconds is true.
     */
    private int[] handColors;
    int dialColor;
    /**
     * SRC_IN keeps the dial bitmap's alpha but replaces every pixel's colour with dialColor, so
     * the dial image acts as a mask.
     */
    ColorFilter dialColorFilter;

    // Method to update clock state
    public void update(float centerX, float centerY, int size, Date time, Paint handPaint, int[] handColors, boolean showSeconds) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.handPaint = handPaint;
        this.handColors = handColors;
        this.showSeconds = showSeconds;
        // Only the time is copied in; the same Calendar instance is reused on every call.
        calendar.setTime(time);

        if (size != lastSize) {
            // Rescale the dial only if the size has changed
            scaledDial = Bitmap.createScaledBitmap(dialBitmap, size, size, false);
            // Example: size 540 gives radius 270, so onDraw places the dial's top-left corner 270
            // px left of and above the centre.
            radius = size / 2;
            lastSize = size;
        }
    }

    public AnalogClockSEc(Context context) {
        super(context);
        prefs = context.getSharedPreferences("DisplaySettings", Context.MODE_PRIVATE);
        String selectedWallpaper = prefs.getString("WallpaperClock", "clock1");
        // getIdentifier yields 0 when no drawable has the stored name.
        int resId = context.getResources().getIdentifier(selectedWallpaper, "drawable", context.getPackageName());
        dialBitmap = BitmapFactory.decodeResource(getResources(), resId); // Load background image

        // Falls back to the bundled clock1 drawable whenever decoding gave no bitmap.
        if (dialBitmap == null) {
            dialBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.clock1);
        }

        dialColor = prefs.getInt("dialColor", Color.WHITE);
        dialColorFilter = new PorterDuffColorFilter(dialColor, PorterDuff.Mode.SRC_IN);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (handPaint != null) {
            handPaint.setColorFilter(dialColorFilter);
            // Draw the scaled dial first, so the hands and centre dot lie on it
            canvas.drawBitmap(scaledDial, centerX - radius, centerY - radius, handPaint);

            // The shared Paint now holds the dial filter; clearing it keeps the hands their own
            // colours.
            handPaint.setColorFilter(null);

            float seconds = calendar.get(Calendar.SECOND);
            float minutes = calendar.get(Calendar.MINUTE);
            // HOUR_OF_DAY runs 0 to 23; for example, 15 gives 15/12*360-90 = 360 degrees, the same
            // direction as 3 o'clock, because cos and sin repeat every 360.
            float hours = calendar.get(Calendar.HOUR_OF_DAY);

            // Draw hour hand
            handPaint.setColor(handColors[0]);
            // 90 is subtracted because 0 degrees points right on screen and y grows downward, so
            // 12 o'clock must sit at -90 degrees. Hand lengths grow from 0.5 to 0.6 to 0.7 of the
            // radius from hour to second.
            canvas.drawLine(centerX, centerY,
                    (float) (centerX + radius * 0.5f * Math.cos(Math.toRadians(hours / 12 * 360 - 90))),
                    (float) (centerY + radius * 0.5f * Math.sin(Math.toRadians(hours / 12 * 360 - 90))),
                    handPaint);

            canvas.save();
            // Draw minute hand
            handPaint.setColor(handColors[1]);
            // Example: 15 minutes gives 15/60*360-90 = 0 degrees, a line pointing straight right.
            canvas.drawLine(centerX, centerY,
                    (float) (centerX + radius * 0.6f * Math.cos(Math.toRadians(minutes / 60 * 360 - 90))),
                    (float) (centerY + radius * 0.6f * Math.sin(Math.toRadians(minutes / 60 * 360 - 90))),
                    handPaint);

            canvas.save();
            // Draw second hand if enabled
            if (showSeconds) {
                handPaint.setColor(handColors[2]);
                canvas.drawLine(centerX, centerY,
                        (float) (centerX + radius * 0.7f * Math.cos(Math.toRadians(seconds / 60 * 360 - 90))),
                        (float) (centerY + radius * 0.7f * Math.sin(Math.toRadians(seconds / 60 * 360 - 90))),
                        handPaint);
            }
            canvas.save();

            // Draw clock center
            handPaint.setColor(dialColor);
            handPaint.setStyle(Paint.Style.FILL);
            // radius / 20 is integer division; for example, radius 270 gives a dot of radius 13.
            canvas.drawCircle(centerX, centerY, radius / 20, handPaint);
            canvas.save();
        }
    }
}
