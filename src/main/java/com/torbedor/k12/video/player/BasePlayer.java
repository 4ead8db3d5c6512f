/*
 * The common playback contract that VideoController and AudioFocusHelper drive, implemented by
 * ExoVideoPlayer and SystemPlayer. Events flow back through the callback field, which the
 * implementations read when each event happens, so setCallback can replace it later.
 */
package com.torbedor.k12.video.player;

public abstract class BasePlayer {

    public VideoCallback callback;

    public abstract void start(String url);

    public abstract void play();

    public abstract void pause();

    public abstract void stop();

    public abstract void release();

    public abstract void setSpeed(float speed);

    public abstract float getSpeed();

    public abstract boolean isPlaying();

    public abstract boolean isBuffering();

    public abstract long getPosition();

    public abstract long getDuration();

    public abstract void seekTo(int position);

    public void setCallback(VideoCallback callback) {
        this.callback = callback;
    }
}
