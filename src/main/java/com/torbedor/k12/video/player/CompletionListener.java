/*
 * When playback ends, marks the SystemPlayer ENDED, which still counts as ready so position and
 * duration stay readable, then reports the new state and the completion.
 */
package com.torbedor.k12.video.player;

import android.media.MediaPlayer;

import com.google.android.exoplayer2.Player;

final class CompletionListener implements MediaPlayer.OnCompletionListener {

    private SystemPlayer owner;

    CompletionListener(SystemPlayer owner) {
        this.owner = owner;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        owner.playbackState = Player.STATE_ENDED;
        owner.notifyStateChanged();
        if (null != owner.callback) {
            owner.callback.onPlayCompeleted();
        }
    }
}
