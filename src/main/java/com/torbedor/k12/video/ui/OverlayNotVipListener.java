/*
 * Routes the not-VIP panel's two taps to the manager's OverlayListener. The listener is read at
 * each call, so a later replacement takes effect, and a null listener drops the tap.
 */
package com.torbedor.k12.video.ui;

final class OverlayNotVipListener implements NotVipLayout.NotVipListener {
    private PlayerOverlayManager overlay;

    OverlayNotVipListener(PlayerOverlayManager overlay) {
        this.overlay = overlay;
    }

    @Override
    public final void toBuyVip() {
        if (overlay.listener != null) {
            overlay.listener.toBuyVip();
        }
    }

    @Override
    public final void buyCourse() {
        if (overlay.listener != null) {
            overlay.listener.buyCourse();
        }
    }
}
