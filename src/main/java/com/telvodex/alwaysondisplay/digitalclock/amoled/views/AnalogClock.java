/*
 * Draws a square dial drawable centred in the view, plus three hands computed from the current
 * time. It reads dialColor, minuetsColor and secondsColor from DisplaySettings on every draw, so
 * stored changes appear at the next tick. A runnable posted on attach invalidates the view and
 * reposts itself each second until detach removes it. setmDial swaps the dial, as AlwaysOnScreen
 * does when it picks one by number.
 */
package com.telvodex.alwaysondisplay.digitalclock.amoled.views;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.telvodex.alwaysondisplay.digitalclock.amoled.R;

import java.util.Calendar;

/**
 * Analog clock of the clock screens: the dial drawable, tinted with the stored dialColor as
 * AnalogClockSEc tints it, and hands in the stored colours, redrawn every second while attached.
 */
public class AnalogClock extends View {
    private Drawable mDial;
    private final Paint handPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final SharedPreferences prefs;
    /**
     * The runnable runs on the view's own queue; without the removal in onDetachedFromWindow it
     * would keep reposting after the view left the window.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            invalidate();
            postDelayed(this, 1000);
        }
    };

    public AnalogClock(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnalogClock(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        prefs = context.getSharedPreferences("DisplaySettings", Context.MODE_PRIVATE);
        handPaint.setStrokeWidth(5f);
        handPaint.setStrokeCap(Paint.Cap.ROUND);
        // Starts with clock1 so onDraw has a dial before any call to setmDial.
        setmDial(context.getResources().getDrawable(R.drawable.clock1));
    }

    public void setmDial(Drawable dial) {
        // mutate gives this view its own drawable state, so the colour filter set in onDraw does
        // not tint other users of the same resource.
        mDial = dial.mutate();
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(tick);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The smaller side keeps the dial square. A 300 x 200 view gets a 200 square from (50, 0)
        // to (250, 200).
        int size = Math.min(getWidth(), getHeight());
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        // SRC_IN keeps the dial's alpha and replaces the colour of every visible pixel with
        // dialColor.
        mDial.setColorFilter(new PorterDuffColorFilter(prefs.getInt("dialColor", Color.WHITE), PorterDuff.Mode.SRC_IN));
        mDial.setBounds((int) centerX - size / 2, (int) centerY - size / 2, (int) centerX + size / 2, (int) centerY + size / 2);
        mDial.draw(canvas);

        Calendar calendar = Calendar.getInstance();
        float minutes = calendar.get(Calendar.MINUTE) + calendar.get(Calendar.SECOND) / 60f;
        // Calendar.HOUR runs from 0 to 11, and each hand carries the fraction of the next unit. At
        // 3:30:00, minutes is 30 and hours is 3.5, giving 105° for the hour hand and 180° for the
        // minute hand.
        float hours = calendar.get(Calendar.HOUR) + minutes / 60f;
        int handColor = prefs.getInt("minuetsColor", Color.WHITE);
        drawHand(canvas, centerX, centerY, hours / 12 * 360, size * 0.25f, handColor);
        drawHand(canvas, centerX, centerY, minutes / 60 * 360, size * 0.33f, handColor);
        // The second hand carries no fraction, so it steps 6° per second, in time with the
        // one-second tick.
        drawHand(canvas, centerX, centerY, calendar.get(Calendar.SECOND) * 6, size * 0.38f, prefs.getInt("secondsColor", Color.RED));
    }

    private void drawHand(Canvas canvas, float centerX, float centerY, float degrees, float length, int color) {
        // Canvas angles start at 3 o'clock and grow clockwise because y points down; subtracting
        // 90 moves 0° to 12 o'clock. For example, 90° becomes 0 radians, and the hand ends at
        // (centerX + length, centerY).
        double radians = Math.toRadians(degrees - 90);
        handPaint.setColor(color);
        canvas.drawLine(centerX, centerY, (float) (centerX + length * Math.cos(radians)), (float) (centerY + length * Math.sin(radians)), handPaint);
    }
}
