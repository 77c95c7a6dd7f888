/*
 * Checks the playlists tab and the playlist detail screen: the counts on each row, opening a
 * playlist, paging, pull-to-refresh and a failed load. The lists fill asynchronously, so every
 * check on them waits through Host.waitUntil.
 */
package com.dalnovia.vidom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.dalnovia.vidom.model.Snippet;
import com.dalnovia.vidom.model.Video;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlaylistTest {
    @Test
    public void playlistsShowCountsAndATapOpensTheirVideos() throws Exception {
        View playlists = Host.tab(Host.launch(), 1);
        // 5 playlists of the channel, over two pages
        Host.waitUntil(() -> Host.itemCount(playlists, R.id.rv_video) == 5);
        List<String> texts = Host.texts(playlists);
        // Each count is the text right after its title: plural for five videos, singular for one.
        assertEquals("5 videos", texts.get(texts.indexOf("Mountains") + 1));
        assertEquals("1 video", texts.get(texts.indexOf("Rivers") + 1));

        RecyclerView list = playlists.findViewById(R.id.rv_video);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Host.follow is expected to return the activity that the click started.
        Activity detail = Host.follow();
        assertTrue(detail instanceof ActivityPlaylistDetail);
        // The toolbar title comes from the tapped playlist, and row 0 is Mountains.
        assertEquals("Mountains", ((Toolbar) detail.findViewById(R.id.toolbar)).getTitle());
        View root = detail.getWindow().getDecorView();
        // the playlist's 5 videos, over two pages
        Host.waitUntil(() -> Host.itemCount(root, R.id.rv_video) == 5);
        assertTrue(Host.texts(root).contains("Snowy mountain"));

        SwipeRefreshLayout refresh = detail.findViewById(R.id.refresh_rv_video);
        Host.pullToRefresh(refresh);
        // Waiting for 5 rows, not 10, shows that a refresh replaces the loaded pages instead of
        // adding to them, and the spinner must stop once the refresh ends.
        Host.waitUntil(() -> !refresh.isRefreshing() && Host.itemCount(root, R.id.rv_video) == 5);
    }

    @Test
    public void aFailedPageOfAPlaylistStopsTheRefreshSpinner() throws Exception {
        // The server is down before launch, so the first page of the detail screen fails.
        Host.serverDown();
        Video playlist = new Video();
        playlist.id = "PL1";
        playlist.snippet = new Snippet();
        playlist.snippet.title = "Mountains";
        Activity main = Host.launch();
        // Clears the toasts shown while launching, so the wait below matches only a toast from the
        // detail screen.
        ShadowToast.reset();
        // Only the id and the snippet title of the Video are set before it goes to
        // ActivityPlaylistDetail.start.
        ActivityPlaylistDetail.start(main, playlist);
        Activity detail = Host.follow();
        Host.waitUntil(() -> detail.getString(R.string.failed_connect_server).equals(Host.toastText()));
        assertFalse(((SwipeRefreshLayout) detail.findViewById(R.id.refresh_rv_video)).isRefreshing());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.lyt_no_item).getVisibility());
    }
}
