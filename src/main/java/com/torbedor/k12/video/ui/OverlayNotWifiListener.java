/*
 * Forwards the not-Wi-Fi panel's continue tap to OverlayListener.continuePlay. The manager's
 * listener is read at tap time, and a null listener drops the tap.
 */
package com.torbedor.k12.video.ui;

final class OverlayNotWifiListener implements NotWifiLayout.NotWifiListener {
    private PlayerOverlayManager overlay;

    OverlayNotWifiListener(PlayerOverlayManager overlay) {
        this.overlay = overlay;
    }

    @Override
    public final void continuePlay() {
        if (overlay.listener != null) {
            overlay.listener.continuePlay();
        }
    }
}
