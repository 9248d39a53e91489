/*
 * Previews one analog dial and lets the user save it as the chosen clock. onResume builds the
 * screen each time. It sets the layout, registers a battery receiver that writes the percentage
 * into the battery text, loads the saved "clockNumber" from "DisplaySettings", and applies the
 * dial named by the launching intent when it has extras. Apply writes selectedClock back to
 * preferences, then either prompts to enable the "mainService" setting or confirms and shows an
 * interstitial. onPause unregisters the receiver that onResume registered.
 */
package com.telvodex.alwaysondisplay.digitalclock.amoled.activities;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.telvodex.alwaysondisplay.digitalclock.amoled.NativeAdLoader;
import com.telvodex.alwaysondisplay.digitalclock.amoled.R;
import com.telvodex.alwaysondisplay.digitalclock.amoled.adloaders.AdLoaderAlways;
import com.telvodex.alwaysondisplay.digitalclock.amoled.views.AnalogClock;

public class AnalogClocks extends AppCompatActivity {

    /**
     * This is the value saved under "clockNumber" when Apply is pressed. onResume loads it from
     * preferences and applyClockDial overwrites it.
     */
    int selectedClock=1;
    TextView batteryText;
    AnalogClock clockView;

    SharedPreferences prefs;

    /**
     * Handles the battery-changed broadcast. A level of 57 shows as "57 %", and a missing level
     * extra shows as "0 %".
     */
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            batteryText.setText(level + " %");
        }
    };

    /**
     * Shown when Apply is pressed while "mainService" is off. "Turn On" opens MainSettings, while
     * "No" or cancelling just closes the dialog.
     */
    private void showTurnOnDialog(){
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Turn ON");
//Setting message manually and performing action on button click
        builder.setMessage("Always On Display feature is turned off in settings would you like to Turn it ON Now ?.")
                .setCancelable(true)
                .setPositiveButton("Turn On", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                        Intent intent = new Intent(AnalogClocks.this , MainSettings.class);
                        startActivity(intent);
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                    }
                });
//Creating dialog box
        final AlertDialog alert = builder.create();
        alert.show();

    }
    /**
     * Sets the preview's dial drawable for dials 1 to 12 and stores the number plus ten in
     * selectedClock, so dial 4 saves 14. Any other number leaves both the dial and selectedClock
     * unchanged.
     */
    public void applyClockDial(int clockNumber) {
        switch (clockNumber) {

            case 1:
                clockView.setmDial(getResources().getDrawable(R.drawable.clock1));
                selectedClock = 11;
                break;
            case 2:
                clockView.setmDial(getResources().getDrawable(R.drawable.clock2));
                selectedClock = 12;
                break;
            case 3:
                clockView.setmDial(getResources().getDrawable(R.drawable.clock3));
                selectedClock = 13;
                break;


            case 4:
                clockView.setmDial(getResources().getDrawable(R.drawable.clock4));
                selectedClock = 14;
                break;


            case 5:
                clockView.setmDial(getResources().getDrawable(R.drawable.clock5));
                selectedClock = 15;
                break;

            case 6:
                clockView.setmDial(getResources().getDrawable(R.drawable.clock6));
                selectedClock = 16;
                break;



            case 7:
                clockView.setmDial(getResources().getDrawable(R.drawable.clock7));
                selectedClock = 17;
                break;



            case 8:
                clockView.setmDial(getResources().getDrawable(R.drawable.clock8));
                selectedClock = 18;
                break;

            case 9:
                clockView.setmDial(getResources().getDrawable(R.drawable.clock9));
                selectedClock = 19;
                break;

            case 10:
                clockView.setmDial(getResources().getDrawable(R.drawable.clock10));
                selectedClock = 20;
                break;


            case 11:
                clockView.setmDial(getResources().getDrawable(R.drawable.clock11));
                selectedClock = 21;
                break;

            case 12:
                clockView.setmDial(getResources().getDrawable(R.drawable.clock12));
                selectedClock = 22;
                break;


        }
        


    }
    
    /**
     * Back only finishes this activity, which returns to whichever screen launched it.
     */
    @Override
    public void onBackPressed() {
        
        finish();
    }



    /**
     * Layout and views are set up in onResume, not here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

       
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            Intent intent = new Intent(getApplicationContext(), MainSettings.class);
            startActivity(intent);
            return true;
        }
   
        return super.onOptionsItemSelected(item);
    }
    
    /**
     * Unregisters the receiver to match the registration in onResume, so each pause and resume
     * cycle keeps a single registration.
     */
    @Override
    protected void onPause() {
        unregisterReceiver(batteryReceiver);
        super.onPause();
    }

    @Override
    protected void onResume() {
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current level
        // soon after it registers rather than waiting for the next change.
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        super.onResume();

        // The layout is set again on every resume, so the view fields and click listeners below
        // are rebuilt against the fresh views.
        setContentView(R.layout.activity_analog_layout);
        batteryText = (TextView)findViewById(R.id.battery);
        clockView  = (AnalogClock)findViewById(R.id.mainClock);
        prefs = getSharedPreferences("DisplaySettings", Context.MODE_PRIVATE);
        
        // Starts from the saved choice, and the default is 1 when nothing has been saved.
        selectedClock = prefs.getInt("clockNumber",1);

        new NativeAdLoader().loadNativeAd(this , R.layout.ad_unified_clocks);

        findViewById(R.id.apply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Persists whatever selectedClock holds at this moment, for example 14 after dial
                // 4 was applied from the intent.
                prefs.edit().putInt("clockNumber",selectedClock).apply();

                if(!prefs.getBoolean("mainService",false)) {

                    showTurnOnDialog();


                }else {

                    Toast.makeText(getApplicationContext(), "Clock is Selected .", Toast.LENGTH_SHORT).show();
                    // The interstitial is shown through AdLoaderAlways 200 ms after the toast is
                    // posted.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AdLoaderAlways.showInterstitialAd();
                        }
                    },200);


                }
            }
        });
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // A dial is applied only when the launching intent carries extras. getIntExtra falls back
        // to 1 if those extras lack "clockNumber".
        if(getIntent() != null){
            if(getIntent().getExtras() != null){
                int clockNumber = getIntent().getIntExtra("clockNumber",1);
                applyClockDial(clockNumber);
            }
        }
    }
}
