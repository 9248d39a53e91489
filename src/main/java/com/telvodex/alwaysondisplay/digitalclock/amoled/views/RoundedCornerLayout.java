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

/**
 * FrameLayout that paints a solid color over its corners after its children are drawn. What
 * remains visible is a rounded rectangle.
 */
public class RoundedCornerLayout extends FrameLayout {

    private Bitmap maskBitmap;
    private Paint paint;

    private float cornerRadius;
    private int color;
    private int opacity;

    public RoundedCornerLayout(Context context) {
        super(context);
        initPaint();
    }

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

    public RoundedCornerLayout(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // Keeps this view's own drawing enabled. FrameLayout skips it by default.
        setWillNotDraw(false);
    }

    @Override
    @SuppressLint("WrongConstant")
    public void draw(Canvas canvas) {

        new StringBuilder(" draw width: ")
                .append(canvas.getWidth())
                .append(" height: ")
                .append(canvas.getHeight());
        // Children are drawn first, so the corner mask drawn afterwards covers them.
        super.draw(canvas);

        int width = canvas.getWidth();
        int height = canvas.getHeight();

        // A new bitmap is made on every draw, sized to the canvas. createBitmap throws if the
        // width or height is 0.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);


        // Fill the whole area with the color, then clear a rounded rect so only the corners stay
        Canvas canvas2 = new Canvas(bitmap);
        Paint paint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint2.setColor(this.color);
        float f = (float) width;
        float f2 = (float) height;
        canvas2.drawRect(0.0f, 0.0f, f, f2, paint2);

        paint2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // The radius is scaled by 1.4, so a cornerRadius of 10 clears corners of radius 14.
        canvas2.drawRoundRect(new RectF(0.0f, 0.0f, f, f2), this.cornerRadius * 1.4f, this.cornerRadius * 1.4f, paint2);

        maskBitmap = bitmap;

        Log.d("f6135df6135d", "draw:             " + opacity + "        " + cornerRadius);
        if (Build.VERSION.SDK_INT >= 28) {
            // opacity (0–255) applies to the whole mask layer. At 0 the corners disappear, and at
            // 255 they are fully opaque.
            canvas.saveLayerAlpha(0.0f, 0.0f, (float) canvas.getWidth(), (float) canvas.getHeight(), opacity, 31);
        } else {
            canvas.saveLayerAlpha(0.0f, 0.0f, (float) canvas.getWidth(), (float) canvas.getHeight(), opacity, 4);
        }

        canvas.drawBitmap(maskBitmap, 0.0f, 0.0f, paint);
        canvas.restore();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * These setters do not invalidate the view, so new values show only on the next draw.
     */
    public void setColor(int i) {
        this.color = i;
    }

    public void setCornerRadius(float f) {
        this.cornerRadius = f;
    }

    public void setOpacity(int i) {
        this.opacity = i;
    }


}
