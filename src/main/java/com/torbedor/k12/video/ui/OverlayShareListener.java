/*
 * Passes the share panel's chosen platform string unchanged to OverlayListener.shareToPlatform.
 * The manager's listener is read at call time, and a null listener drops the call.
 */
package com.torbedor.k12.video.ui;

final class OverlayShareListener implements VideoShareLayout.OnShareListener {
    private PlayerOverlayManager overlay;

    OverlayShareListener(PlayerOverlayManager overlay) {
        this.overlay = overlay;
    }

    @Override
    public final void shareToPlatform(String platform) {
        if (overlay.listener != null) {
            overlay.listener.shareToPlatform(platform);
        }
    }
}
