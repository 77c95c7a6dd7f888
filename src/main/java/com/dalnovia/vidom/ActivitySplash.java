/*
 * Shows a splash screen, asks for any missing permissions, then opens ActivityMain after a delay.
 * Each onResume either requests the denied permissions with code 200 or calls navigateToMain.
 * onRequestPermissionsResult stores the answers in PrefStore and sets permissionsGranted, so the
 * next onResume goes on to navigateToMain whatever was granted.
 */
package com.dalnovia.vidom;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;

import com.dalnovia.vidom.data.AppConstants;
import com.dalnovia.vidom.data.PrefStore;
import com.dalnovia.vidom.utils.PermissionChecker;
import com.dalnovia.vidom.utils.AppHelper;

public class ActivitySplash extends AppCompatActivity {

    // set once the permission request has been answered
    private boolean permissionsGranted = false;
    private PrefStore permissionStore;
    /**
     * Created on the main thread, so the delayed runnable that opens the main screen also runs
     * there.
     */
    private final Handler handler = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        permissionStore = new PrefStore(this);
        AppHelper.setStatusBarColor(this);
    }

    private void navigateToMain() {
        // Waits AppConstants.cacheTimeoutMs. The splash finishes first, so Back from main does not
        // return here. A wait left from an earlier pass is dropped, so main opens once.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ActivitySplash.this.finish();
                Intent in = new Intent(getApplicationContext(), ActivityMain.class);
                startActivity(in);
            }
        }, AppConstants.cacheTimeoutMs);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When AppHelper.isAboveApi22 is false, or the request was already answered, the
        // permission check is skipped and the main screen is scheduled.
        if (AppHelper.isAboveApi22() && !permissionsGranted) {
            String[] deniedPermissions = PermissionChecker.getDeniedPermissions(this);
            if (deniedPermissions.length != 0) {
                // With permissions missing, nothing is scheduled until the request is answered and
                // the screen resumes again.
                if (Build.VERSION.SDK_INT >= 23) {
                    requestPermissions(deniedPermissions, 200);
                }
            } else {
                navigateToMain();
            }
        } else {
            navigateToMain();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 200) {
            for (String permission : permissions) {
                if (Build.VERSION.SDK_INT > 23) {
                    // remember whether no rationale will be shown for this permission
                    boolean showRationale = shouldShowRequestPermissionRationale(permission);
                    // Stores true under a permission's name when no rationale would be shown for
                    // it.
                    permissionStore.saveBoolean(permission, !showRationale);
                }
            }
            // Set after any answer to request 200, whatever grantResults contains.
            permissionsGranted = true;
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
