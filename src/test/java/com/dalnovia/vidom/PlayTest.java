/*
 * Checks what Play does for rows of the home list: which address the full-screen player gets, the
 * fallback across servers, and the error when nothing resolves. It also checks VideoSourceResolver
 * on direct addresses and local files. Other tests reuse the choose and home helpers.
 */
package com.dalnovia.vidom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalnovia.vidom.utils.VideoSourceResolver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import cn.jzvd.JzvdMgr;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {
    /** Taps the row at position of a list, and answers the options dialog with item which. */
    static void choose(View root, int listId, int position, int which) {
        ((RecyclerView) root.findViewById(listId)).findViewHolderForAdapterPosition(position).itemView.performClick();
        // The newest dialog is the one the tap just opened, and the cast assumes it is an
        // AlertDialog; performItemClick passes no view and uses which as both position and id.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getListView().performItemClick(null, which, which);
    }

    /**
     * Opens tab 0 of a fresh launch and waits until all six rows have loaded, so later taps find
     * laid-out rows.
     */
    static View home() throws Exception {
        View home = Host.tab(Host.launch(), 0);
        Host.waitUntil(() -> Host.itemCount(home, R.id.rv_video) == 6);
        return home;
    }

    @Test
    public void playOpensTheFullScreenPlayerWithTheFormatLookupsAddress() throws Exception {
        // Row 0, item 0, which is Play.
        choose(home(), R.id.rv_video, 0, 0);
        assertEquals("http://127.0.0.1:18931/media/v01_18.mp4", JzvdMgr.getCurrentJzvd().jzDataSource.getCurrentUrl());
    }

    @Test
    public void anAddressOrALocalFileIsUsedAsItIs() throws Exception {
        // A space in a web address is percent-encoded, and a local path comes back unchanged,
        // whatever the id and quality arguments are.
        assertEquals("https://cdn.example/a%20b.mp4", VideoSourceResolver.resolveSource("https://cdn.example/a b.mp4", "1", "hq"));
        File file = File.createTempFile("clip", ".mp4");
        assertEquals(file.getPath(), VideoSourceResolver.resolveSource(file.getPath(), "1", "hq"));
    }

    @Test
    public void playFallsBackToTheFirstServerThatCarriesTheVideo() throws Exception {
        // Row 1's address is expected to come from a later server than the first.
        choose(home(), R.id.rv_video, 1, 0);
        assertEquals("http://127.0.0.1:18931/media/v02_s3_hq.mp4", JzvdMgr.getCurrentJzvd().jzDataSource.getCurrentUrl());
    }

    @Test
    public void playWithEveryLookupFailedShowsTheErrorAndPlaysNothing() throws Exception {
        View home = home();
        // Row 2 resolves nowhere, so the only result is the no_url toast.
        choose(home, R.id.rv_video, 2, 0);
        assertEquals(home.getContext().getString(R.string.no_url), Host.toastText());
        assertNull(JzvdMgr.getCurrentJzvd());
    }
}
