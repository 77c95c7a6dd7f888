/*
 * Checks each storage permission the app needs against the granted set and returns those still
 * missing, so a caller can request just those.
 */
package com.dalnovia.vidom.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionChecker {
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * The storage permissions the app needs that are not granted yet; empty when all are.
     */
    public static String[] getDeniedPermissions(Context context) {
        // The list keeps the order of PERMISSIONS: with only read storage missing the result has
        // one entry, and with both granted it is an empty array, never null.
        List<String> denied = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied.toArray(new String[0]);
    }
}
