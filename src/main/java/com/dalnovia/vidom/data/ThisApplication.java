/*
 * Application subclass that stores itself and its context in statics during onCreate, so
 * getInstance, getAppContext and isOnline work app-wide once onCreate has run. onCreate
 * initializes mobile ads, a VideoRepository and AppMetrica tracking, while attachBaseContext
 * installs MultiDex before that. It also reports whether a connected network exists and keeps a
 * retry counter bounded by AppConstants.maxRetries, which signals the end through an optional
 * callback.
 */
package com.dalnovia.vidom.data;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.multidex.MultiDex;

import com.dalnovia.vidom.R;
import com.dalnovia.vidom.utils.OnCompleteListener;
import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;

import unnamed.VideoRepository;

public class ThisApplication extends Application {
    private OnCompleteListener retryCallback;
    private static ThisApplication instance;
    private static Context appContext;
    private VideoRepository helper;
    private int retryCount = 0;
    private boolean retrying = false;
    boolean handledFirstActivation = false;

    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = this.getApplicationContext();
        com.google.android.gms.ads.MobileAds.initialize(this,
                getString(R.string.ADS_APP_ID));
        helper = new VideoRepository();
        YandexMetricaConfig.Builder configBuilder = YandexMetricaConfig.newConfigBuilder("YOUR_APPMETRICA_API_KEY");
        // While handledFirstActivation is false, its initial value, the builder is told to treat
        // the first activation as an app update.
        if (!handledFirstActivation) {
            configBuilder.handleFirstActivationAsUpdate(true);
        }
        YandexMetricaConfig config = configBuilder.build();
        YandexMetrica.activate(this.getApplicationContext(), config);
        YandexMetrica.enableActivityAutoTracking(this);
    }

    /**
     * Returns null until onCreate has run, and isOnline calls through it, so it needs onCreate
     * first.
     */
    public static synchronized ThisApplication getInstance() {
        return instance;
    }

    /**
     * Clearing the count first lets a new cycle run even after an earlier one reached the limit.
     */
    public void resetRetry() {
        retryCount = 0;
        retry();
    }

    /**
     * This only counts attempts. With maxRetries 2, a reset raises the count to 1, then to 2, and
     * the next attempt reaches the limit, clears retrying and fires the callback if one is set.
     */
    private void retry() {
        retrying = true;
        if (retryCount >= AppConstants.maxRetries) {
            retrying = false;
            if (retryCallback != null) {
                retryCallback.onComplete();
            }
        } else {
            retryCount++;
            retry();
        }

    }

    public boolean isRetrying() {
        return retrying;
    }

    public static boolean isOnline() {
        return getInstance().hasNetworkConnection();
    }

    public boolean hasNetworkConnection() {
        ConnectivityManager cm
                = (ConnectivityManager) this.getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // With no active network the lookup yields null, which is reported as offline instead of
        // throwing.
        return netInfo != null && netInfo.isConnected();
    }

    public static Context getAppContext() {
        return appContext;
    }

    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate, so classes in secondary dex files can be loaded by the time
        // onCreate initializes the libraries.
        MultiDex.install(this);
    }
}
