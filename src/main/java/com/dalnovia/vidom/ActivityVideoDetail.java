/*
 * Shows one video's title and thumbnail, then resolves a playable source URL on a background
 * thread and swaps the thumbnail for an embedded player. The Video passed in the launching intent
 * feeds all of these steps: onCreate fills the views and starts VideoSourceTask, and that task's
 * onPostExecute calls playVideo on the main thread only when resolution produced a URL. The window
 * is marked secure, back presses go to the player first, and every player is released whenever the
 * activity pauses.
 */
package com.dalnovia.vidom;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.bumptech.glide.Glide;
import com.dalnovia.vidom.model.Video;
import com.dalnovia.vidom.utils.AppHelper;
import com.dalnovia.vidom.utils.VideoSourceResolver;

import unnamed.CustomToast;
import unnamed.ExoVideoPlayer;

public class ActivityVideoDetail extends AppCompatActivity {

    /**
     * Read from the intent's "key.EXTRA_OBJECT" extra; onCreate dereferences it at once, so
     * launching without that extra fails, and the task and playVideo later read its title,
     * thumbnail and id.
     */
    private Video video;
    private Toolbar toolbar;
    private MenuItem saveMenuItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_detail);
        // FLAG_SECURE makes the system block screenshots of this window and show it blank on
        // non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        video = (Video) getIntent().getSerializableExtra("key.EXTRA_OBJECT");

        ((TextView) findViewById(R.id.tv_detail_desc)).setText("...");
        ((TextView) findViewById(R.id.tv_title)).setText(video.snippet.title);
        setupToolbar(R.id.toolbar);
        findViewById(R.id.lyt_content).requestFocus();

        // The task runs asynchronously, so onCreate goes on to show the thumbnail, which stays
        // visible until playVideo hides it.
        loadVideoSource();
        ImageView imageView = findViewById(R.id.yImageW);
        String imageURL = video.snippet.thumbnails.medium.url;
        imageView.setVisibility(View.VISIBLE);
        Uri thumbnailUri = Uri.parse(imageURL);
        Glide.with(this)
                .load(thumbnailUri)
                .into(imageView);
    }

    private void loadVideoSource() {
        new VideoSourceTask().execute();
    }

    /**
     * Reached only from onPostExecute with a non-null URL; it hides the placeholder image, shows
     * the player and gives the player the same medium thumbnail as its cover.
     */
    private void playVideo(String sourceUrl) {
        ImageView imageView = findViewById(R.id.yImageW);
        imageView.setVisibility(View.GONE);
        JzvdStd jzvd = findViewById(R.id.videoplayer);
        jzvd.setVisibility(View.VISIBLE);
        jzvd.setUp(sourceUrl, video.snippet.title, 0);
        Uri thumbnailUri = Uri.parse(video.snippet.thumbnails.medium.url);
        Glide.with(this)
                .load(thumbnailUri)
                .into(jzvd.thumbImageView);
        // setMediaInterface is a static call on Jzvd, so the chosen engine is set for the class
        // rather than held by this one player.
        Jzvd.setMediaInterface(new ExoVideoPlayer());
    }


    /**
     * Creating the app's Toolbar
     * @param toolbarId toolbar's id in the xml layout
     */
    public void setupToolbar(int toolbarId) {
        toolbar = findViewById(toolbarId);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(null);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        AppHelper.setStatusBarColor(this);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // finish() closes the activity before super handles the up action, so the up arrow always
        // leaves this screen.
        finish();
        return super.onSupportNavigateUp();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_activity_video_detail, menu);
        saveMenuItem = menu.findItem(R.id.save);
        onSaveClicked();
        return true;
    }


    private void onShareClicked() {
    }

    public void onSaveClicked() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.share:
                onShareClicked();
                break;
            case R.id.save:
                onSaveClicked();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // When Jzvd.backPress() returns true the back press is consumed and the activity stays open.
        if (Jzvd.backPress()) return;
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing here stops playback whenever the activity leaves the foreground.
        Jzvd.releaseAllVideos();
    }

    /**
     * Non-static inner task, so it can read the activity's video field and call playVideo; its
     * result is a source URL or null.
     */
    class VideoSourceTask extends AsyncTask<Void, Void, String> {

        String sourceUrl = null;

        @Override
        protected void onPreExecute() {
            CustomToast.showLoading(getApplicationContext(), "Loading..");
        }

        /**
         * Runs off the main thread; any exception from resolveSource becomes a null result, so
         * failure surfaces only in onPostExecute.
         */
        protected String doInBackground(Void... values) {

            try {
                sourceUrl = VideoSourceResolver.resolveSource(video.contentDetails.videoId, "1", "hq");
                return sourceUrl;
            } catch (Exception e) {
                // resolution failed; a null result is reported in onPostExecute
            }
            return null;
        }

        /**
         * On null the error toast shows and playVideo is skipped, so the thumbnail stays in place
         * of the player.
         */
        protected void onPostExecute(String result) {
            if (result == null)
                CustomToast.showMute(getApplicationContext(), "Source Error, Please try again later!");
            super.onPostExecute(result);
            if (result != null) playVideo(result);
        }


    }
}
