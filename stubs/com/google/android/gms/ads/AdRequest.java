// Stand-in for the AdMob SDK (an ad service, not rebuilt here): it serves no ad.
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        /**
         * The extras are dropped here, whereas the SDK passes them on with the request it builds.
         */
        public Builder addNetworkExtrasBundle(Class adapterClass, Bundle extras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
