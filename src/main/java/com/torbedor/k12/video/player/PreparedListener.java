/*
 * When SystemPlayer's MediaPlayer finishes async preparation, marks it READY, applies any seek
 * stored while unprepared, starts playback, and then reports the state and the first-frame event.
 */
package com.torbedor.k12.video.player;

import android.media.MediaPlayer;

import com.google.android.exoplayer2.Player;

final class PreparedListener implements MediaPlayer.OnPreparedListener {

    private SystemPlayer owner;

    PreparedListener(SystemPlayer owner) {
        this.owner = owner;
    }

    @Override
    public final void onPrepared(MediaPlayer mp) {
        owner.playbackState = Player.STATE_READY;
        if (null != owner.mediaPlayer) {
            // Example: seekTo(5000) during preparation stored 5000, so playback starts there
            // instead of at 0.
            if (owner.seekPosition > 0) {
                owner.mediaPlayer.seekTo(owner.seekPosition);
            }
            owner.mediaPlayer.start();
        }
        owner.notifyStateChanged();
        if (null != owner.callback) {
            owner.callback.onPlayFrame();
        }
    }
}
