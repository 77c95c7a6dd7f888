/*
 * Shows the videos of one playlist, page by page, in a list with pull-to-refresh and load-more,
 * and lets the user play or download each one. onCreate reads the Video passed in by start, builds
 * the toolbar and list, then asks loadVideos for the first page. loadVideos and its callback keep
 * the shared videos list and nextPageToken in step, and the adapter's load-more callback passes
 * that token back into loadVideos. Tapping a video checks permissions, then opens a dialog that
 * either plays the video fullscreen with JzvdStd or starts a PlaylistDownloadTask for "hq" or
 * "hd". onPause and onBackPressed defer to Jzvd.
 */
package com.dalnovia.vidom;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.dalnovia.vidom.connection.responses.ResponseVideos;
import com.dalnovia.vidom.model.Video;
import com.dalnovia.vidom.utils.GridSpacingItemDecoration;
import com.dalnovia.vidom.utils.NetworkUtils;
import com.dalnovia.vidom.utils.OnLoadMoreListener;
import com.dalnovia.vidom.utils.PermissionChecker;
import com.dalnovia.vidom.utils.VideoSourceResolver;
import com.dalnovia.vidom.utils.AppHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.VideoAdapter;
import unnamed.VideoRepository;
import unnamed.VideosCallback;
import unnamed.CustomToast;

public class ActivityPlaylistDetail extends AppCompatActivity {

    private SwipeRefreshLayout swipeRefreshLayout;
    private VideoAdapter adapter;
    private ProgressBar loadMoreProgress;

    /**
     * The playlist this screen lists; its id is the playlist passed to fetchVideosByPage and its
     * snippet.title becomes the toolbar title.
     */
    private Video selectedVideo;
    /**
     * Backing list handed to the adapter; loadVideos either appends a page to it or replaces the
     * reference with the response list, then passes it to adapter.setVideos again.
     */
    private List<Video> videos = new ArrayList<>();
    /**
     * An empty string means the first page is wanted or no further page exists; load-more only
     * sends a request while this is non-empty, and loadVideos uses it to choose between appending
     * and replacing.
     */
    private String nextPageToken = "";
    private VideoRepository videoService;
    private String streamUrl;
    private RelativeLayout videoListLayout;
    private Boolean hasMore = false;

    private boolean permissionDenied = false;

    /**
     * The Video goes in under "key.EXTRA_OBJECT", the same key onCreate reads back with
     * getSerializableExtra, so the two keys must stay identical.
     */
    public static void start(Activity activity, Video object) {
        Intent intent = new Intent(activity, ActivityPlaylistDetail.class);
        intent.putExtra("key.EXTRA_OBJECT", object);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playlist_detail);
        // FLAG_SECURE keeps the window's content out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        // If the extra is missing this is null and the toolbar setup on the next lines throws
        // NullPointerException, so every caller must go through start or supply the same extra.
        selectedVideo = (Video) getIntent().getSerializableExtra("key.EXTRA_OBJECT");

        videoService = new VideoRepository();

        loadMoreProgress = findViewById(R.id.pb_load_more);
        videoListLayout = findViewById(R.id.rl_list_video);

        setupToolbar(R.id.toolbar, selectedVideo.snippet.title);
        setupRecyclerView();

