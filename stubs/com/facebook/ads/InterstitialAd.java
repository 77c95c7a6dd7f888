// Stand-in for Facebook Audience Network (an ad service, not rebuilt here): it serves no ad.
// A load ends in the listener's onError, posted to the main thread as the SDK answers.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        Log.i("FacebookAds", "interstitial: no fill");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (listener != null) listener.onError(InterstitialAd.this, AdError.NO_FILL);
            }
        });
    }

    /**
     * An empty body in this stub, whereas the SDK's show displays a loaded interstitial.
     */
    public void show() {
    }
}
