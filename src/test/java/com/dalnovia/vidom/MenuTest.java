/*
 * Checks where the main menu items send the user. Each test launches through Host, clicks an item
 * on the shadow activity and reads the data address of the next activity the app started; the rate
 * test also takes the market app away to see the web fallback.
 */
package com.dalnovia.vidom;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    static String nextAddress() {
        // Takes the next started activity from the shadow queue, so each call consumes one start.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString();
    }

    @Test
    public void followUsOpensThePreferenceAddressOrElseTheStorePage() throws Exception {
        Activity main = Host.launch();
        shadowOf(main).clickMenuItem(R.id.action_follow_us);
        // With no FollowUs preference stored, the app's own store page is opened.
        assertEquals("http://play.google.com/store/apps/details?id=com.dalnovia.vidom", nextAddress());
        PreferenceManager.getDefaultSharedPreferences(main).edit().putString("FollowUs", "https://social.example/vidom").commit();
        shadowOf(main).clickMenuItem(R.id.action_follow_us);
        assertEquals("https://social.example/vidom", nextAddress());
    }

    @Test
    public void rateOpensTheMarketOrElseTheWebStorePage() throws Exception {
        Activity main = Host.launch();
        shadowOf(main).clickMenuItem(R.id.action_rate);
        assertEquals("market://details?id=com.dalnovia.vidom", nextAddress());

        // a device with no market app, only a browser
        String web = "http://play.google.com/store/apps/details?id=com.dalnovia.vidom";
        // With checking on, starting an intent that no activity resolves throws, as on a device
        // without a market app.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Only the web address has a resolver, so the market intent fails and the app falls back
        // to the browser page.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        shadowOf(main).clickMenuItem(R.id.action_rate);
        assertEquals(web, nextAddress());
    }

    @Test
    public void proAppDialogYesOpensTheProApp() throws Exception {
        Activity main = Host.launch();
        shadowOf(main).clickMenuItem(R.id.action_pro);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.proapp_desc), shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the looper delivers the button's click handling before the started activity is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // The pro app's id in the market address comes from the proapp_url string.
        assertEquals("market://details?id=" + main.getString(R.string.proapp_url), nextAddress());
    }
}
