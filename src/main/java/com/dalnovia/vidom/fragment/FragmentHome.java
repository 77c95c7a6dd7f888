/*
 * Shows a paged, pull-to-refresh list of videos fetched by VideoRepository with
 * AppConstants.videosQuery, and offers play or download for a tapped one. loadVideos requests a
 * page, and its callback either replaces or extends the list and stores the token for the next
 * page; the adapter's load-more hook asks for that page while a token is stored. A tap checks
 * runtime permissions and then opens a dialog. The dialog either streams the video through
 * VideoSourceResolver and JzvdStd, or starts a DownloadTask that fetches an hq or hd file into the
 * public Downloads directory unless one already exists.
 */
package com.dalnovia.vidom.fragment;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.jzvd.JzvdStd;

import com.dalnovia.vidom.R;
import com.dalnovia.vidom.connection.responses.ResponseVideos;
import com.dalnovia.vidom.data.AppConstants;
import com.dalnovia.vidom.model.Video;
import com.dalnovia.vidom.utils.AppHelper;
import com.dalnovia.vidom.utils.GridSpacingItemDecoration;
import com.dalnovia.vidom.utils.NetworkUtils;
import com.dalnovia.vidom.utils.OnLoadMoreListener;
import com.dalnovia.vidom.utils.PermissionChecker;
import com.dalnovia.vidom.utils.VideoSourceResolver;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.CustomToast;
import unnamed.VideoAdapter;
import unnamed.VideoRepository;
import unnamed.VideosCallback;

