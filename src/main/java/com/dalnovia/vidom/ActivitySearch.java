/*
 * Lets the user search videos by keyword, page through the results and play or download each one.
 * A submitted query resets nextPageToken and the results list, then loadResults asks
 * VideoRepository.searchVideo for a page; its callback appends or replaces the rows in
 * VideoAdapter2 and stores the next token, which the adapter's load-more callback feeds back into
 * loadResults. Tapping a result turns it into a Video, checks permissions and opens a dialog that
 * plays it fullscreen with JzvdStd or starts a SearchDownloadTask. Permission answers are stored
 * per permission in PrefStore, and onPause and onBackPressed defer to Jzvd.
 */
package com.dalnovia.vidom;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.dalnovia.vidom.connection.responses.ResponseSearchVideo;
import com.dalnovia.vidom.data.PrefStore;
import com.dalnovia.vidom.model.ContentDetails;
import com.dalnovia.vidom.model.SearchItemModel;
import com.dalnovia.vidom.model.Video;
import com.dalnovia.vidom.utils.GridSpacingItemDecoration;
import com.dalnovia.vidom.utils.NetworkUtils;
import com.dalnovia.vidom.utils.OnLoadMoreListener;
import com.dalnovia.vidom.utils.PermissionChecker;
import com.dalnovia.vidom.utils.VideoSourceResolver;
import com.dalnovia.vidom.utils.AppHelper;
import com.yandex.metrica.YandexMetrica;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.VideoAdapter2;
import unnamed.VideoRepository;
import unnamed.SearchCallback;
import unnamed.CustomToast;

public class ActivitySearch extends AppCompatActivity {

    private SearchView searchView;
    private ProgressBar loadMoreProgress;
    private ProgressBar loadVideosProgress;

    /**
     * Adapter over the same results list; loadResults hands it the current list again after every
     * page.
     */
    private VideoAdapter2 resultAdapter;
    private VideoRepository videoService;
    private List<SearchItemModel> results = new ArrayList<>();
    /**
     * An empty string means the next load is a first page or no further page exists; load-more
     * requests only while this is non-empty.
     */
    private String nextPageToken = "";
    /**
     * Null until the first non-empty submit; loadResults always searches with this field, so
     * load-more keeps paging the last submitted query.
     */
    private String query = null;
    private Boolean hasMore = false;
    private boolean permissionDenied = false;
    /**
     * Records, per permission name, the answers handled in onRequestPermissionsResult.
     */
    private PrefStore permissionStore;

    private String streamUrl;
    public Toolbar toolbar;
    /**
     * Read once in onCreate from preference "GosterilenRklm", falling back to "1" when the key is
     * absent.
     */
    String displayMode;
    SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        // FLAG_SECURE keeps search results out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);

        setupToolbar(R.id.toolbar);
        permissionStore = new PrefStore(this);

        // progress shown while loading the next page
        loadMoreProgress = findViewById(R.id.pb_load_more);

        // progress shown while loading search results
        loadVideosProgress = findViewById(R.id.pb_load_videos);
        // Hidden until a query is submitted, then hidden again by either loadResults callback.
        loadVideosProgress.setVisibility(View.GONE);

        setupSearchView();
        setupRecyclerView();

