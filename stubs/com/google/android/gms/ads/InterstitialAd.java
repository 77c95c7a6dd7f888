// Stand-in for the AdMob SDK (an ad service, not rebuilt here): it serves no ad.
// A load ends at once with no fill, and the listener's failure callback is posted to the main
// thread as the SDK answers.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Always false here, whereas the SDK reports true while a load is under way.
     */
    public boolean isLoading() {
        return false;
    }

    public void loadAd(AdRequest request) {
        Log.i("AdMob", "interstitial: no fill");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (listener != null) listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }

    public void show() {
    }
}
