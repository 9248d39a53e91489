// Stand-in for Google Mobile Ads, which no registry here serves: loads no ad.
package com.google.android.gms.ads;

public class VideoController {
    /** Whether the ad has video content. */
    public boolean a() {
        return false;
    }

    public void a(VideoLifecycleCallbacks callbacks) {
    }

    public abstract static class VideoLifecycleCallbacks {
        /** The video ended. */
        public void a() {
        }
    }
}
