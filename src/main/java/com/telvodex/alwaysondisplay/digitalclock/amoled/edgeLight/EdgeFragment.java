/*
 * Settings screen for the edge light. It fills switches, seek bars, colour swatches and two radio
 * buttons from SharedPrefs, writes the user's changes back, and restarts CornerService or
 * FlashingService so the chosen one runs with the new values. onCreateView builds the views
 * through initViews, which calls initSeekBars, and then enableAllViews, which needs the fields
 * that initViews assigns. Some seek bar moves also post a sticky MessageModel through EventBus. A
 * stored edge light type of 1 selects FlashingService and 2 selects CornerService; onDestroy stops
 * both services.
 */
package com.telvodex.alwaysondisplay.digitalclock.amoled.edgeLight;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.kyleduo.switchbutton.SwitchButton;
import com.telvodex.alwaysondisplay.digitalclock.amoled.NativeAdLoader;
import com.telvodex.alwaysondisplay.digitalclock.amoled.R;
import com.telvodex.alwaysondisplay.digitalclock.amoled.services.CornerService;
import com.telvodex.alwaysondisplay.digitalclock.amoled.services.FlashingService;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import de.hdodenhof.circleimageview.CircleImageView;

import org.greenrobot.eventbus.EventBus;

public class EdgeFragment extends Fragment {

    private SwitchButton gradientSwitch;

    private IndicatorSeekBar opacitySeekBar, roundSeekBar, durationSeekBar, speedSeekBar, thicknessSeekBar;

    /**
     * Created in onCreateView before initViews runs, because every listener attached there reads
     * or writes through it.
     */
    SharedPrefs prefs;
    View rootView;
    CircleImageView colorImage, colorImage2;

    RadioButton galaxyRadio, flashingRadio;

    /**
     * Scans every running service the ActivityManager reports (no cap, via Integer.MAX_VALUE) and
     * matches on the fully qualified class name, so only a service of exactly that class counts.
     */
    private boolean isServiceRunning(Class<?> serviceClass) {

        ActivityManager manager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }


    /**
     * Turns seconds from the duration bar into milliseconds, e.g. 5 gives 5000; the stored time is
     * read back by dividing by 1000.
     */
    private long toMillis(int seconds) {
        return seconds * 1000;
    }