        // Taken after the search view and list are set up; later changes to the preference are not
        // read again here.
        preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        displayMode = preferences.getString("GosterilenRklm","1");
    }


    /**
     * setup custom search view
     */
    private void setupSearchView() {
        searchView = findViewById(R.id.search_view);
        // Expands the search field right away, so the user can type without tapping the search
        // icon first.
        searchView.onActionViewExpanded();

        EditText editText = searchView.findViewById(R.id.search_src_text);

        editText.setTextColor(getResources().getColor(R.color.grey_90));
        editText.setHintTextColor(getResources().getColor(R.color.grey_40));
        editText.setHint(getResources().getString(R.string.input_keyword));

        ImageView searchIcon = searchView.findViewById(R.id.search_mag_icon);
        // Zero-sized layout params keep the magnifier icon in the view but leave it with no
        // visible area.
        searchIcon.setLayoutParams(new LinearLayout.LayoutParams(0, 0));

        ImageView searchCloseIcon = searchView.findViewById(R.id.search_close_btn);
        searchCloseIcon.setColorFilter(getResources().getColor(R.color.grey_60), PorterDuff.Mode.SRC_ATOP);
        searchCloseIcon.setImageResource(R.drawable.ic_close);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // An empty submit only shows the fill_form toast; no request is made and the
                // current rows stay.
                if (TextUtils.isEmpty(query)) {
                    Toast.makeText(ActivitySearch.this, getString(R.string.fill_form), Toast.LENGTH_SHORT).show();
                } else {
                    // Resetting the token before loading makes the callback replace the rows
                    // instead of appending to the previous query's results.
                    nextPageToken = "";
                    results.clear();
                    ActivitySearch.this.query = query;

                    loadVideosProgress.setVisibility(View.VISIBLE);
                    loadResults(nextPageToken);
                    // Reports the keyword as JSON, e.g. query cats gives {"Kelime":"cats"};
                    // JSONObject.quote escapes quotes and backslashes so the JSON stays valid.
                    YandexMetrica.reportEvent("Arama", "{\"Kelime\":" + JSONObject.quote(query) + "}");
                }

                // Returning false leaves the default submit handling to SearchView.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                return false;
            }
        });

    }

    public void setupToolbar(int toolbarId) {
        toolbar = findViewById(toolbarId);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // On API 21 and above the status bar is recolored; setStatusBarColor takes effect only
        // with system bar backgrounds drawn and translucent status cleared, which the two lines
        // above ensure.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.grey_20));
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();
    }

    private void setupRecyclerView() {
        //create a layout manager...
        RecyclerView recyclerView = findViewById(R.id.rv_result);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // One column with 10dp spacing, converted to pixels by AppHelper.dpToPx.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(1, AppHelper.dpToPx(this, 10.0F), true));

        //create and bind adapter on view
        resultAdapter = new VideoAdapter2(this, results, new OnLoadMoreListener() {
            @Override
            public void onLoadMore(int position) {
                // The bar is shown only when another page exists; with token "" it is hidden and
                // no request is sent.
                loadMoreProgress.setVisibility(nextPageToken.equals("") ? View.GONE : View.VISIBLE);
                if (!nextPageToken.equals("")) loadResults(nextPageToken);
            }
        });
        recyclerView.setAdapter(resultAdapter);

        //add click listener
        resultAdapter.setOnItemClickListener(new VideoAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(View view, SearchItemModel obj, int position) {
                // transform item search result to item Video
                Video video = new Video();
                // A search result is turned into a Video with its snippet and a new ContentDetails
                // holding the result's videoId, so the dialog and download code can take the same
                // Video shape as elsewhere.
                video.snippet = obj.snippet;
                video.contentDetails = new ContentDetails();
                video.contentDetails.videoId = obj.id.videoId;

                String videoId = video.contentDetails.videoId;
                String videoName = video.snippet.title;


                // Play/Download
                try {
                    permissionDenied = false;
                    if (permissionDenied) {
                        CustomToast.showError(ActivitySearch.this, "Give Permission for using 2");
                    } else {
                        // With permissions missing on API 23 and above, the request goes out with
                        // code 200, which onRequestPermissionsResult handles; on API 22 and below
                        // the tap does nothing, and with none missing the options dialog opens.
                        String[] deniedPermission = PermissionChecker.getDeniedPermissions(ActivitySearch.this);
                        if (deniedPermission.length != 0) {
                            if (Build.VERSION.SDK_INT > 22) {
                                CustomToast.showError(ActivitySearch.this, "Give Permission for using 1");
                                requestPermissions(deniedPermission, 200);
                            }
                        } else {
                            try {
                                // The ad impression is tracked only after the dialog opened
                                // without an exception; failures are printed, not shown.
                                showOptionsDialog(video, videoId, videoName);
                                AppHelper.trackAdImpression(ActivitySearch.this);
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
    }


    public void showOptionsDialog(final Video video, final String videoId, final String videoTitle) throws Exception {
        // Play, Download SQ download HQ
        final AlertDialog.Builder dialogPlayOptions = new AlertDialog.Builder(this);
        dialogPlayOptions.setTitle(getString(R.string.Tools));
        dialogPlayOptions.setCancelable(true);

        // Options Dialog
        final CharSequence[] dialogItem = {getString(R.string.Play), getString(R.string.Btn_Dl), getString(R.string.Btn_Dl_Hd), getString(R.string.Close)};
        dialogPlayOptions.setItems(dialogItem, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0: //Play
                        try {
                            // Any exception while resolving the source or starting fullscreen
                            // playback is printed and shown as an error toast.
                            streamUrl = VideoSourceResolver.resolveSource(videoId, "1", "hq");
                            JzvdStd.startFullscreen(ActivitySearch.this, JzvdStd.class, streamUrl, videoTitle);
                        } catch (Exception e) {
                            e.printStackTrace();
                            CustomToast.showError(ActivitySearch.this, getResources().getString(R.string.Vexists));
                        }
                        break;

                    case 1: // SQ Download
                        SearchDownloadTask searchDownloadTask = new SearchDownloadTask();
                        // Arguments follow the order download casts them in: id, title, quality,
                        // an Integer and a String; the thread pool lets several downloads run at
                        // once.
                        searchDownloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, videoId, videoTitle, "hq", 0, "WI");
                        break;

                    case 2: // HQ Download
                        SearchDownloadTask searchDownloadTask1 = new SearchDownloadTask();
                        searchDownloadTask1.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, videoId, videoTitle, "hd", 0, "WI");
                        break;
                    case 3: // Kapat
                        dialog.dismiss();
                        break;
                }
            }
        });
        // Because the builder is cancelable, Back or a tap outside closes the dialog without
        // choosing an item.
        dialogPlayOptions.create().show();
    }

    /**
     * Loads a page of search results for the current query.
     */
    private void loadResults(String pageToken) {
        // A new repository is made for every page request, replacing the previous one.
        videoService = new VideoRepository();
        // Both callbacks hide the two progress bars first, so no indicator stays on after any
        // outcome.
        videoService.searchVideo(query, pageToken, new SearchCallback() {
            @Override
            public void onSuccess(ResponseSearchVideo response) {
                // hide progress indicators
                loadMoreProgress.setVisibility(View.GONE);
                loadVideosProgress.setVisibility(View.GONE);

                // A null response or item list shows an error and refreshes the empty view,
                // leaving the rows and token as they were.
                if (response == null || response.items == null) {
                    showError();
                    updateEmptyView();
                    return;
                }

                // The choice depends on the stored token: after a submit it is "" and the page
                // replaces the rows, during load-more it is set and the page is appended.
                if (!nextPageToken.equals(""))
                    results.addAll(response.items);
                else
                    results = response.items;

                // Needed because a first page replaces the results reference the adapter was built
                // with.
                resultAdapter.setItems(results);

                // A null token or a page with no items ends paging; e.g. an empty page that still
                // carries a token stores "", so load-more sends nothing more.
                if (response.nextPageToken == null || (response.items.size() <= 0))
                    nextPageToken = "";
                else
                    nextPageToken = response.nextPageToken;

                // Runs after the token is stored, so the empty view matches the adapter's final
                // row count.
                updateEmptyView();
            }

            @Override
            public void onFailure() {
                // hide progress indicators
                loadMoreProgress.setVisibility(View.GONE);
                loadVideosProgress.setVisibility(View.GONE);

                showError();
                updateEmptyView();
            }
        });
    }

    /**
     * Shows the empty view when there are no items.
     */
    private void updateEmptyView() {
        View emptyView = findViewById(R.id.lyt_no_item);

        // Shown when there is no adapter yet or it has zero rows, e.g. a query with no matches.
        if (resultAdapter == null || resultAdapter.getItemCount() == 0)
            emptyView.setVisibility(View.VISIBLE);
        else
            emptyView.setVisibility(View.GONE);
    }

    /**
     * show error
     */
    private void showError() {
        // Offline gives no_internet_text; with a connection the failure is reported as a server
        // problem.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.no_internet_text), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, getString(R.string.failed_connect_server), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        // The banner is set up before the base class finishes post-creation.
        AppHelper.showBannerByPreference(this);

        super.onPostCreate(savedInstanceState);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Code 200 matches the request sent from the item click; other codes go to the base class.
        if (requestCode == 200) {
            for (String permission : permissions) {
                // Runs only on API 24 and above; on API 23 nothing is stored for the answered
                // permissions.
                if (Build.VERSION.SDK_INT > 23) {
                    // remember whether no rationale will be shown for this permission
                    boolean showRationale = shouldShowRequestPermissionRationale(permission);
                    // Stores true for a permission whose rationale would not be shown, e.g.
                    // rationale false is saved as true under that permission's name.
                    permissionStore.saveBoolean(permission, !showRationale);
                }
            }
            // Set for every answer to request 200, whatever grantResults contains.
            permissionDenied = true;
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    @Override
    public void onBackPressed() {
        if (Jzvd.backPress()) return;

        // Reached only when Jzvd did not consume the press, so Back then closes the screen as
        // usual.
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases every Jzvd player whenever the screen leaves the foreground.
        Jzvd.releaseAllVideos();
    }

    /**
     * Background download for one search result: download runs on a worker thread, then
     * showIfExists runs on the UI thread and reads the two File fields set during download.
     */
    class SearchDownloadTask extends AsyncTask {

        /*Target files in the Downloads folder*/
        File outputFile;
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
         * type throws ClassCastException, which is logged below, and the result is always null.
         */
        protected String download(Object... params) {
            try {
                videoId = (String) params[0];
                videoTitle = (String) params[1];
                quality = (String) params[2];
                offset = (int) params[3];
                network = (String) params[4];

                // Only the file names use the sanitized title; downloadVideo receives the raw
                // title.
                String safeVideoTitle = AppHelper.sanitizeFileName(videoTitle);
                // For title "abc" and quality "hq", the names are "abc_hq.mp4" and "abc__hq.mp4". The
                // download is skipped if either exists.
                String outputFileName = safeVideoTitle + "_" + quality + ".mp4";
                String altOutputFileName = safeVideoTitle + "__" + quality + ".mp4";

                // Both candidate names are looked up in the shared public Downloads folder.
                String outputDirPath = Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
                outputFile = new File(outputDirPath, outputFileName);
                altFile = new File(outputDirPath, altOutputFileName);

                if (!outputFile.exists() && !altFile.exists()) {
                    AppHelper.downloadVideo(ActivitySearch.this, videoId, videoTitle, quality);
                }
            } catch (Exception ex) {
                // String.valueOf keeps a null exception message from failing the log call.
                Log.v("ex", String.valueOf(ex.getMessage()));
            }

            return null;
        }

        /**
         * Re-checks both names after download; the toast appends outputFile's path even when only
         * altFile exists.
         */
        protected void showIfExists(String result) {
            if (outputFile.exists() || altFile.exists()) {
                CustomToast.showError(ActivitySearch.this, getResources().getString(R.string.Vexists) + outputFile);
            }
        }

        protected void onProgress(String... params) {
        }
    }

}
