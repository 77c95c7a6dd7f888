/*
 * Shows a pull-to-refresh, paged list of playlist videos and opens a detail screen when one is
 * tapped. onCreateView builds the views and requests the first page with an empty token. The
 * adapter's load-more callback requests later pages with nextPageToken, and a swipe refresh clears
 * the list and asks for the first page again. Every response callback in loadVideos hides both
 * progress indicators, replaces or extends the shared videos list, stores the next token and then
 * recomputes the empty-state view.
 */
package com.dalnovia.vidom.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.dalnovia.vidom.ActivityPlaylistDetail;
import com.dalnovia.vidom.R;
import com.dalnovia.vidom.connection.responses.ResponseVideos;
import com.dalnovia.vidom.model.Video;
import com.dalnovia.vidom.utils.AppHelper;
import com.dalnovia.vidom.utils.GridSpacingItemDecoration;
import com.dalnovia.vidom.utils.NetworkUtils;
import com.dalnovia.vidom.utils.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import unnamed.VideoAdapter;
import unnamed.VideoRepository;
import unnamed.VideosCallback;

public class FragmentPlaylist extends Fragment {

    private View rootView;
    private VideoAdapter adapter;
    private VideoRepository videoApi;
    private SwipeRefreshLayout refreshLayout;
    private ProgressBar loadMoreBar;
    /**
     * Shared by the adapter and the callbacks: a first-page response replaces it outright, and
     * later pages are appended to it.
     */
    private List<Video> videos = new ArrayList<>();
    /**
     * An empty string means both "no page loaded yet" and "no further page"; the two cases are not
     * told apart.
     */
    private String nextPageToken = "";
    private boolean loading = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_playlist, container, false);
        videoApi = new VideoRepository();
        loadMoreBar = rootView.findViewById(R.id.pb_load_more);
        setupRecyclerView(rootView);
        // Runs after setupRecyclerView because the response callbacks use adapter and
        // refreshLayout, which that method assigns.
        loadVideos("");
        return rootView;
    }

    private void setupRecyclerView(View rootView) {
        RecyclerView recyclerView = rootView.findViewById(R.id.rv_video);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        int spanCount = 1;
        float spacing = 10.0F;
        boolean includeEdge = true;
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(spanCount, AppHelper.dpToPx(getActivity(), spacing), includeEdge));
        adapter = new VideoAdapter(getActivity(), videos, "playlist", new OnLoadMoreListener() {
            @Override
            public void onLoadMore(int position) {
                //if more data available to load
                loadMoreBar.setVisibility(nextPageToken.equals("") ? View.GONE : View.VISIBLE);
                if (!nextPageToken.equals("")) {
                    loadVideos(nextPageToken);
                }

            }
        });
        recyclerView.setAdapter(adapter);

        adapter.setListener(new VideoAdapter.OnVideoClickListener() {
            @Override
            public void onVideoClick(View view, Video obj, int pos) {
                ActivityPlaylistDetail.start(getActivity(), obj);
            }
        });

        refreshLayout = rootView.findViewById(R.id.refresh_rv_video);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Empties the list before asking for page one; loadVideos picks append or replace
                // from the current nextPageToken, which this path leaves unchanged.
                videos.clear();
                loadVideos("");
            }
        });

    }

    private void loadVideos(String pageToken) {
        videoApi.fetchVideos(pageToken, new VideosCallback() {
            @Override
            public void onSuccess(ResponseVideos response) {
                loadMoreBar.setVisibility(View.GONE);
                refreshLayout.setRefreshing(false);
                if (response != null && response.items != null) {
                    // nextPageToken still holds the token this request was sent with, because it
                    // is only updated below. For example, the first page arrives with token "" and
                    // replaces the list, then stores "X"; the page fetched with "X" is appended.
                    if (!nextPageToken.equals("")) {
                        videos.addAll(response.items);
                    } else {
                        // Swaps in a new list object, so the adapter must be handed it again on
                        // the next line.
                        videos = response.items;
                    }
                    adapter.setVideos(videos);
                    // A null or empty token is stored as "", which makes later onLoadMore calls
                    // fetch nothing.
                    if (response.nextPageToken != null && !response.nextPageToken.equals("")) {
                        nextPageToken = response.nextPageToken;
                    } else {
                        nextPageToken = "";
                    }

                } else {
                    showErrorToast();
                }
                // Runs on every outcome so the no-items layout matches the adapter after each
                // response, errors included.
                updateEmptyView();
            }

            @Override
            public void onFailure() {
                loadMoreBar.setVisibility(View.GONE);
                refreshLayout.setRefreshing(false);
                showErrorToast();
                updateEmptyView();
            }
        });

    }

    private void updateEmptyView() {
        View lytNoItem = rootView.findViewById(R.id.lyt_no_item);
        // A missing adapter counts as empty.
        if (adapter == null || adapter.getItemCount() == 0) {
            lytNoItem.setVisibility(View.VISIBLE);
        } else {
            lytNoItem.setVisibility(View.GONE);
        }
    }

    private void showErrorToast() {
        // The message depends on whether any network is reachable: no connection, or a server
        // failure. A fragment that has left its screen shows none.
        if (!isAdded()) return;
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), getString(R.string.no_internet_text), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getActivity(), getString(R.string.failed_connect_server), Toast.LENGTH_SHORT).show();
        }
    }


}
