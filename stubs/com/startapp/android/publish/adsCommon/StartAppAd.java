// Stand-in for the StartApp SDK (an ad service, not rebuilt here): it serves no ad.
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.util.Log;

public class StartAppAd {
    /**
     * Returns whether an ad was shown: never here.
     */
    public static boolean showAd(Context context) {
        Log.i("StartApp", "interstitial: no fill");
        return false;
    }

    public static void disableSplash() {
    }
}
