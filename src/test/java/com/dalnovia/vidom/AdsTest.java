/*
 * Checks how the ad-network setting drives ads. Each test writes the flag to the default
 * preferences, then opens a screen or calls AppHelper and reads the views and the log tags each
 * SDK writes. Flag 1 picks AdMob, 2 StartApp and 3 Facebook, and 4 shows neither the AdMob nor the
 * StartApp banner; the interstitial test also shows that a Facebook failure hands over to
 * StartApp.
 */
package com.dalnovia.vidom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import com.dalnovia.vidom.utils.AppHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    static void choose(String flags) {
        // commit writes synchronously, so the flag is stored before the activity reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("GosterilenRklm", flags).commit();
    }

    /** The search screen, whose banner follows the preference; the SDKs' answers are run. */
    static Activity search(String flags) {
        choose(flags);
        Activity search = Robolectric.buildActivity(ActivitySearch.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return search;
    }

    static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void bannerFlagsChooseTheNetworkAndUnfilledBannersStayHidden() {
        Activity admob = search("1");
        assertEquals(View.GONE, visibility(admob, R.id.ad_view));
        assertEquals(View.GONE, visibility(admob, R.id.startAppBanner));
        // With AdMob chosen, neither banner shows: the AdMob view stays gone after its no-fill
        // answer, and the StartApp one is never made visible.
        assertEquals("banner: no fill", ShadowLog.getLogsForTag("AdMob").get(0).msg);

        assertEquals(View.VISIBLE, visibility(search("2"), R.id.startAppBanner));

        Activity facebook = search("3");
        // The Facebook banner view is added to the container even though the container stays
        // hidden.
        assertEquals(1, ((ViewGroup) facebook.findViewById(R.id.banner_container)).getChildCount());
        assertEquals(View.GONE, visibility(facebook, R.id.banner_container));

        // Logs from the earlier runs stay in ShadowLog, so it is reset before checking that flag 4
        // writes no AdMob log.
        ShadowLog.reset();
        assertEquals(View.GONE, visibility(search("4"), R.id.startAppBanner));
        assertTrue(ShadowLog.getLogsForTag("AdMob").isEmpty());
    }

    @Test
    public void interstitialFlagsChooseTheNetworkAndFacebookFallsBackToStartApp() {
        Activity activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        choose("1");
        AppHelper.showAdsByPreference(activity);
        assertEquals("interstitial: no fill", ShadowLog.getLogsForTag("AdMob").get(0).msg);
        assertTrue(ShadowLog.getLogsForTag("StartApp").isEmpty());

        choose("2");
        AppHelper.showAdsByPreference(activity);
        assertEquals(1, ShadowLog.getLogsForTag("StartApp").size());

        choose("3");
        AppHelper.showAdsByPreference(activity);
        assertEquals(1, ShadowLog.getLogsForTag("FacebookAds").size());
        shadowOf(Looper.getMainLooper()).idle();
        // The second StartApp entry appears only after the looper runs, which is when the Facebook
        // failure is passed on.
        assertEquals(2, ShadowLog.getLogsForTag("StartApp").size());
    }
}
