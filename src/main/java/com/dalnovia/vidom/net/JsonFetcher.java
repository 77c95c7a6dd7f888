/*
 * Fetches raw response bodies through Jsoup, and reads the device id from the system's secure
 * settings.
 */
package com.dalnovia.vidom.net;

import android.provider.Settings;

import com.dalnovia.vidom.data.ThisApplication;

import org.jsoup.Jsoup;

import java.io.IOException;

public class JsonFetcher {

    /**
     * Returns the body of a GET to url, or null when the request fails.
     */
    public static String fetchPageBody(String url, String userAgent) {
        try {
            // ignoreContentType lets Jsoup return JSON and other non-HTML bodies, which it rejects
            // by default; error statuses, timeouts and refused connections throw IOException and
            // end as null.
            return Jsoup.connect(url).userAgent(userAgent).ignoreContentType(true).execute().body();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The device id, sent with every API call as padi.
     */
    public static String getAppId() {
        return Settings.Secure.getString(ThisApplication.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
