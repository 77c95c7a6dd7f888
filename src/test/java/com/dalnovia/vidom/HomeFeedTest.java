/*
 * Checks the Home tab against the local video server: paging and refresh, a refused connection, a
 * screen destroyed while requests hang, and a device with no network. Each test launches through
 * Host and polls with waitUntil, because answers come back on the main looper after background
 * threads finish.
 */
package com.dalnovia.vidom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.net.InetAddress;
import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {
    @Test
    public void firstPageIsListedNextPageAppendedAndPullToRefreshReloads() throws Exception {
        View home = Host.tab(Host.launch(), 0);
        // 6 videos of the channel: a page of 4, then the last row bound asks for the other 2
        Host.waitUntil(() -> Host.itemCount(home, R.id.rv_video) == 6);
        assertTrue(Host.texts(home).contains("Mountain sunrise"));
        assertEquals(View.GONE, home.findViewById(R.id.lyt_no_item).getVisibility());

        SwipeRefreshLayout refresh = home.findViewById(R.id.refresh_rv_video);
        Host.pullToRefresh(refresh);
        // The spinner turning off marks the reload as done; the list then settles at 6, not 12, so
        // the refresh replaced the items rather than adding to them.
        Host.waitUntil(() -> !refresh.isRefreshing());
        Host.waitUntil(() -> Host.itemCount(home, R.id.rv_video) == 6);
    }

    @Test
    public void unreachableServerShowsFailureToastAndEmptyView() throws Exception {
        // Port 1 on localhost refuses connections at once, so the failure path runs without
        // waiting for a timeout.
        Host.serverDown();
        Activity main = Host.launch();
        View home = Host.tab(main, 0);
        Host.waitUntil(() -> home.findViewById(R.id.lyt_no_item).getVisibility() == View.VISIBLE);
        assertEquals(main.getString(R.string.failed_connect_server), Host.toastText());
        // The failure also stops the refresh spinner, besides showing the empty view.
        assertFalse(((SwipeRefreshLayout) home.findViewById(R.id.refresh_rv_video)).isRefreshing());
    }

    @Test
    public void leavingBeforeTheListsFailKeepsTheAppRunning() throws Exception {
        // a server that takes the connections and answers none until it closes
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))) {
            // The socket is bound on a free port with a backlog of 50, so the system accepts the
            // connections but nothing ever answers; closing it at the end of the block fails them.
            Host.apiBase("http://127.0.0.1:" + silent.getLocalPort() + "/");
            Host.launch();
            // The newest controller is the screen the launch settled on; destroying it leaves its
            // requests still open.
            Host.controllers.get(Host.controllers.size() - 1).pause().stop().destroy();
        }
        // the failures of Home and Playlists reach the main thread after the screen is gone
        Host.waitUntil(() -> ShadowLog.getLogsForTag("onFailure").size() == 2);
    }

    @Test
    public void noNetworkShowsNoInternetToast() throws Exception {
        Host.serverDown();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Host.launch sets Wi-Fi only when a network is present, so a null network here stays null
        // and the app reports no internet.
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity main = Host.launch();
        Host.waitUntil(() -> main.getString(R.string.no_internet_text).equals(Host.toastText()));
    }
}