        // Must run after setupRecyclerView, because loadVideos uses swipeRefreshLayout and
        // adapter, which are only assigned there; an empty token requests the first page.
        loadVideos(nextPageToken);
    }

    public void setupToolbar(int toolbarId, String title) {
        Toolbar toolbar = findViewById(toolbarId);
        setSupportActionBar(toolbar);

        // getSupportActionBar is non-null here only because setSupportActionBar ran on the line
        // above.
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        AppHelper.setStatusBarColor(this);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Closes this screen before the default up handling runs.
        finish();
        return super.onSupportNavigateUp();
    }

    private void setupRecyclerView() {
        RecyclerView recyclerView = findViewById(R.id.rv_video);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // One column with 10dp of spacing, converted to pixels for this screen's density by
        // AppHelper.dpToPx.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(1, AppHelper.dpToPx(this, 10.0F), true));

        // The adapter shares the videos list and calls onLoadMore when it wants more rows; the
        // position argument is not used, e.g. with token "" the bar is hidden and nothing is
        // requested.
        adapter = new VideoAdapter(this, videos, "listVideo", new OnLoadMoreListener() {
            @Override
            public void onLoadMore(int position) {
                loadMoreProgress.setVisibility(nextPageToken.equals("") ? View.GONE : View.VISIBLE);
                if (!nextPageToken.equals("")) loadVideos(nextPageToken);
            }
        });

        recyclerView.setAdapter(adapter);

        adapter.setListener(new VideoAdapter.OnVideoClickListener() {
            @Override
            public void onVideoClick(View view, Video obj, int pos) {

                // The playable id comes from contentDetails, while selectedVideo.id above is used
                // as the playlist id.
                String videoId = obj.contentDetails.videoId;
                String videoName = obj.snippet.title;

                // Ask for missing permissions, otherwise show the options dialog
                try {
                    permissionDenied = false;
                    if (permissionDenied) {
                        CustomToast.showError(ActivityPlaylistDetail.this, "Give Permission for using 2");
                    } else {
                        // An empty array means every permission is granted and the options dialog
                        // opens; otherwise, on API 23 and above, a toast is shown and the request
                        // goes out with code 200, and on API 22 and below the tap does nothing.
                        String[] deniedPermission = PermissionChecker.getDeniedPermissions(ActivityPlaylistDetail.this);
                        if (deniedPermission.length != 0) {
                            if (Build.VERSION.SDK_INT > 22) {
                                CustomToast.showError(ActivityPlaylistDetail.this, "Give Permission for using 1");
                                requestPermissions(deniedPermission, 200);
                            }
                        } else {
                            try {
                                // The ad impression is tracked only after the dialog was built and
                                // shown; an exception from either is printed and the tap ends
                                // silently.
                                showOptionsDialog(obj, videoId, videoName);
                                AppHelper.trackAdImpression(ActivityPlaylistDetail.this);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });


        //pull to refresh
        swipeRefreshLayout = findViewById(R.id.refresh_rv_video);
        // Clears the rows and requests the first page with an empty token, which also shows the
        // refresh spinner in loadVideos.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                videos.clear();
                loadVideos("");
            }
        });

    }

    /**
     * The four dialog entries are picked by index, so the order of dialogItem must match the
     * switch cases 0 to 3.
     */
    public void showOptionsDialog(final Video video, final String videoId, final String videoTitle) throws Exception {
        // Play, Download SQ download HQ
        final AlertDialog.Builder dialogPlayOptions = new AlertDialog.Builder(this);
        dialogPlayOptions.setTitle(getString(R.string.Tools));
        dialogPlayOptions.setCancelable(true);

        final CharSequence[] dialogItem = {getString(R.string.Play), getString(R.string.Btn_Dl), getString(R.string.Btn_Dl_Hd), getString(R.string.Close)};
        dialogPlayOptions.setItems(dialogItem, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0: //Play
                        try {
                            // Any exception while resolving the source or starting the player ends
                            // in an error toast instead of playback.
                            streamUrl = VideoSourceResolver.resolveSource(videoId, "1", "hq");
                            JzvdStd.startFullscreen(ActivityPlaylistDetail.this, JzvdStd.class, streamUrl, videoTitle);
                        } catch (Exception e) {
                            CustomToast.showError(ActivityPlaylistDetail.this, getResources().getString(R.string.Vexists));
                        }
                        break;

                    case 1: // SQ Download
                        PlaylistDownloadTask playlistDownloadTask = new PlaylistDownloadTask();
                        // Arguments must stay in the order download reads them: id, title,
                        // quality, an Integer and a String; THREAD_POOL_EXECUTOR lets several
                        // downloads run in parallel instead of one after another.
                        playlistDownloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, videoId, videoTitle, "hq", 0, "WI");
                        break;

                    case 2: // HQ Download
                        PlaylistDownloadTask playlistDownloadTask1 = new PlaylistDownloadTask();
                        playlistDownloadTask1.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, videoId, videoTitle, "hd", 0, "WI");
                        break;

                    case 3: // Close
                        dialog.dismiss();
                        break;
                }
            }
        });
        // Because the builder is cancelable, Back or a tap outside also closes the dialog without
        // choosing an item.
        dialogPlayOptions.create().show();
    }
	
    /**
     * Loads a page of playlist videos; an empty token loads the first page.
     *
     * @param tokenPage
     */
    private void loadVideos(String tokenPage) {
        // show the refresh indicator for the first page
        if (tokenPage.equals("")) swipeRefreshLayout.setRefreshing(true);

        // Both callbacks hide the load-more bar and stop the refresh spinner before anything else,
        // so neither a failure nor an empty response leaves an indicator running.
        videoService.fetchVideosByPage(tokenPage, selectedVideo.id, new VideosCallback() {
            @Override
            public void onSuccess(ResponseVideos response) {

                //reset pagination and pull to refresh
                loadMoreProgress.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);

                // A null response or item list shows an error and refreshes the empty view,
                // leaving the list and the token unchanged.
                if (response == null || response.items == null) {
                    showError();
                    updateEmptyView();
                    return;
                }

                // append the next page, or replace the list for the first page
                if (!nextPageToken.equals(""))
                    videos.addAll(response.items);
                else
                    videos = response.items;


                // Needed because the first page replaces the videos reference, so the adapter must
                // be given the current list again.
                adapter.setVideos(videos);

                // Null and empty tokens both become "", which stops load-more; e.g. a response
                // token "P2" is stored and sent by the next onLoadMore.
                if (response.nextPageToken == null || (response.nextPageToken != null && response.nextPageToken.equals("")))
                    nextPageToken = "";
                else
                    nextPageToken = response.nextPageToken;

                // Runs after the token is stored, so the empty view reflects the adapter's final
                // count for this response.
                updateEmptyView();
            }

            @Override
            public void onFailure() {
                loadMoreProgress.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
                showError();
                updateEmptyView();
            }
        });
    }

    /**
     * Shows the empty view when there are no items.
     */
    private void updateEmptyView() {
        // The empty view is looked up on each call; it shows when there is no adapter yet or it
        // has zero rows.
        View emptyView = findViewById(R.id.lyt_no_item);

        if (adapter == null || adapter.getItemCount() == 0)
            emptyView.setVisibility(View.VISIBLE);
        else
            emptyView.setVisibility(View.GONE);
    }

    /**
     * show error
     */
    private void showError() {
        // Picks the message from the network state: offline gives no_internet_text, otherwise the
        // request is taken to have failed at the server.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.no_internet_text), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, getString(R.string.failed_connect_server), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Background download for one video: doInBackground calls download on a worker thread, then
     * onPostExecute calls showIfExists on the UI thread, which reads the two File fields set
     * during download.
     */
    class PlaylistDownloadTask extends AsyncTask {

        /*Target files in the Downloads folder*/
        File outputFile;
        /**
         * Second accepted name for the same download; the file counts as present when either name
         * exists.
         */
        File altFile;

        /*Task arguments*/
        private String videoId;
        private String videoTitle;
        private String quality;
        private int offset;
        private String network;

        @Override
        protected Object doInBackground(Object[] params) {
            return download(params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showIfExists((String) result);
        }

        @Override
        protected void onProgressUpdate(Object[] params) {
            onProgress((String[]) params);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }


        /**
         * Expects params as String id, String title, String quality, Integer and String; a wrong
         * type throws ClassCastException, which the catch below logs, and the method always
         * returns null.
         */
        protected String download(Object... params) {
            try {
                videoId = (String) params[0];
                videoTitle = (String) params[1];
                quality = (String) params[2];
                offset = (int) params[3];
                network = (String) params[4];

                // Only the file names use the sanitized title; downloadVideo still receives the
                // raw title.
                String safeVideoTitle = AppHelper.sanitizeFileName(videoTitle);
                // For title "abc" and quality "hd", the names are "abc_hd.mp4" and "abc__hd.mp4".
                String outputFileName = safeVideoTitle + "_" + quality + ".mp4";
                String altOutputFileName = safeVideoTitle + "__" + quality + ".mp4";

                // Both candidate files are looked up in the shared public Downloads folder.
                String outputDirPath = Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
                outputFile = new File(outputDirPath, outputFileName);
                altFile = new File(outputDirPath, altOutputFileName);

                // The download starts only when neither name exists, so a video already saved
                // under either name is not fetched again.
                if (!outputFile.exists() && !altFile.exists()) {
                    AppHelper.downloadVideo(ActivityPlaylistDetail.this, videoId, videoTitle, quality);
                }
            } catch (Exception ex) {
                // String.valueOf turns a null exception message into "null" instead of failing the
                // log call.
                Log.v("ex", String.valueOf(ex.getMessage()));
            }

            return null;
        }

        /**
         * Re-checks both names on the UI thread after download; the toast appends outputFile's
         * path even when only altFile exists.
         */
        protected void showIfExists(String result) {
            if (outputFile.exists() || altFile.exists()) {
                CustomToast.showError(ActivityPlaylistDetail.this, getResources().getString(R.string.Vexists) + outputFile);
            }
        }

        protected void onProgress(String... params) {
        }
    }

    @Override
    public void onBackPressed() {
        // When Jzvd.backPress() returns true, the back press is consumed and the activity stays open.
        if (Jzvd.backPress()) return;

        // Reached only when Jzvd did not consume the press, so Back then closes the screen as
        // usual.
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases every Jzvd player whenever the screen leaves the foreground, so no playback
        // continues in the background.
        Jzvd.releaseAllVideos();
    }

}
