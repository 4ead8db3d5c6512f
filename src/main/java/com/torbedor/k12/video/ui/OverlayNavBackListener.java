/*
 * Forwards a title-bar tap to the manager's OverlayListener.onNavBack. The listener is read at
 * click time, and a null listener means nothing happens.
 */
package com.torbedor.k12.video.ui;

import android.view.View;

final class OverlayNavBackListener implements View.OnClickListener {
    private PlayerOverlayManager overlay;

    OverlayNavBackListener(PlayerOverlayManager overlay) {
        this.overlay = overlay;
    }

    @Override
    public final void onClick(View v) {
        if (overlay.listener != null) {
            overlay.listener.onNavBack();
        }
    }
}
