/*
 * Adapts a SimpleExoPlayer to the JZMediaInterface contract. prepare() builds the player, picks an
 * HLS or progressive source from the current URL and starts playback; the control methods then act
 * on that player. Player callbacks are posted to the shared manager's mainThreadHandler and
 * forwarded to whichever widget is current when the post runs. While buffering, a runnable on the
 * Handler made in prepare() polls the buffered percentage every 300 ms and reports it. prepare()
 * must run before start(), pause(), isPlaying(), setSurface(), setVolume() and setSpeed().
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.view.Surface;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoListener;

import com.dalnovia.vidom.utils.AppHelper;

import cn.jzvd.JZMediaInterface;
import cn.jzvd.JZMediaManager;
import cn.jzvd.JzvdMgr;

/**
 * Player backend built on SimpleExoPlayer; player callbacks are posted through mainThreadHandler instead of acting
 * on the callback thread.
 */
public class ExoVideoPlayer extends JZMediaInterface implements Player.EventListener, VideoListener {
    /**
     * Copied from the data source's title during prepare(); not read in this class.
     */
    String mediaTitle;
    private SimpleExoPlayer exoPlayer;
    /**
     * Created in prepare() on that thread's Looper; runs the buffer-progress runnable.
     */
    private Handler handler;
    /**
     * The BufferUpdater made in prepare(); release() removes its pending posts.
     */
    private Runnable progressRunnable;
    private MediaSource mediaSource;
    private String tag = "JZExoPlayer";

    /**
     * Each helper checks getCurrentJzvd() for null at run time, because the post runs later than the callback.
     */
    private static void onSeekComplete() {
        if (JzvdMgr.getCurrentJzvd() != null) {
            JzvdMgr.getCurrentJzvd().onSeekComplete();
        }
    }

    /**
     * Reports the fixed pair 1000, 1000; the ExoPlaybackException itself is not passed on.
     */
    private static void reportError() {
        if (JzvdMgr.getCurrentJzvd() != null) {
            JzvdMgr.getCurrentJzvd().onError(1000, 1000);
        }
    }

    /**
     * Posted after onVideoSizeChanged has stored the new width and height on the manager.
     */
    private static void refreshVideoSize() {
        if (JzvdMgr.getCurrentJzvd() != null) {
            JzvdMgr.getCurrentJzvd().onVideoSizeChanged();
        }
    }

    /**
     * Needs prepare() to have run first; before that exoPlayer is null and this throws.
     */
    @Override
    public void start() {
        this.exoPlayer.setPlayWhenReady(true);
    }

