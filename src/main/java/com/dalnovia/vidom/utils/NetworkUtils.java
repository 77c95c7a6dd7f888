/*
 * Answers whether the device is online by deferring to ThisApplication.isOnline.
 */
package com.dalnovia.vidom.utils;

import android.content.Context;

import com.dalnovia.vidom.data.ThisApplication;

public class NetworkUtils {
    public static boolean isNetworkAvailable(Context context) {
        return ThisApplication.isOnline();
    }
}
