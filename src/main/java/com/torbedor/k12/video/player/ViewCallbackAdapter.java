/*
 * Sits between SystemPlayer and the app on the SystemPlayer path. It logs each event and forwards
 * it to the controller's callback as read at that moment; for state and size changes it also
 * updates the PlayerView. Forwarding is skipped while no controller callback is set, but the view
 * updates still happen.
 */
package com.torbedor.k12.video.player;

import com.torbedor.iReader.tools.LOG;
import com.torbedor.k12.video.ui.control.PlayerView;

final class ViewCallbackAdapter implements VideoCallback {

    private VideoController controller;
    private PlayerView view;
    private SystemPlayer player;

    ViewCallbackAdapter(VideoController controller, PlayerView playerView, SystemPlayer player) {
        this.controller = controller;
        this.view = playerView;
        this.player = player;
    }

    @Override
    public final void onMediaBuffering() {
        LOG.e("IVideoCallback");
        if (null != controller.callback) {
            controller.callback.onMediaBuffering();
        }
    }

    @Override
    public final void onPlayFrame() {
        LOG.e("IVideoCallback  onPlayFrame");
        if (null != controller.callback) {
            controller.callback.onPlayFrame();
        }
    }

    @Override
    public final void onMediaPause() {
        LOG.e("IVideoCallback  onMediaPause");
        if (null != controller.callback) {
            controller.callback.onMediaPause();
        }
    }

    @Override
    public final void onMediaStop() {
        LOG.e("IVideoCallback  onMediaStop");
        if (null != controller.callback) {
            controller.callback.onMediaStop();
        }
    }

    @Override
    public final void onMediaError() {
        LOG.e("IVideoCallback");
        if (null != controller.callback) {
            controller.callback.onMediaError();
        }
    }

    @Override
    public final void onPlayCompeleted() {
        LOG.e("IVideoCallback ");
        if (null != controller.callback) {
            controller.callback.onPlayCompeleted();
        }
    }

    @Override
    public final void onPlayerStateChanged(int status) {
        LOG.e("IVideoCallback  onPlayerStateChanged status:" + status);

        if (null != controller.callback) {
            controller.callback.onPlayerStateChanged(status);
        }

        // The status alone cannot tell playing from paused, because SystemPlayer keeps READY for
        // both, so the live isPlaying value is passed along with it.
        view.onPlayerStateChanged(player.isPlaying(), status);
    }

    @Override
    public final void onVideoSizeChanged(int width, int height, int panorama, float ratio) {
        LOG.e("IVideoCallback  onVideoSizeChanged width:" + width + "   height:  " + height);
        if (null != controller.callback) {
            controller.callback.onVideoSizeChanged(width, height, panorama, ratio);
        }
        // The view is updated after the app callback, whether or not a callback is set.
        view.onVideoSizeChanged(width, height, panorama, ratio);
    }

    /**
     * Does nothing: SystemPlayer and its listeners never report bandwidth.
     */
    @Override
    public final void onBandwidthSample(int elapsedMs, long bytes, long bitrate) {

    }
}