    @Override
    public void prepare() {
        // The Handler binds to the calling thread's Looper, so prepare() must run on a thread that has
        // one.
        handler = new Handler();
        // Needs a current widget; its Context is used for every component built below.
        Context context = JzvdMgr.getCurrentJzvd().getContext();
        // Handed to the player builder below so adaptive track selection can use its bandwidth
        // estimates.
        BandwidthMeter defaultBandwidthMeter = new DefaultBandwidthMeter.Builder(context).build();

        ExoTrackSelection.Factory videoTrackSelectionFactory =
                new AdaptiveTrackSelection.Factory();

        TrackSelector trackSelector =
                new DefaultTrackSelector(context, videoTrackSelectionFactory);

        // Trims memory on reset and hands out 65536-byte (64 KiB) segments.
        DefaultAllocator allocator = new DefaultAllocator(true, 65536);
        // Buffer targets in ms: keep at least 360000 (6 min) and at most 600000 (10 min) buffered,
        // start once 1000 (1 s) is buffered and resume after a rebuffer once 5000 (5 s) is. A byte
        // target of -1 lets the load control derive it from the selected tracks, and with time not
        // prioritised that byte target can stop loading before the 6-minute minimum.
        LoadControl loadControl = new DefaultLoadControl.Builder().setAllocator(allocator)
                .setBufferDurationsMs(360000, 600000, 1000, 5000).setTargetBufferBytes(-1)
                .setPrioritizeTimeOverSizeThresholds(false).build();

        DefaultRenderersFactory renderersFactory =
                new DefaultRenderersFactory(context);

        this.exoPlayer = new SimpleExoPlayer.Builder(context, renderersFactory).setTrackSelector(trackSelector)
                .setLoadControl(loadControl).setBandwidthMeter(defaultBandwidthMeter).build();

        // Util.getUserAgent wraps the helper's string with app and platform details to form the
        // user agent sent with requests.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context, Util.getUserAgent(context, AppHelper.getUserAgent()));
        String currentUrl = jzDataSource.getCurrentUrl().toString();
        mediaTitle = jzDataSource.title;
        MediaSource source;
        // Any URL containing .m3u8, even in its query, gets an HLS source; e.g. a path ending
        // index.m3u8 is HLS while one ending clip.mp4 is progressive.
        if (currentUrl.contains(".m3u8")) {
            source = new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(currentUrl));
        } else {
            source = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(currentUrl));
        }

        this.mediaSource = source;

        // Listeners are attached before prepare(source) so the first state changes and any early
        // error reach this object.
        this.exoPlayer.addVideoListener(this);
        this.exoPlayer.addListener(this);
        this.exoPlayer.prepare(source);
        // Playback starts once the player is ready; handlePlaybackState then sees READY with
        // playWhenReady true and calls onPrepared().
        this.exoPlayer.setPlayWhenReady(true);
        this.progressRunnable = new BufferUpdater();
        isPlaying();
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        // Size is written to the manager at once, on the callback thread; only the widget
        // notification waits for the main thread.
        JZMediaManager.instance().currentVideoWidth = width;
        JZMediaManager.instance().currentVideoHeight = height;

        JZMediaManager.instance().mainThreadHandler.post(ExoVideoPlayer::refreshVideoSize);
    }

    /**
     * Like start(), this throws if prepare() has not created the player.
     */
    @Override
    public void pause() {
        this.exoPlayer.setPlayWhenReady(false);
    }

    @Override
    public boolean isPlaying() {
        // Reports the play request, not actual playback, so it is true while still buffering after
        // start().
        return exoPlayer.getPlayWhenReady();
    }

    @Override
    public void seekTo(long seek) {
        this.exoPlayer.seekTo(seek);
        // Needs a current widget; the target is kept on the widget as well as sent to the player.
        JzvdMgr.getCurrentJzvd().seekToInAdvance = seek;
    }

    @Override
    public void release() {
        // Null checks let release() run even if prepare() never did.
        if (this.exoPlayer != null) {
            this.exoPlayer.release();
        }
        if (this.handler != null) {
            // Stops the buffer polling loop so it does not query the released player.
            this.handler.removeCallbacks(this.progressRunnable);
        }
    }

    @Override
    public long getCurrentPosition() {
        // Returns 0 before prepare() has created the player.
        if (this.exoPlayer != null) {
            return this.exoPlayer.getCurrentPosition();
        }
        return 0L;
    }

    @Override
    public long getDuration() {
        if (this.exoPlayer != null) {
            // After prepare(), a duration the player does not yet know is returned as the player
            // reports it, not as 0.
            return this.exoPlayer.getDuration();
        }
        return 0L;
    }

    @Override
    public void setSurface(Surface surface) {
        // Needs prepare() to have run first; exoPlayer is null until then.
        this.exoPlayer.setVideoSurface(surface);
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // The state and flag from this callback are captured so the main thread acts on these
        // values, not later ones.
        JZMediaManager.instance().mainThreadHandler.post(() -> handlePlaybackState(playbackState, playWhenReady));
    }

    private void handlePlaybackState(int playbackState, boolean playWhenReady) {
        // Checked when the post runs on the main thread; events arriving when no widget is current
        // are dropped.
        if (JzvdMgr.getCurrentJzvd() != null) {
            switch (playbackState) {
                case Player.STATE_BUFFERING:
                    // Starts the polling loop on handler; BufferUpdater ends it itself at 100%.
                    handler.post(progressRunnable);
                    break;

                case Player.STATE_READY:
                    // A ready state reaches onPrepared() only when play is requested, so a paused player
                    // that becomes ready does not.
                    if (playWhenReady) JzvdMgr.getCurrentJzvd().onPrepared();
                    break;

                case Player.STATE_ENDED:
                    JzvdMgr.getCurrentJzvd().onAutoCompletion();
                    break;

                // IDLE and any other state are ignored.
                default:
                    break;
            }
        }
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        JZMediaManager.instance().mainThreadHandler.post(ExoVideoPlayer::reportError);
    }

    @Override
    public void onSeekProcessed() {
        JZMediaManager.instance().mainThreadHandler.post(ExoVideoPlayer::onSeekComplete);
    }

    /**
     * Left empty, like the callbacks below; only state, error, seek and size events are forwarded.
     */
    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    private class BufferUpdater implements Runnable {
        @Override
        public void run() {
            // Read on handler's thread; the value is then posted to the main thread for the
            // widget.
            int bufferPercentage = exoPlayer.getBufferedPercentage();
            JZMediaManager.instance().mainThreadHandler.post(() -> setBufferProgress(bufferPercentage));
            // E.g. 40 is reported and the run repeats in 300 ms; at 100 the pending run is removed
            // and polling stops until the next BUFFERING state.
            if (bufferPercentage < 100) {
                handler.postDelayed(progressRunnable, 300);
            } else {
                handler.removeCallbacks(progressRunnable);
            }
        }

        private void setBufferProgress(int percentage) {
            if (JzvdMgr.getCurrentJzvd() != null) {
                JzvdMgr.getCurrentJzvd().setBufferProgress(percentage);
            }
        }
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        // ExoPlayer takes one volume, so both channels are averaged; e.g. left 1.0 and right 0.0
        // give 0.5.
        this.exoPlayer.setVolume((leftVolume + rightVolume) / 2);
    }

    @Override
    public void setSpeed(float speed) {
        // PlaybackParameters(speed) keeps pitch at 1.0; e.g. 2.0 plays twice as fast.
        this.exoPlayer.setPlaybackParameters(new PlaybackParameters(speed));
    }

    @Override
    public void onRenderedFirstFrame() {

    }
}
