/*
 * Wraps ExoPlayer behind BasePlayer for progressive media. The constructor builds the bandwidth
 * meter first and hands it both to the player, for adaptive track selection, and to every data
 * source built in start, so that transfers feed the estimate and BandwidthListener reports
 * samples. start turns a URL into a source that reads through an on-disk cache, prepares it and
 * begins playback. The cache is created lazily on the first start and freed in release.
 */
package com.torbedor.k12.video.player;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.FileDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.upstream.ZhangyueBandwidthMeter;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.SDCARD;

import java.io.File;

/**
 * ExoPlayer封装
 */

public final class ExoVideoPlayer extends BasePlayer {

    private Context context;
    private SimpleExoPlayer player;
    private File cacheDir;
    private Cache cache;
    private MediaSource mediaSource;

    /**
     * Package-visible so BandwidthListener can read the current bitrate estimate.
     */
    ZhangyueBandwidthMeter bandwidthMeter;

    private Handler handler;

    public ExoVideoPlayer(Context context) {
        this.context = context;
        // Main-looper handler, so bandwidth events reach the callback on the UI thread.
        handler = new Handler(Looper.getMainLooper());
        // The initial estimate of 100 * 1024 = 102400 is used until real samples arrive.
        bandwidthMeter = new ZhangyueBandwidthMeter.Builder()
                .setInitialBitrateEstimate(100 * 1024)
                .setEventListener(handler, new BandwidthListener(this))
                .build();
        if (player == null) {

            DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(this.context).setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER);
            // Adaptive track selection reads the same meter (the player below hands it over), so
            // measured throughput drives the choice of quality.
            ExoTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory();
            DefaultTrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
            // Copies the defaults of a fresh selector, so no custom constraints apply.
            trackSelector.setParameters(new DefaultTrackSelector().getParameters());
            player = new SimpleExoPlayer.Builder(this.context, renderersFactory).setTrackSelector(trackSelector).setBandwidthMeter(bandwidthMeter).build();
        }
    }

    public final SimpleExoPlayer getPlayer() {
        return this.player;
    }

    @Override
    public final void start(String url) {
        // A null url keeps the previous mediaSource, so start(null) prepares the last media again.
        if (url != null) {
            mediaSource = new ProgressiveMediaSource.Factory(
                    buildDataSourceFactory(bandwidthMeter), new DefaultExtractorsFactory()).createMediaSource(Uri.parse(url));
        }
        // With both flags false, position and state are not reset before preparing; setting
        // playWhenReady then starts playback as soon as the player is ready.
        player.prepare(mediaSource, false, false);
        player.setPlayWhenReady(true);
    }

    @Override
    public final void play() {
        if (player != null) {
            player.setPlayWhenReady(true);
        }
    }

    @Override
    public final void pause() {
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    @Override
    public final void stop() {
        if (player != null) {
            player.stop();
            if (callback != null) {
                callback.onMediaStop();
            }
        }
    }

    @Override
    public final void release() {
        if (player != null) {
            player.release();
        }
        // Freeing the cache and clearing the field lets a later getCache build a new one on the
        // same directory.
        if (cache != null) {
            cache.release();
            cache = null;
        }
    }

    @Override
    public final void setSpeed(float speed) {
        if (player != null) {
            // Pitch is set equal to speed, so a speed of 1.5 also raises pitch by 1.5 instead of
            // keeping it at 1.
            player.setPlaybackParameters(new PlaybackParameters(speed, speed));
        }
    }

    @Override
    public final float getSpeed() {
        if (player != null) {
            return player.getPlaybackParameters().speed;
        }
        return 1;
    }

    @Override
    public final boolean isPlaying() {
        // Reports intent, not progress: this is true while buffering, or after the end, as long as
        // playWhenReady is set. AudioFocusHelper's pause and resume logic checks this value.
        return player != null && player.getPlayWhenReady();
    }

    @Override
    public final boolean isBuffering() {
        return player != null && player.getPlaybackState() == Player.STATE_BUFFERING;
    }
    @Override
    public final long getPosition() {
        return player != null ? player.getCurrentPosition() : 0;
    }

    @Override
    public final long getDuration() {
        return player != null ? player.getDuration() : 0;
    }

    @Override
    public final void seekTo(int position) {
        if (player != null) {
            // Window index 0, because every source here is a single ProgressiveMediaSource.
            player.seekTo(0, position);
        }
    }

    public final DataSource.Factory buildDataSourceFactory(TransferListener listener) {
        // DefaultDataSourceFactory picks a file, asset or content source by URI scheme and uses
        // the HTTP factory for network URLs. The meter is passed as listener to both, so every
        // transfer is measured.
        DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(PluginRely.getAppContext(), listener,
                buildHttpDataSourceFactory(listener));
        // Reads go through the cache with FileDataSourceFactory, and misses go upstream.
        // FLAG_IGNORE_CACHE_ON_ERROR bypasses the cache for the rest of a request after a cache
        // read error.
        return new CacheDataSourceFactory(getCache(), dataSourceFactory, new
                FileDataSourceFactory(), null, CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR, null);
    }

    public final HttpDataSource.Factory buildHttpDataSourceFactory(TransferListener listener) {
        return new DefaultHttpDataSourceFactory(getUserAgent(context, context.getPackageName()), listener);
    }

    public static String getUserAgent(Context context, String applicationName) {
        String versionName = "?";
        try {
            String packageName = context.getPackageName();
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        // The format is applicationName/versionName (Linux;Android release) followed by a fixed
        // library tag; versionName is "?" when the package lookup fails.
        return applicationName + "/" + versionName + " (Linux;Android " + Build.VERSION.RELEASE
                + ") ExoPlayerLib/2.8.1";
    }

    /**
     * Synchronized so that concurrent first calls create only one SimpleCache. NoOpCacheEvictor
     * means cached data is never evicted by size.
     */
    private synchronized Cache getCache() {
        if (cache == null) {
            File dir = new File(getCacheDir(), ".vid");
            cache = new SimpleCache(dir, new NoOpCacheEvictor());
        }
        return cache;
    }

    private File getCacheDir() {
        // Resolved on first use and then kept; while it is still null, it is looked up again on
        // each call.
        if (cacheDir == null) {
            try {
                cacheDir = PluginRely.getAppContext().getExternalCacheDir();
            } catch (Throwable t) {
                // Fallback for when the external cache dir lookup throws: builds the usual
                // external cache path by hand.
                cacheDir = new File(SDCARD.getStorageDir() + "Android/data/" + PluginRely.getPackageName() + "/cache");
            }
        }

        return cacheDir;
    }
}
