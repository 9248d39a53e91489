/*
 * Wraps one proximity wake lock, which lets the system turn the screen off while the proximity
 * sensor is covered. acquireWakeLock creates and takes the lock, and release drops it so a later
 * acquire makes a new one.
 */
package com.telvodex.alwaysondisplay.digitalclock.amoled;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.PowerManager;

public class ProximityViaPowerManager {
    private Context context;
    private PowerManager.WakeLock wakeLock;
    public ProximityViaPowerManager(Context con){
        this.context = con;
    }

    public void release(){
        if(wakeLock != null){
            wakeLock.release();
            wakeLock = null;
        }
    }

    @SuppressLint("WakelockTimeout")
    public boolean acquireWakeLock() {
        // A lock that is already held is kept, and the early return stops it from being taken
        // twice.
        if(wakeLock != null) {
            return true;
        }
        PowerManager pManager = ((PowerManager)context.getApplicationContext().getSystemService(Context.POWER_SERVICE));
        if( pManager != null ) {//the power service may be unavailable
            wakeLock = pManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "proxy:123");
        }
        try {
            wakeLock.acquire();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return true;
    }
}
