/*
 * Checks the options dialog that a tap on a home-list row opens, and the permission request that
 * takes its place when writing to storage is denied. Rows are tapped through the tap helper on the
 * list that PlayTest.home() has filled, and the newest dialog is read from Robolectric's
 * ShadowDialog.
 */
package com.dalnovia.vidom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class OptionsDialogTest {
    /**
     * Expects the row at position to be laid out already; otherwise
     * findViewHolderForAdapterPosition gives null and the click throws.
     */
    static void tap(View home, int position) {
        ((RecyclerView) home.findViewById(R.id.rv_video)).findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void tapOffersPlayDownloadsAndCloseAndEveryFourthCountsAnAd() throws Exception {
        View home = PlayTest.home();
        tap(home, 0);
        ListAdapter items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter();
        // The four items come in this fixed order, which PlayTest.choose relies on when it picks
        // item 0 as Play.
        assertEquals(4, items.getCount());
        assertEquals("Play", items.getItem(0).toString());
        assertEquals("Download", items.getItem(1).toString());
        assertEquals("Download HD", items.getItem(2).toString());
        assertEquals("Close", items.getItem(3).toString());
        // After the second dialog the count is 3, and no interstitial has been requested yet.
        tap(home, 1);
        assertTrue(ShadowLog.getLogsForTag("AdMob").isEmpty());
        // the count starts at 1: the third dialog makes it 4 and shows the interstitial
        tap(home, 2);
        // The count is read from default shared preferences under its own key, with 0 if the key
        // is absent.
        assertEquals(4, PreferenceManager.getDefaultSharedPreferences(home.getContext()).getInt("ReklamGosterimSayisi", 0));
        assertEquals("interstitial: no fill", ShadowLog.getLogsForTag("AdMob").get(0).msg);
    }

    @Test
    public void deniedPermissionsAreAskedForAndNoDialogShows() throws Exception {
        View home = PlayTest.home();
        Activity main = (Activity) home.getContext();
        // With the permission denied, the tap only asks for it with code 200; because the request
        // goes through a fragment, a fragment index 1 would give (1 << 16) + 200 = 65736, and
        // masking that with 0xffff gives back 200.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(home, 0);
        // No dialog was ever created, because the tap stopped at the permission request.
        assertNull(ShadowDialog.getLatestDialog());
        // a fragment's request carries its own index above the low 16 bits
        assertEquals(200, shadowOf(main).getLastRequestedPermission().requestCode & 0xffff);
    }
}
