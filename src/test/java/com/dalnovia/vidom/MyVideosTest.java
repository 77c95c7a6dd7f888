/*
 * Checks the saved-videos screen opened from the menu, which reads its rows from a content
 * provider registered under the MediaStore authority. Each test creates real files in
 * DownloadTest.downloadsDir(), inserts matching rows with addVideo, and then opens the screen
 * through Host to read its texts, list and empty view. The screen is expected to read the rows
 * again when it resumes, which is why the second test pauses and resumes it after deleting a file.
 */
package com.dalnovia.vidom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;

import cn.jzvd.JzvdMgr;

@RunWith(RobolectricTestRunner.class)
public class MyVideosTest {
    @Before
    public void mediaStore() {
        // Runs before each test, so every insert made through addVideo lands in MediaRows rather
        // than in a real media store.
        Robolectric.setupContentProvider(MediaRows.class, MediaStore.AUTHORITY);
    }

    /**
     * Only the path, title and datetaken columns are filled; datetaken is what the list is
     * expected to order by, newest first.
     */
    static void addVideo(File file, String title, long taken) {
        ContentValues row = new ContentValues();
        row.put("_data", file.getPath());
        row.put("title", title);
        row.put("datetaken", taken);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);
    }

    @Test
    public void listsSavedVideosNewestFirstAndATapPlaysTheFile() throws Exception {
        File downloads = DownloadTest.downloadsDir();
        downloads.mkdirs();
        File older = new File(downloads, "Older__hq.mp4");
        File newer = new File(downloads, "Newer__hd.mp4");
        File elsewhere = new File(downloads.getParentFile(), "Elsewhere.mp4");
        assertTrue(older.createNewFile() && newer.createNewFile() && elsewhere.createNewFile());
        // Of the four rows only Newer (2000) and Older (1000) are expected on screen: Removed
        // (3000) has no file on disk, and Elsewhere is the newest at 4000 but lies outside the
        // downloads folder.
        addVideo(older, "Older", 1000);
        addVideo(newer, "Newer", 2000);
        addVideo(new File(downloads, "Removed__hq.mp4"), "Removed", 3000);
        addVideo(elsewhere, "Elsewhere", 4000);

        Activity myVideos = Host.openFromMenu(R.id.action_my_videos);
        assertTrue(myVideos instanceof ActivityMyVideos);
        View root = myVideos.getWindow().getDecorView();
        // The first text is the screen's own heading, followed by the row titles in descending
        // datetaken.
        assertEquals(Arrays.asList("My videos", "Newer", "Older"), Host.texts(root));

        ((RecyclerView) myVideos.findViewById(R.id.rv_video)).findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(newer.getPath(), JzvdMgr.getCurrentJzvd().jzDataSource.getCurrentUrl());
    }

    @Test
    public void noSavedVideoLeftShowsTheEmptyView() throws Exception {
        File saved = new File(DownloadTest.downloadsDir(), "Saved__hq.mp4");
        saved.getParentFile().mkdirs();
        assertTrue(saved.createNewFile());
        addVideo(saved, "Saved", 1000);
        Activity myVideos = Host.openFromMenu(R.id.action_my_videos);
        assertEquals(View.GONE, myVideos.findViewById(R.id.lyt_no_item).getVisibility());

        // the user deletes the file and comes back to the screen
        assertTrue(saved.delete());
        // The newest entry in Host.controllers is expected to drive the My videos screen; pausing
        // and resuming it makes the screen see that the file is gone.
        Host.controllers.get(Host.controllers.size() - 1).pause().resume();
        assertEquals(View.VISIBLE, myVideos.findViewById(R.id.lyt_no_item).getVisibility());
        assertEquals(0, Host.itemCount(myVideos.getWindow().getDecorView(), R.id.rv_video));
    }
}
