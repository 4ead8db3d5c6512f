/*
 * Forwards each bandwidth sample from the ExoVideoPlayer's meter to that player's current
 * callback, and logs it together with the meter's running estimate; the meter delivers these
 * samples on the main looper.
 */
package com.torbedor.k12.video.player;

import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.torbedor.iReader.tools.LOG;

final class BandwidthListener implements BandwidthMeter.EventListener {

    private ExoVideoPlayer player;

    BandwidthListener(ExoVideoPlayer player) {
        this.player = player;
    }

    @Override
    public final void onBandwidthSample(int elapsedMs, long bytes, long bitrate) {
        if (player.callback != null) {
            player.callback.onBandwidthSample(elapsedMs, bytes, bitrate);
        }
        LOG.e("GameSourceSpecs : " + elapsedMs + " " + bytes + " " + bitrate + " getBitrateEstimate:" + player.bandwidthMeter.getBitrateEstimate());
    }
}
