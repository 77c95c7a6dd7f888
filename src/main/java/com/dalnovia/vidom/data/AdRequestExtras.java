/*
 * Hands each AdMob request a new, empty extras bundle, so no request shares or changes another's.
 */
package com.dalnovia.vidom.data;

import android.app.Activity;
import android.os.Bundle;

public class AdRequestExtras {
    /**
     * The extras bundle for AdMob requests; the app sets no extra.
     */
    public static Bundle getNetworkExtras(Activity activity) {
        return new Bundle();
    }
}
