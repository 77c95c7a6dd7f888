/*
 * Drives the download option on the Home list and plays the system's side by hand. Host launches
 * the app and PlayTest opens an option on a row, while the shadow DownloadManager only records the
 * request. The first test then creates the file itself and broadcasts the completion, so the app's
 * receiver renames the file, shows a toast, posts a notification and has the file scanned.
 */
package com.dalnovia.vidom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    static File downloadsDir() {
        // Robolectric backs this public directory with a folder on the test machine, so the app
        // and the test see the same files.
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    }

    static ShadowDownloadManager downloads() {
        return shadowOf((DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE));
    }

    @Test
    public void downloadHdIsRequestedThenTheFinishedFileIsRenamedNotifiedAndScanned() throws Exception {
        View home = PlayTest.home();
        // Row 0 with option 2 is the HD choice, as the requested file name below shows; option 1
        // gives the hq name.
        PlayTest.choose(home, R.id.rv_video, 0, 2);
        // The request may arrive after the click returns, so the test polls for it instead of
        // checking at once.
        Host.waitUntil(() -> downloads().getRequestCount() == 1);
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads().getRequest(0));
        assertEquals("http://127.0.0.1:18931/media/v01_22.mp4", request.getUri().toString());
        File file = new File(downloadsDir(), "Mountain sunrise_hd.mp4");
        assertEquals(file.getPath(), request.getDestination().getPath());

        // the system's part: the file is written and the completion announced
        assertTrue(file.createNewFile());
        // 0 is the id the shadow manager gave the one enqueued request, so the app's receiver
        // matches the broadcast to this download.
        Intent complete = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L);
        RuntimeEnvironment.getApplication().sendBroadcast(complete);
        shadowOf(Looper.getMainLooper()).idle();

        // The finished file gains a second underscore before the quality suffix; the old name must
        // be gone and the new one present.
        File renamed = new File(downloadsDir(), "Mountain sunrise__hd.mp4");
        assertFalse(file.exists());
        assertTrue(renamed.exists());
        assertEquals(home.getContext().getString(R.string.DLFinish), Host.toastText());
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // 1923 is the id the app posts the finished-download notification under; its content
        // intent must point at the renamed file.
        Notification notification = shadowOf(nm).getNotification(1923);
        assertEquals(renamed.getPath(), shadowOf(notification.contentIntent).getSavedIntent().getData().getPath());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(renamed.getPath()));
    }

    @Test
    public void anExistingFileIsNotDownloadedAgain() throws Exception {
        View home = PlayTest.home();
        // The directory must exist before a file can be created in it.
        downloadsDir().mkdirs();
        // Placing a file under the final double-underscore name before choosing hq makes the app
        // report that the video exists instead of enqueuing.
        assertTrue(new File(downloadsDir(), "Mountain sunrise__hq.mp4").createNewFile());
        PlayTest.choose(home, R.id.rv_video, 0, 1);
        Host.waitUntil(() -> Host.toastText() != null && Host.toastText().startsWith(home.getContext().getString(R.string.Vexists)));
        assertEquals(0, downloads().getRequestCount());
    }

    @Test
    public void aVideoThatNoLookupFindsShowsDownloadUnavailable() throws Exception {
        View home = PlayTest.home();
        // Row 2 is a video that no lookup resolves, so option 1 ends in the unavailable toast with
        // no request made.
        PlayTest.choose(home, R.id.rv_video, 2, 1);
        Host.waitUntil(() -> home.getContext().getString(R.string.Dunavailable).equals(Host.toastText()));
        assertEquals(0, downloads().getRequestCount());
    }
}
