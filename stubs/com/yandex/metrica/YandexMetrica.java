// Stand-in for the AppMetrica SDK (analytics): the real one refuses the placeholder key, and no
// key can be had. It accepts the calls and sends nothing.
package com.yandex.metrica;

import android.app.Application;
import android.content.Context;
import android.util.Log;

public class YandexMetrica {
    public static void activate(Context context, YandexMetricaConfig config) {
    }

    public static void enableActivityAutoTracking(Application application) {
    }

    public static void reportEvent(String eventName, String jsonValue) {
        // The event only reaches the device log under the AppMetrica tag.
        Log.i("AppMetrica", eventName + " " + jsonValue);
    }
}
