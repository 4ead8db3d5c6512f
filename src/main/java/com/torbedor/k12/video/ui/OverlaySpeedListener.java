/*
 * Maps the speed picker's setSpeed to OverlayListener.setVideoSpeed. The manager's listener is
 * read at call time, and a null listener drops the call.
 */
package com.torbedor.k12.video.ui;

final class OverlaySpeedListener implements SpeedSelectLayout.SpeedSelectListener {
    private PlayerOverlayManager overlay;

    OverlaySpeedListener(PlayerOverlayManager overlay) {
        this.overlay = overlay;
    }

    @Override
    public final void setSpeed(float speed) {
        if (overlay.listener != null) {
            overlay.listener.setVideoSpeed(speed);
        }
    }
}
