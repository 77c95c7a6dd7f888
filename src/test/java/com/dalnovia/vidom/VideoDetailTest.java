/*
 * Checks the video detail screen: it shows the title and thumbnail, resolves the video's address,
 * and then shows an inline JzvdStd player fed with that address, or a toast if resolution fails.
 * openDetail launches the app first and then starts ActivityVideoDetail with a hand-built Video in
 * its intent.
 */
package com.dalnovia.vidom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dalnovia.vidom.model.ContentDetails;
import com.dalnovia.vidom.model.Snippet;
import com.dalnovia.vidom.model.Thumbnail;
import com.dalnovia.vidom.model.TypeThumbnail;
import com.dalnovia.vidom.model.Video;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jzvd.JZMediaManager;
import cn.jzvd.JzvdStd;
import unnamed.ExoVideoPlayer;

@RunWith(RobolectricTestRunner.class)
public class VideoDetailTest {
    static Activity openDetail(String videoId, String title) throws Exception {
        // The main screen is launched first, so the detail screen starts on top of a running app.
        Host.launch();
        Video video = new Video();
        video.snippet = new Snippet();
        video.snippet.title = title;
        video.snippet.thumbnails = new Thumbnail();
        video.snippet.thumbnails.medium = new TypeThumbnail();
        video.snippet.thumbnails.medium.url = "http://127.0.0.1:18931/media/" + videoId + ".jpg";
        video.contentDetails = new ContentDetails();
        video.contentDetails.videoId = videoId;
        // The extra key must match the one ActivityVideoDetail reads; putExtra accepts the Video
        // as an object only because it is Serializable or Parcelable.
        return Host.start(new Intent(RuntimeEnvironment.getApplication(), ActivityVideoDetail.class)
                .putExtra("key.EXTRA_OBJECT", video));
    }

    @Test
    public void titleAndThumbnailThenTheInlinePlayerWithTheResolvedAddress() throws Exception {
        Activity detail = openDetail("v05", "Mountain pass");
        assertEquals("Mountain pass", ((TextView) detail.findViewById(R.id.tv_title)).getText());
        JzvdStd player = detail.findViewById(R.id.videoplayer);
        // Resolution is asynchronous, and the player is shown only once an address is set.
        Host.waitUntil(() -> player.getVisibility() == View.VISIBLE);
        // The thumbnail image is hidden once the player takes its place.
        assertEquals(View.GONE, detail.findViewById(R.id.yImageW).getVisibility());
        assertEquals("http://127.0.0.1:18931/media/v05_18.mp4", player.jzDataSource.getCurrentUrl());
        // The shared JZMediaManager instance must play through ExoVideoPlayer.
        assertTrue(JZMediaManager.instance().jzMediaInterface instanceof ExoVideoPlayer);
    }

    @Test
    public void aFailedResolutionShowsTheSourceError() throws Exception {
        Activity detail = openDetail("v03", "River walk");
        // v03 is expected to resolve on no server; the expected toast text is a literal, not a
        // string resource.
        Host.waitUntil(() -> "Source Error, Please try again later!".equals(Host.toastText()));
        // the thumbnail stays, and no player is set up without a source
        assertEquals(View.VISIBLE, detail.findViewById(R.id.yImageW).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.videoplayer).getVisibility());
    }
}
