/*
 * Forwards MediaPlayer size changes with a fixed panorama of 1 and a ratio of 1f, since the
 * framework reports only width and height.
 */
package com.torbedor.k12.video.player;

import android.media.MediaPlayer;

final class VideoSizeListener implements MediaPlayer.OnVideoSizeChangedListener {

    private SystemPlayer owner;

    VideoSizeListener(SystemPlayer owner) {
        this.owner = owner;
    }

    @Override
    public final void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        if (null != owner.callback) {
            owner.callback.onVideoSizeChanged(width, height, 1, 1f);
        }
    }
}
