// Stand-in for Facebook Audience Network (an ad service, not rebuilt here): it serves no ad.
// A load ends in the listener's onError, posted to the main thread as the SDK answers.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements Ad {
    private AdListener listener;

    /**
     * This stub ignores the placement id and the size, which the SDK's banner uses for its
     * request.
     */
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        Log.i("FacebookAds", "banner: no fill");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (listener != null) listener.onError(AdView.this, AdError.NO_FILL);
            }
        });
    }
}
