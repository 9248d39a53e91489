/*
 * Settings screen that lets the user pick four colors, a brightness level and a clock-position
 * flag, and choose whether the clock service runs. Each choice is saved to the "DisplaySettings"
 * preferences as soon as it is made. onCreate inflates the layout and attaches a banner ad, then
 * restores every control from the stored values before attaching listeners, so restoring state
 * triggers no writes and no service starts or stops. Each color swatch opens its own picker
 * dialog, and that dialog's OK button tints the swatch and stores the color. The service switch
 * starts or stops ClockService, the seek bar also dims this window live, and onDestroy releases
 * the banner.
 */
package com.telvodex.alwaysondisplay.digitalclock.amoled.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.telvodex.alwaysondisplay.digitalclock.amoled.R;
import com.telvodex.alwaysondisplay.digitalclock.amoled.views.ClockService;

public class MainSettings extends AppCompatActivity {


    /**
     * Swatch images tinted with the stored colors; each one is also the button that opens its
     * color picker.
     */
    ImageView dialColorView, minutesColorView, secondsColorView, backColorView;
    /**
     * Opened in onCreate before any listener can fire; WallpaperActivity opens the same
     * "DisplaySettings" file.
     */
    SharedPreferences prefs;
    Switch serviceSwitch;
    /**
     * Kept as a field so onDestroy can release the banner created in onCreate.
     */
    private AdView adView;