public class FragmentHome extends Fragment {
    private View rootView;
    private SwipeRefreshLayout refreshLayout;
    private List<Video> videos = new ArrayList<>();
    private VideoAdapter videoAdapter;
    /**
     * Empty means no next page is known; the load-more hook then does nothing, and the next
     * response replaces the list instead of extending it.
     */
    private String nextPageToken = "";
    private VideoRepository videoRepository;
    private Boolean isLoadingMore = false;
    private ProgressBar loadMoreProgress;
    private String streamUrl;
    private boolean permissionBlocked = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        // setupViews has to run before loadVideos, which calls setRefreshing on the refreshLayout
        // that setupViews assigns.
        videoRepository = new VideoRepository();
        loadMoreProgress = rootView.findViewById(R.id.pb_load_more);
        setupViews(rootView);
        loadVideos("");
        return rootView;
    }


    private void setupViews(View rootView) {
        RecyclerView rv = rootView.findViewById(R.id.rv_video);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv.addItemDecoration(new GridSpacingItemDecoration(1, AppHelper.dpToPx(getActivity(), 10.0F), true));
        videoAdapter = new VideoAdapter(getActivity(), videos, "listVideo", new OnLoadMoreListener() {
            @Override
            public void onLoadMore(int position) {
                // The spinner shows only when a page remains; with token "" it stays hidden and no
                // request is made.
                loadMoreProgress.setVisibility((!nextPageToken.equals("")) ? View.VISIBLE : View.GONE);
                if (!nextPageToken.equals("")) {
                    loadVideos(nextPageToken);
                }
            }
        });
        rv.setAdapter(videoAdapter);

        videoAdapter.setListener(new VideoAdapter.OnVideoClickListener() {
            @Override
            public void onVideoClick(View view, Video obj, int pos) {
                String videoId = obj.contentDetails.videoId;
                String title = obj.snippet.title;
                try {
                    permissionBlocked = false;
                    if (!permissionBlocked) {
                        // Any permission still denied blocks the dialog. On API 23 and above the
                        // denied ones are requested with code 200, while on older versions this
                        // case does nothing.
                        String[] denied = PermissionChecker.getDeniedPermissions(getActivity());
                        if (denied.length == 0) {
                            // all good
                            try {
                                showQualityDialog(obj, videoId, title);
                                AppHelper.trackAdImpression(getActivity());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (Build.VERSION.SDK_INT > 22) {
                            CustomToast.showError(getActivity(), "Give Permission for using 1");
                            requestPermissions(denied, 200);
                        }
                    } else {
                        CustomToast.showError(getActivity(), "Give Permission for using 2");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        refreshLayout = rootView.findViewById(R.id.refresh_rv_video);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing empties the list the adapter shows before the first page is requested
                // again.
                videos.clear();
                loadVideos("");
            }
        });


    }

    public void showQualityDialog(Video obj, final String videoId, final String title) throws Exception {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(getActivity().getString(R.string.Tools));
        builder.setCancelable(true);
        // The order of these labels gives the which index the click handler switches on: 0 play, 1
        // download, 2 HD download, 3 close.
        final CharSequence[] items = new CharSequence[]{
                getActivity().getString(R.string.Play),
                getActivity().getString(R.string.Btn_Dl),
                getActivity().getString(R.string.Btn_Dl_Hd),
                getActivity().getString(R.string.Close)
        };

        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        try {
                            // Any failure while resolving or starting playback shows the Vexists
                            // string as an error toast.
                            streamUrl = VideoSourceResolver.resolveSource(videoId, "1","hq");
                            JzvdStd.startFullscreen(getActivity(), JzvdStd.class, streamUrl, title);
                        } catch (Exception e) {
                            CustomToast.showError(getActivity(), getResources().getString(R.string.Vexists));
                        }
                        //play
                        break;
                    case 1:
                        DownloadTask down = new DownloadTask();
                        // download() reads these by position: video id, title used for the file,
                        // quality, an Integer flag and a network type.
                        down.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, videoId, title, "hq", 0, "WI");
                        break;
                    case 2:
                        //hd
                        DownloadTask down1 = new DownloadTask();
                        // Same as case 1 but with quality hd, which also makes the target file
                        // names end in _hd.mp4.
                        down1.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, videoId, title, "hd", 0, "WI");
                        break;
                    case 3:
                        dialog.dismiss();
                        break;
                }
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void loadVideos(String pageToken) {
        // Only a first-page request shows the refresh spinner; load-more uses the separate
        // progress bar.
        if (pageToken.equals("")) refreshLayout.setRefreshing(true);
        videoRepository.fetchVideosByPage(pageToken, AppConstants.videosQuery, new VideosCallback() {

            @Override
            public void onSuccess(ResponseVideos message) {
                loadMoreProgress.setVisibility(View.GONE);
                refreshLayout.setRefreshing(false);
                if (message != null && message.items != null) {
                    // The branch follows the stored token, not the pageToken argument: after a
                    // page that carried a token, the new items are appended; otherwise the
                    // response's own list becomes the shown list.
                    if (!nextPageToken.equals("")) {
                        videos.addAll(message.items);
                    } else {
                        // The field now refers to the response's list, so later appends and
                        // refresh clears act on that list.
                        videos = message.items;
                    }
                    videoAdapter.setVideos(videos);

                    // A null token from the server is stored as "", so the equals checks elsewhere
                    // never see null.
                    if (message.nextPageToken != null && !message.nextPageToken.equals("")) {
                        nextPageToken = message.nextPageToken;
                    } else {
                        nextPageToken = "";
                    }

                } else {
                    // A response without items is handled like a failure.
                    showNetworkError();
                }
                updateEmptyView();
            }

            @Override
            public void onFailure() {
                loadMoreProgress.setVisibility(View.GONE);
                refreshLayout.setRefreshing(false);
                showNetworkError();
                updateEmptyView();
            }
        });
    }

    private void updateEmptyView() {
        View vLytNoItem = rootView.findViewById(R.id.lyt_no_item);
        if (videoAdapter != null && videoAdapter.getItemCount() != 0) {
            vLytNoItem.setVisibility(View.GONE);
        } else {
            vLytNoItem.setVisibility(View.VISIBLE);
        }
    }

    private void showNetworkError() {
        // a fragment that has left its screen shows none
        if (!isAdded()) return;
        // The toast tells apart having no network from having a network on which the server
        // request failed.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), getString(R.string.no_internet_text), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getActivity(), getString(R.string.failed_connect_server), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A raw AsyncTask, so execute can take mixed String and Integer arguments; onPostExecute runs
     * on the main thread with download's result.
     */
    class DownloadTask extends AsyncTask {
        private String videoId;
        private String videoTitle;
        private String quality;

        private int flags;
        private String networkType;
        /**
         * Both files are written on the worker thread by download and read afterwards on the main
         * thread by onDownloadDone.
         */
        File primaryFile;
        File altFile;

        @Override
        protected Object doInBackground(Object[] objects) {
            return download(objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            onDownloadDone((String) o);
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            onDownloadProgress((String[]) values);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        protected String download(Object[] params) {
            try {
                videoId = (String) params[0];
                videoTitle = (String) params[1];
                quality = (String) params[2];
                // The fourth argument must be an Integer; any other type throws
                // ClassCastException, which the catch below only logs.
                flags = (Integer) params[3];
                networkType = (String) params[4];

                // For example, if the sanitized title is clip and the quality is hq, the
                // candidates are clip_hq.mp4 and clip__hq.mp4 in Downloads.
                String baseName = AppHelper.sanitizeFileName(videoTitle);
                String variant1 = baseName + "_" + quality + ".mp4";
                String variant2 = baseName + "__" + quality + ".mp4";

                String appDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
                primaryFile = new File(appDir, variant1);
                altFile = new File(appDir, variant2);

                // Only download when neither file name variant exists yet
                if (!primaryFile.exists() && !altFile.exists()) {
                    // The actual fetch goes to AppHelper.downloadVideo with the activity, video
                    // id, title and quality.
                    AppHelper.downloadVideo(getActivity(), videoId, videoTitle, quality);
                }
            } catch (Exception ex) {
                // getMessage can be null; String.valueOf turns that into the text null, which
                // Log.v accepts.
                Log.v("ex", String.valueOf(ex.getMessage()));
            }
            // Always null, and onDownloadDone does not read its argument.
            return null;
        }

        protected void onDownloadProgress(String[] values) {

        }

        protected void onDownloadDone(String done) {
            // Checked once download() has returned, so a file skipped because it already existed
            // also triggers this message, unless the fragment has left its screen.
            if(isAdded() && (primaryFile.exists() || altFile.exists())){
                CustomToast.showError(getActivity(),getResources().getString(R.string.Vexists)+primaryFile);
            }
        }
    }

}
