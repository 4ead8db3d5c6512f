/*
 * On a MediaPlayer error, drops the SystemPlayer to IDLE, so position and duration return 0 and
 * seeks are only stored, then reports the state and the error.
 */
package com.torbedor.k12.video.player;

import android.media.MediaPlayer;

import com.google.android.exoplayer2.Player;

final class ErrorListener implements MediaPlayer.OnErrorListener {

    private SystemPlayer owner;

    ErrorListener(SystemPlayer owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        owner.playbackState = Player.STATE_IDLE;
        owner.notifyStateChanged();
        if (null != owner.callback) {
            owner.callback.onMediaError();
        }
        // Returning true marks the error as handled, so MediaPlayer does not also call the
        // completion listener.
        return true;
    }
}
