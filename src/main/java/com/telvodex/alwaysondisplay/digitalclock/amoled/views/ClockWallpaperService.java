/*
 * Runs a live wallpaper that repaints an analog clock every 200 ms. Each engine reads its colours
 * from the DisplaySettings preferences once, in its constructor, and keeps the surface size from
 * onSurfaceChanged. On each tick it locks the surface canvas, fills the background, and passes the
 * clock view a fresh time and the engine's shared Paint before drawing it. A single Handler
 * runnable drives the loop: drawFrame reschedules itself while the wallpaper is visible, and
 * visibility changes and surface destruction post or remove it.
 */
package com.telvodex.alwaysondisplay.digitalclock.amoled.views;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import java.util.Date;

public class ClockWallpaperService extends WallpaperService {
    @Override
    public Engine onCreateEngine() {
        return new ClockWallpaperEngine();
    }

    private class ClockWallpaperEngine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener {
        private int width;
        private int height;
        /**
         * A Handler built without arguments uses the looper of the thread that creates the engine,
         * so drawFrame runs on that thread.
         */
        private final Handler handler = new Handler();
        private final Runnable drawRunnable = new Runnable() {
            @Override
            public void run() {
                drawFrame();
            }
        };
        private SharedPreferences prefs;

        private Paint paint;
        private AnalogClockSEc clock;
        private int backColor;

        /**
         * Hour, minute and second colours, indexed as AnalogClockSEc reads them; the constructor
         * replaces these defaults.
         */
        private int[] handColors = new int[]{Color.WHITE, Color.WHITE, Color.RED};

        private boolean visible = true, secondsEnabled = true;

        public ClockWallpaperEngine() {
            prefs = ClockWallpaperService.this.getSharedPreferences("DisplaySettings", Context.MODE_PRIVATE);

            prefs.registerOnSharedPreferenceChangeListener(this);

            // This single Paint is handed to the clock view on every frame, and the view changes
            // its filter, colour and style while drawing.
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(5f);
            backColor = prefs.getInt("backColor", Color.BLACK);
            clock = new AnalogClockSEc(ClockWallpaperService.this.getApplicationContext());
            // The post only queues the first frame, which runs after the constructor returns, so
            // the hand colours assigned below are in place by then.
            handler.post(drawRunnable);
            // The hour and minute entries both read the minuetsColor key; the seconds entry has
            // its own key.
            handColors = new int[]{
                    prefs.getInt("minuetsColor", Color.WHITE),
                    prefs.getInt("minuetsColor", Color.WHITE),
                    prefs.getInt("secondsColor", Color.RED)
            };
        }

        private void drawFrame() {
            SurfaceHolder holder = getSurfaceHolder();
            Canvas canvas = null;
            try {
                // lockCanvas can return null when the surface is not ready, so the canvas is drawn
                // and posted only if locking succeeded.
                canvas = holder.lockCanvas();
                if (canvas != null) {
                    drawClock(canvas);
                }
            } finally {
                if (canvas != null) {
                    holder.unlockCanvasAndPost(canvas);
                }
            }
            // Removing callbacks first keeps at most one frame pending, even if
            // onVisibilityChanged has also posted one.
            handler.removeCallbacks(drawRunnable);
            if (visible) {
                handler.postDelayed(drawRunnable, 200); // Refresh every 200 ms
            }
        }

        private void drawClock(Canvas canvas) {
            canvas.drawColor(backColor);
            // Example: a 1080x2400 surface puts the centre at (540, 960), 240 px above the middle,
            // with a 540 px dial.
            clock.update(width / 2, height / 2 - height / 10, (int) (width * 0.5f), new Date(), paint, handColors, secondsEnabled);
            // draw runs the view's onDraw directly on this canvas, since the view is never
            // attached to a window.
            clock.draw(canvas);
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            this.width = width;
            this.height = height;


            super.onSurfaceChanged(holder, format, width, height);
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            // Setting visible to false stops drawFrame from rescheduling, and removing callbacks
            // drops any frame already pending.
            visible = false;
            handler.removeCallbacks(drawRunnable);
            prefs.unregisterOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
            if (visible) {
                handler.post(drawRunnable);
            } else {
                handler.removeCallbacks(drawRunnable);
            }
        }


    }

}