    private void initSeekBars() {

        opacitySeekBar = rootView.findViewById(R.id.seekbar_oapcity);
        roundSeekBar = rootView.findViewById(R.id.seekbar_round);
        durationSeekBar = rootView.findViewById(R.id.seek_custom_duration);
        speedSeekBar = rootView.findViewById(R.id.seek_custom_speed);
        thicknessSeekBar = rootView.findViewById(R.id.seek_custom_thickness);

        // Each bar is first set from its stored value and then given a listener. The opacity,
        // duration and round listeners keep the latest value in a field of their own, save it in
        // b, and call restartService in a(IndicatorSeekBar).
        opacitySeekBar.setProgress(prefs.getCornerOpacity());

        opacitySeekBar.setOnSeekChangeListener(new OnSeekChangeListener() {

            float opacity;

            @Override
            public void a(IndicatorSeekBar indicatorSeekBar) {
                restartService();
            }

            @Override
            public void a(SeekParams seekParams) {

                Log.i("12321311", "   ddddddd  " + seekParams.b);
                // Each move posts a new sticky MessageModel carrying c as opacity and b as
                // duration, so a subscriber that registers later still receives the latest one;
                // the opacity field keeps b for saving in b(IndicatorSeekBar).
                MessageModel messageModel = new MessageModel();
                messageModel.setOpacity(seekParams.c);
                messageModel.setDuration(seekParams.b);
                EventBus.getDefault().postSticky(messageModel);
                opacity = seekParams.b;
            }

            @Override
            public void b(IndicatorSeekBar indicatorSeekBar) {
                prefs.setCornerOpacity(opacity);
            }
        });

        // The stored time is in milliseconds and the bar is in seconds, e.g. 5000 shows as 5.
        durationSeekBar.setProgress(prefs.getCornerTime() / 1000);

        durationSeekBar.setOnSeekChangeListener(new OnSeekChangeListener() {

            long durationMs;

            @Override
            public void a(IndicatorSeekBar indicatorSeekBar) {

                restartService();
            }

            @Override
            public void a(SeekParams seekParams) {
                // Held in milliseconds so b can save it unchanged, e.g. 7 becomes 7000.
                durationMs = toMillis(seekParams.b);
            }

            @Override
            public void b(IndicatorSeekBar indicatorSeekBar) {
                prefs.setCornerTime(durationMs);
            }
        });

        roundSeekBar.setProgress(prefs.getCornerRadius());

        roundSeekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            float roundRadius;

            @Override
            public void a(IndicatorSeekBar indicatorSeekBar) {

                restartService();
            }

            @Override
            public void a(SeekParams seekParams) {

                // Posts a sticky MessageModel with b as thickness and c as radius; roundRadius
                // keeps c for saving.
                MessageModel messageModel = new MessageModel();
                messageModel.setThickness(seekParams.b);
                messageModel.setRadius(seekParams.c);
                EventBus.getDefault().postSticky(messageModel);

                roundRadius = seekParams.c;
            }

            @Override
            public void b(IndicatorSeekBar indicatorSeekBar) {

                // Stores a value 20 below the bar's c, e.g. 45 is saved as 25.
                prefs.setCornerRadius(roundRadius - 20);

            }
        });


        // Map the stored animation speed (ms) to the seek bar position
        float progress = 0;

        // A stored 5000, or any value other than 3000, 2000 or 1000, leaves the bar at 0. The
        // values 3000, 2000 and 1000 give 33, 67 and 100, the reverse of the label switch below.
        if (prefs.getCornerSpeed() != 5000)
            if (prefs.getCornerSpeed() == 3000) {
                progress = 33;
            } else if (prefs.getCornerSpeed() == 2000) {
                progress = 67;
            } else if (prefs.getCornerSpeed() == 1000) {
                progress = 100;
            }

        speedSeekBar.setProgress(progress);

        speedSeekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            // Starts at 0 and changes only when the label f matches one of the four texts below.
            long speedMs;

            @Override
            public void a(IndicatorSeekBar indicatorSeekBar) {

            }

            @Override
            public void a(SeekParams seekParams) {

                Log.d("SeelBarrr", "onSeeking:      " + seekParams.b);


                // Chooses by the label text f, not the numeric position, so the labels must match
                // these strings exactly; an unmatched label leaves speedMs as it was. Fast is the
                // last case, so it needs no return.
                switch (seekParams.f) {

                    case "Slow": {
                        speedMs = 5000;
                        return;
                    }
                    case "Normal": {
                        speedMs = 3000;
                        return;
                    }
                    case "Medium": {
                        speedMs = 2000;
                        return;
                    }
                    case "Fast": {
                        speedMs = 1000;
                    }

                }
            }

            @Override
            public void b(IndicatorSeekBar indicatorSeekBar) {

                // Unlike the three bars above, this bar saves and restarts the service in the same
                // callback b and leaves a(IndicatorSeekBar) empty.
                prefs.setCornerSpeed(speedMs);
                restartService();
            }
        });

        thicknessSeekBar.setProgress(prefs.getCornerWidth());

        thicknessSeekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            int thickness;

            @Override
            public void a(IndicatorSeekBar indicatorSeekBar) {

            }

            @Override
            public void a(SeekParams seekParams) {

                thickness = seekParams.b;
                Log.d("Wdiidith", "onSeeking:       " + thickness);
            }

            @Override
            public void b(IndicatorSeekBar indicatorSeekBar) {

                // Values above 70 are stored as 63 and values below 38 as 40, e.g. 75 gives 63, 30
                // gives 40 and 50 stays 50. The result is then saved and the active service
                // restarted.
                Log.d("onStopTrackingTouch", "onStopTrackingTouch: " + thickness);
                // Keep the edge width inside its usable range
                if (thickness > 70) {
                    thickness = 63;
                } else if (thickness < 38) {
                    thickness = 40;
                }

                Log.d("onStopTrackingTouch", "onStopTrackingTouch: " + thickness);
                prefs.setCornerWidth(thickness);
                restartService();
            }
        });


    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {

        // attachToRoot is false because the fragment returns the view and the fragment manager
        // adds it to the container.
        rootView = inflater.inflate(R.layout.activity_edge_settings, container, false);

        prefs = new SharedPrefs(getActivity());
        // initViews must run before enableAllViews, which uses the radio buttons, seek bars and
        // swatches that initViews assigns; in the reverse order those fields are still null and
        // enableAllViews throws.
        initViews();
        enableAllViews();
        NativeAdLoader nativeAdLoader = new NativeAdLoader();
        nativeAdLoader.loadNativeAd(getActivity(), R.layout.ad_unified_small);
        return rootView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops both services whatever type is stored. Any exception, such as one from
        // getActivity() returning null, is printed rather than thrown.
        try {
            getActivity().stopService(new Intent(getActivity(), CornerService.class));
            getActivity().stopService(new Intent(getActivity(), FlashingService.class));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Enables every control and clears the click listeners of the rel_edge_style, rel_edge_opacity
     * and rel_edge_radius rows.
     */
    public void enableAllViews() {
        galaxyRadio.setEnabled(true);
        flashingRadio.setEnabled(true);
        opacitySeekBar.setEnabled(true);
        roundSeekBar.setEnabled(true);
        speedSeekBar.setEnabled(true);
        thicknessSeekBar.setEnabled(true);
        durationSeekBar.setEnabled(true);

        colorImage.setEnabled(true);
        colorImage2.setEnabled(true);
        rootView.findViewById(R.id.img_pick1).setEnabled(true);
        rootView.findViewById(R.id.img_pick2).setEnabled(true);
        rootView.findViewById(R.id.rel_edge_style).setOnClickListener(null);
        rootView.findViewById(R.id.rel_edge_opacity).setOnClickListener(null);
        rootView.findViewById(R.id.rel_edge_radius).setOnClickListener(null);
    }

    /**
     * Restarts CornerService before the dialog opens and again after ok, whatever edge light type
     * is stored. The ok handler saves colour 1 and tints the first swatch with it.
     */
    public void pickColor1() {

        if (isServiceRunning(CornerService.class)) {
            getActivity().stopService(
                    new Intent(getContext(), CornerService.class));
        }
        getActivity().startService(new Intent(getActivity(), CornerService.class));

        ColorPickerDialogBuilder
                .with(getActivity())
                .setTitle("Choose color")
                .b(getResources().getColor(R.color.purple))
                .a(ColorPickerView.WHEEL_TYPE.CIRCLE)
                .a(12)
                .setOnColorSelectedListener(new OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int selectedColor) {
                    }
                })
                .setPositiveButton("ok", new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {

                        prefs.setCornerColor1(selectedColor);
                        colorImage.setColorFilter(selectedColor);

                        if (isServiceRunning(CornerService.class)) {
                            getActivity().stopService(
                                    new Intent(getActivity(), CornerService.class));
                        }
                        getActivity().startService(new Intent(getActivity(), CornerService.class));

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
     * The same dialog as pickColor1, for the second gradient colour and starting from green, but
     * it restarts CornerService only after ok, not before the dialog opens.
     */
    public void pickColor2() {
        ColorPickerDialogBuilder
                .with(getActivity())
                .setTitle("Choose color")
                .b(getResources().getColor(R.color.green))
                .a(ColorPickerView.WHEEL_TYPE.CIRCLE)
                .a(12)
                .setOnColorSelectedListener(new OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int selectedColor) {
                    }
                })
                .setPositiveButton("ok", new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {

                        prefs.setCornerColor2(selectedColor);
                        colorImage2.setColorFilter(selectedColor);

                        if (isServiceRunning(CornerService.class)) {
                            getActivity().stopService(
                                    new Intent(getActivity(), CornerService.class));
                        }
                        getActivity().startService(new Intent(getActivity(), CornerService.class));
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

    public void initViews() {


        gradientSwitch = rootView.findViewById(R.id.switch_button_gradient);

        colorImage = rootView.findViewById(R.id.img_color);
        colorImage2 = rootView.findViewById(R.id.img_color2);

        int edgeLightType = prefs.getEdgeLightType();


        // The switch state is restored before its listener is attached further down, so this
        // setChecked does not restart CornerService.
        if (prefs.isGradientEnabled()) {
            gradientSwitch.setBackColor(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary)));
            gradientSwitch.setThumbColor(ColorStateList.valueOf(getResources().getColor(R.color.white)));
            gradientSwitch.setChecked(true);

        } else {
            gradientSwitch.setChecked(false);
            gradientSwitch.setBackColor(ColorStateList.valueOf(getResources().getColor(R.color.circleIndicator)));
            gradientSwitch.setThumbColor(ColorStateList.valueOf(getResources().getColor(R.color.white)));
        }

        colorImage.setColorFilter(prefs.getCornerColor1());
        colorImage2.setColorFilter(prefs.getCornerColor2());

        // Called before the radio buttons are looked up; initSeekBars uses only the seek bars and
        // prefs.
        initSeekBars();

        galaxyRadio = rootView.findViewById(R.id.galaxy_radio);
        flashingRadio = rootView.findViewById(R.id.flashing_radio);

        // Only a check reacts: it stores type 2, stops FlashingService, shows the opacity row and
        // starts CornerService. Unchecking does nothing here.
        galaxyRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {


                if (isChecked) {
                    prefs.setEdgeLightType(2);

                    getActivity().stopService(new Intent(getActivity(), FlashingService.class));
                    rootView.findViewById(R.id.rel_edge_opacity).setVisibility(View.VISIBLE);
                    getActivity().startService(new Intent(getActivity(), CornerService.class));


                }
            }
        });


        // The mirror of the galaxy listener: it stores type 1, stops CornerService, hides the
        // opacity row and starts FlashingService.
        flashingRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {

                    prefs.setEdgeLightType(1);
                    getActivity().stopService(new Intent(getActivity(), CornerService.class));
                    rootView.findViewById(R.id.rel_edge_opacity).setVisibility(View.GONE);

                    getActivity().startService(new Intent(getActivity(), FlashingService.class));

                }
            }
        });

        // Both listeners are attached before the stored type is restored, so if the button was
        // unchecked this setChecked runs its listener, which saves the same type again and starts
        // the matching service. A type other than 1 or 2 checks neither button.
        if (edgeLightType == 2) {
            galaxyRadio.setChecked(true);
        } else if (edgeLightType == 1) {
            flashingRadio.setChecked(true);
        }


        // The swatches and the two pick icons open the same two pickers.
        rootView.findViewById(R.id.img_color).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickColor1();
            }
        });
        rootView.findViewById(R.id.img_color2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickColor2();
            }
        });

        rootView.findViewById(R.id.img_pick1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickColor1();
            }
        });
        rootView.findViewById(R.id.img_pick2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickColor2();
            }
        });


        // Decided only once here from the stored flag; the switch listener below toggles
        // color_rel_4 instead.
        if (prefs.isGradientEnabled()) {

            rootView.findViewById(R.id.img_color2).setVisibility(View.VISIBLE);

        } else {
            rootView.findViewById(R.id.img_color2).setVisibility(View.GONE);
        }


        // Both branches save the flag and restart CornerService, which is stopped first if it is
        // running, and show or hide color_rel_4 to match.
        gradientSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {


                if (isChecked) {


                    gradientSwitch.setBackColor(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary)));

                    prefs.setGradientEnabled(true);

                    if (isServiceRunning(CornerService.class)) {
                        getActivity().stopService(
                                new Intent(getActivity(), CornerService.class));
                    }

                    getActivity().startService(new Intent(getActivity(), CornerService.class));
                    rootView.findViewById(R.id.color_rel_4).setVisibility(View.VISIBLE);


                } else {

                    prefs.setGradientEnabled(false);

                    if (isServiceRunning(CornerService.class)) {
                        getActivity().stopService(
                                new Intent(getActivity(), CornerService.class));
                    }

                    getActivity().startService(new Intent(getActivity(), CornerService.class));
                    rootView.findViewById(R.id.color_rel_4).setVisibility(View.GONE);

                    gradientSwitch.setBackColor(ColorStateList.valueOf(getResources().getColor(R.color.circleIndicator)));
                    gradientSwitch.setThumbColor(ColorStateList.valueOf(getResources().getColor(R.color.white)));

                }

            }
        });


    }


    /**
     * Type 1 restarts FlashingService, type 2 restarts CornerService, and any other type does
     * nothing. On Android M and later the restart runs only when overlay permission is granted;
     * below M no check is made.
     */
    public void restartService() {


        if (prefs.getEdgeLightType() == 1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                // Without overlay permission the service cannot draw, so it is not restarted
                if (!Settings.canDrawOverlays(getActivity())) {


                } else {
                    // A running instance is stopped before startService, so the service is created
                    // again instead of only receiving another start request.
                    if (isServiceRunning(FlashingService.class)) {
                        getActivity().stopService(new Intent(getActivity(), FlashingService.class));
                    }
                    getActivity().startService(new Intent(getActivity(), FlashingService.class));
                }
            } else {

                if (isServiceRunning(FlashingService.class)) {
                    getActivity().stopService(new Intent(getActivity(), FlashingService.class));
                }
                getActivity().startService(new Intent(getActivity(), FlashingService.class));
            }
        } else if (prefs.getEdgeLightType() == 2) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                if (!Settings.canDrawOverlays(getActivity())) {


                } else {
                    if (isServiceRunning(CornerService.class)) {
                        getActivity().stopService(new Intent(getActivity(), CornerService.class));
                    }

                    getActivity().startService(new Intent(getActivity(), CornerService.class));

                }
            } else {
                if (isServiceRunning(CornerService.class)) {
                    getActivity().stopService(new Intent(getActivity(), CornerService.class));
                }

                getActivity().startService(new Intent(getActivity(), CornerService.class));

            }

        }


    }
}
