/*
 * Forwards the prepare panel's start tap to OverlayListener.startPlay. The manager's listener is
 * read at tap time, and a null listener drops the tap.
 */
package com.torbedor.k12.video.ui;

final class OverlayPrepareListener implements VideoPrepareLayout.PrepareClickListener {
    private PlayerOverlayManager overlay;

    OverlayPrepareListener(PlayerOverlayManager overlay) {
        this.overlay = overlay;
    }

    @Override
    public final void startPlay() {
        if (overlay.listener != null) {
            overlay.listener.startPlay();
        }
    }
}
