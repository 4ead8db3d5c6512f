/*
 * Maps the load-failure panel's retryPlay to OverlayListener.refreshRetry. The listener is read at
 * call time, and a null listener drops the call.
 */
package com.torbedor.k12.video.ui;

final class OverlayRetryListener implements LoadFailLayout.RetryPlayListener {
    private PlayerOverlayManager overlay;

    OverlayRetryListener(PlayerOverlayManager overlay) {
        this.overlay = overlay;
    }

    @Override
    public final void retryPlay() {
        if (overlay.listener != null) {
            overlay.listener.refreshRetry();
        }
    }
}