    /**
     * Maps a 0–255 seek-bar value to the window's 0.0–1.0 brightness range, so 128 gives 128/255 ≈
     * 0.50 and 255 gives full brightness. Only this activity's window changes, not the system-wide
     * setting.
     */
    private void setBrightness(double brightness) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.screenBrightness = (float) brightness / 255;
        getWindow().setAttributes(lp);
    }

    /**
     * Dialog for the dial color. The live selection callback only logs, and nothing is stored
     * until OK is pressed, so cancelling or dismissing leaves both the saved color and the swatch
     * unchanged.
     */
    private void showDialColorPicker() {
        ColorPickerDialogBuilder
                .with(this)
                .setTitle("Choose color")
                .b(Color.WHITE)
                .a(ColorPickerView.WHEEL_TYPE.FLOWER)
                .a(12)
                .setOnColorSelectedListener(new OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int selectedColor) {
                        Log.i("onColorSelected", "onColorSelected: " + selectedColor);
                    }
                })
                .setPositiveButton("ok", new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                        // The swatch is tinted first so it matches the new color at once; the
                        // color is then stored under "dialColor", the key onCreate reads back on
                        // the next launch.
                        ImageViewCompat.setImageTintList(dialColorView, ColorStateList.valueOf(selectedColor));
                        prefs.edit().putInt("dialColor", selectedColor).apply();
                    }
                })
                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    // Cancel has no action of its own; the dialog closes and no preference is
                    // written.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .b()
                .show();
    }

    /**
     * Same dialog as the dial picker, but OK updates the background swatch and the "backColor"
     * key.
     */
    private void showBackColorPicker() {
        ColorPickerDialogBuilder
                .with(this)
                .setTitle("Choose color")
                .b(Color.WHITE)
                .a(ColorPickerView.WHEEL_TYPE.FLOWER)
                .a(12)
                .setOnColorSelectedListener(new OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int selectedColor) {
                        Log.i("onColorSelected", "onColorSelected: " + selectedColor);
                    }
                })
                .setPositiveButton("ok", new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                        ImageViewCompat.setImageTintList(backColorView, ColorStateList.valueOf(selectedColor));
                        prefs.edit().putInt("backColor", selectedColor).apply();
                    }
                })
                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .b()
                .show();
    }

    /**
     * Minutes picker. Its key is spelled "minuetsColor", and that spelling must match the read in
     * onCreate or the saved color is never restored.
     */
    private void showMinutesColorPicker() {
        ColorPickerDialogBuilder
                .with(this)
                .setTitle("Choose color")
                .b(Color.WHITE)
                .a(ColorPickerView.WHEEL_TYPE.FLOWER)
                .a(12)
                .setOnColorSelectedListener(new OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int selectedColor) {
                        Log.i("onColorSelected", "onColorSelected: " + selectedColor);
                    }
                })
                .setPositiveButton("ok", new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                        ImageViewCompat.setImageTintList(minutesColorView, ColorStateList.valueOf(selectedColor));
                        prefs.edit().putInt("minuetsColor", selectedColor).apply();
                    }
                })
                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .b()
                .show();
    }

    /**
     * Seconds picker, which stores under "secondsColor".
     */
    private void showSecondsColorPicker() {
        ColorPickerDialogBuilder
                .with(this)
                .setTitle("Choose color")
                .b(Color.WHITE)
                .a(ColorPickerView.WHEEL_TYPE.FLOWER)
                .a(12)
                .setOnColorSelectedListener(new OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int selectedColor) {
                        Log.i("onColorSelected", "onColorSelected: " + selectedColor);
                    }
                })

                .setPositiveButton("ok", new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                        ImageViewCompat.setImageTintList(secondsColorView, ColorStateList.valueOf(selectedColor));
                        prefs.edit().putInt("secondsColor", selectedColor).apply();
                    }
                })
                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .b()
                .show();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_layout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toolbar's navigation icon acts like the back button and closes this screen.
                onBackPressed();
            }
        });
        adView = new AdView(this, "YOUR_PLACEMENT_ID", AdSize.BANNER_HEIGHT_90);

        // Find the Ad Container
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container);

        // Add the ad view to your activity layout
        adContainer.addView(adView);

        // Request an ad
        adView.loadAd();

        // Preferences must be ready before the restore steps below and before any listener writes
        // to them.
        prefs = getSharedPreferences("DisplaySettings", MODE_PRIVATE);

        dialColorView = (ImageView) findViewById(R.id.colorPicker);
        serviceSwitch = (Switch) findViewById(R.id.swService);
        minutesColorView = (ImageView) findViewById(R.id.minuetsColor);
        secondsColorView = (ImageView) findViewById(R.id.secondsColor);
        backColorView = (ImageView) findViewById(R.id.backColor);


        // The saved state is restored before the change listener is attached further down, so
        // setting it here does not start or stop ClockService a second time.
        serviceSwitch.setChecked(prefs.getBoolean("mainService", false));


        // Colors that were never saved fall back to the theme's primary color for the dial,
        // minutes and seconds, and to black for the background.
        ImageViewCompat.setImageTintList(dialColorView, ColorStateList.valueOf(prefs.getInt("dialColor", getResources().getColor(R.color.colorPrimary))));
        ImageViewCompat.setImageTintList(minutesColorView, ColorStateList.valueOf(prefs.getInt("minuetsColor", getResources().getColor(R.color.colorPrimary))));
        ImageViewCompat.setImageTintList(secondsColorView, ColorStateList.valueOf(prefs.getInt("secondsColor", getResources().getColor(R.color.colorPrimary))));
        ImageViewCompat.setImageTintList(backColorView, ColorStateList.valueOf(prefs.getInt("backColor", Color.BLACK)));


        dialColorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialColorPicker();
            }
        });

        minutesColorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMinutesColorPicker();
            }
        });
        secondsColorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSecondsColorPicker();
            }
        });

        // Starts ClockService as a foreground service when turned on and stops it when turned off.
        // It then records the new state under "mainService" so the switch shows that state on the
        // next visit.
        serviceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean on) {
                if (on) {
                    Intent intent = new Intent(getApplicationContext(), ClockService.class);
                    // ContextCompat calls startForegroundService on Android versions that require
                    // it and falls back to startService on older ones.
                    ContextCompat.startForegroundService(getApplicationContext(), intent);
                    Toast.makeText(getApplicationContext(), "Always On Display started", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(getApplicationContext(), ClockService.class);
                    stopService(intent);
                    Toast.makeText(getApplicationContext(), "Always On Display stopped", Toast.LENGTH_SHORT).show();
                }
                prefs.edit().putBoolean("mainService", on).apply();
            }

        });

        backColorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBackColorPicker();
            }
        });


        SeekBar seekBar = (SeekBar) findViewById(R.id.seekbar_brightness);
        // A maximum of 255 matches the divisor in setBrightness, so a full bar means full window
        // brightness.
        seekBar.setMax(255);
        // With nothing stored, the bar shows 40. Setting the progress here calls onProgressChanged
        // with fromUser false, which returns early, so opening the screen neither rewrites the
        // preference nor changes the brightness.
        seekBar.setProgress(prefs.getInt("brightness", 40));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!fromUser)
                    return;
                // Values of 20 or less are ignored. Dragging to 15 leaves the last stored value
                // and the window brightness as they were, so the lowest level ever stored or
                // applied is 21, about 21/255 ≈ 0.08.
                if (progress <= 20)
                    return;
                prefs.edit().putInt("brightness", progress).apply();
                setBrightness(progress);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        Switch clockPosSwitch = (Switch) findViewById(R.id.swClockPosition);
        // The clock-position flag defaults to on. As with the service switch, its state is
        // restored before the listener is attached, so restoring it writes nothing.
        clockPosSwitch.setChecked(prefs.getBoolean("changeClockPos", true));
        clockPosSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                prefs.edit().putBoolean("changeClockPos", isChecked).apply();
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Releases the banner ad before the activity's own teardown.
        if (adView != null) {
            adView.destroy();
        }

        super.onDestroy();
    }

}
