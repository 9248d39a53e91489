/*
 * Draws its children, then paints a colored overlay over only the four corners, so the content
 * looks clipped to a rounded shape. The overlay is rebuilt on each draw pass from color,
 * cornerRadius and opacity.
 */
package com.telvodex.alwaysondisplay.digitalclock.amoled.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import com.telvodex.alwaysondisplay.digitalclock.amoled.R;

public class RoundedCornerLayout extends FrameLayout {

    /**
     * The most recent corner mask, replaced on every draw.
     */
    private Bitmap maskBitmap;
    private Paint paint;

    private float cornerRadius;
    private int color;
    private int opacity;

    public RoundedCornerLayout(Context context) {
        super(context);
        initPaint();
    }

    /**
     * Passes R.style.OverlayDialog as the default style. The other constructors leave color,
     * radius and opacity at 0, and an opacity of 0 makes the overlay fully transparent.
     */
    @SuppressLint("ResourceType")
    public RoundedCornerLayout(Context context, float cornerRadius, int color, int opacity) {
        super(context, null, 0, R.style.OverlayDialog);
        this.cornerRadius = cornerRadius;
        this.color = color;
        this.opacity = opacity;
        initPaint();
    }

    public RoundedCornerLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initPaint();
    }

    public RoundedCornerLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // ViewGroups skip their own drawing by default. Clearing that flag keeps this class's draw
        // override running.
        setWillNotDraw(false);
    }

    @Override
    @SuppressLint("WrongConstant")
    public void draw(Canvas canvas) {
        // Children are drawn first, so the corner overlay lands on top of them.
        super.draw(canvas);

        int width = canvas.getWidth();
        int height = canvas.getHeight();

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);


        // Fill the whole area with the color, then clear a rounded rect so only the corners stay
        Canvas maskCanvas = new Canvas(bitmap);
        Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setColor(this.color);
        maskCanvas.drawRect(0.0f, 0.0f, width, height, maskPaint);

        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // The radius drawn is 1.4 times cornerRadius; for example, 20 gives 28 px.
        maskCanvas.drawRoundRect(new RectF(0.0f, 0.0f, width, height), this.cornerRadius * 1.4f, this.cornerRadius * 1.4f, maskPaint);

        maskBitmap = bitmap;

        Log.d("f6135df6135d", "draw:             " + opacity + "        " + cornerRadius);
        // Opacity is a layer alpha from 0 to 255: 255 draws the corners opaque, and 128 draws them
        // about half transparent. Android P and later pass ALL_SAVE_FLAG, while earlier versions
        // pass a numeric flags value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            canvas.saveLayerAlpha(0.0f, 0.0f, canvas.getWidth(), canvas.getHeight(), opacity, Canvas.ALL_SAVE_FLAG);
        } else {
            canvas.saveLayerAlpha(0.0f, 0.0f, canvas.getWidth(), canvas.getHeight(), opacity, 4);
        }

        canvas.drawBitmap(maskBitmap, 0.0f, 0.0f, paint);
        // Restoring composites the layer onto the canvas at the chosen alpha.
        canvas.restore();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * The setters only store values. They appear on the next draw, since none of them calls
     * invalidate.
     */
    public void setColor(int color) {
        this.color = color;
    }

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public void setOpacity(int opacity) {
        this.opacity = opacity;
    }


}
