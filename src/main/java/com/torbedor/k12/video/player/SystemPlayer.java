/*
 * Wraps the framework MediaPlayer behind BasePlayer; VideoController uses it below Jelly Bean.
 * start resets the player, sets the URL and prepares asynchronously, and the four listener classes
 * then update playbackState and seekPosition and call back through the shared callback.
 * playbackState uses ExoPlayer's Player constants, with 0 meaning not yet started, and gates calls
 * made before preparation. The MediaPlayer is created lazily by start or setSurface and built
 * again after release.
 */
package com.torbedor.k12.video.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;

import com.google.android.exoplayer2.Player;
import com.torbedor.iReader.tools.LOG;

/**
 * 封装的MediaPlayer
 */

public final class SystemPlayer extends BasePlayer {

    /**
     * Package-visible so PreparedListener can seek and start it.
     */
    MediaPlayer mediaPlayer;
    private String dataSource;

    /**
     * 0 before start, then IDLE, READY or ENDED as set here and by the listeners. BUFFERING is
     * never set.
     */
    int playbackState = 0;
    /**
     * A seek requested before preparation, which PreparedListener applies. start resets it to 0,
     * so a seek must come after start.
     */
    int seekPosition;
    /**
     * Each listener is given this instance so it can write the package-visible state fields.
     */
    private MediaPlayer.OnPreparedListener preparedListener = new PreparedListener(this);
    private MediaPlayer.OnCompletionListener completionListener = new CompletionListener(this);
    private MediaPlayer.OnVideoSizeChangedListener videoSizeListener = new VideoSizeListener(this);
    private MediaPlayer.OnErrorListener errorListener = new ErrorListener(this);

    public SystemPlayer(Context context) {

    }

    public final void setVertical(boolean vertical) {

    }

    public final void setFullscreen(boolean fullscreen) {

    }

    public final void setContainer(View container) {

    }

    @Override
    public final void start(String url) {
        dataSource = url;
        // Reset before preparing so isReady stays false until onPrepared; any seek issued in the
        // meantime is stored, not sent.
        playbackState = 0;
        seekPosition = 0;
        prepareMediaPlayer();
        try {
            // reset returns the player to its idle state, which setDataSource requires even when
            // prepareMediaPlayer has already set a source on a new player.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(dataSource);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            LOG.e(e);
            if (null != callback) {
                callback.onMediaError();
            }
        }
    }

    @Override
    public final void play() {

        if (null != mediaPlayer) {
            try {
                mediaPlayer.start();
                // play and pause do not change playbackState, so listeners receive the same status
                // for both. They must ask isPlaying to tell the two apart, as ViewCallbackAdapter
                // does.
                notifyStateChanged();
            } catch (Exception e) {
                LOG.e(e);
                if (null != callback) {
                    callback.onMediaError();
                }
            }
        }
    }

    @Override
    public final void pause() {

        if (null != mediaPlayer) {
            try {
                mediaPlayer.pause();
                notifyStateChanged();
                if (null != callback) {
                    callback.onMediaPause();
                }
            } catch (Exception e) {
                LOG.e(e);
            }
        }
    }

    @Override
    public final void stop() {
        if (null != mediaPlayer) {
            try {
                // IDLE is set before stop, so isReady fails from here on. The stopped player is
                // prepared again only by start.
                playbackState = Player.STATE_IDLE;
                mediaPlayer.stop();
                notifyStateChanged();
                if (null != callback) {
                    callback.onMediaStop();
                }
            } catch (Exception e) {
                LOG.e(e);
            }
        }
    }

    @Override
    public final void release() {
        if (null != mediaPlayer) {
            try {
                mediaPlayer.release();
                // Nulling lets the next start or setSurface build a fresh MediaPlayer, which is
                // unprepared until start, so the state goes back to IDLE.
                mediaPlayer = null;
                playbackState = Player.STATE_IDLE;
            } catch (Exception e) {
                LOG.e(e);
            }
        }
    }

    @Override
    public final void setSpeed(float speed) {

    }

    @Override
    public final float getSpeed() {
        return 1f;
    }

    @Override
    public final boolean isPlaying() {
        if (null != mediaPlayer) {
            try {
                return mediaPlayer.isPlaying();
            } catch (Exception e) {
                LOG.e(e);
            }
        }
        return false;
    }

    @Override
    public final boolean isBuffering() {
        return false;
    }

    @Override
    public final long getPosition() {
        long position = 0L;
        if (null != mediaPlayer) {
            try {
                // Returns 0 until the player is prepared, and again after stop, release or error.
                if (isReady()) {
                    position = mediaPlayer.getCurrentPosition();
                }
            } catch (Exception e) {
                LOG.e(e);
            }
        }
        return position;
    }

    @Override
    public final long getDuration() {
        long duration = 0L;
        if (null != mediaPlayer) {
            try {
                if (isReady()) {
                    duration = mediaPlayer.getDuration();
                }
            } catch (Exception e) {
                LOG.e(e);
            }
        }
        return duration;
    }

    private boolean isReady() {
        // READY and ENDED count as ready. IDLE (after stop, release or error) and the initial 0
        // do not. This guards MediaPlayer calls that are invalid before preparation.
        return playbackState > Player.STATE_IDLE;
    }

    @Override
    public final void seekTo(int position) {
        if (null != mediaPlayer) {
            try {
                if (isReady()) {
                    // When ready, the seek goes straight to the player; otherwise it waits in
                    // seekPosition. Either way the unchanged state is reported.
                    mediaPlayer.seekTo(position);
                } else {
                    seekPosition = position;
                }
                notifyStateChanged();
            } catch (Exception e) {
                LOG.e(e);
                if (null != callback) {
                    callback.onMediaError();
                }
            }
        }
    }

    private void prepareMediaPlayer() {
        if (null == mediaPlayer) {
            mediaPlayer = new MediaPlayer();

            mediaPlayer.setOnPreparedListener(preparedListener);
            mediaPlayer.setOnCompletionListener(completionListener);
            mediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);
            mediaPlayer.setOnErrorListener(errorListener);
            // Gives a player rebuilt after release the last URL; start still resets it and sets
            // the URL again.
            if (!TextUtils.isEmpty(dataSource)) {
                try {
                    mediaPlayer.setDataSource(dataSource);
                } catch (Exception e) {
                    LOG.e(e);
                }
            }
        }
    }

    final void notifyStateChanged() {
        if (null != callback) {
            callback.onPlayerStateChanged(playbackState);
        }
    }

    public final void setSurface(SurfaceView surface) {
        // May create the MediaPlayer before start, so the surface can be attached before
        // preparation.
        prepareMediaPlayer();
        if (null != mediaPlayer) {
            try {
                mediaPlayer.setSurface(surface.getHolder().getSurface());
            } catch (Exception e) {
                LOG.e(e);
                if (null != callback) {
                    callback.onMediaError();
                }
            }
        }
    }

    public final int getPlaybackState() {
        return playbackState;
    }
}
