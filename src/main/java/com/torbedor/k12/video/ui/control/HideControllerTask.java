/*
 * Runnable that PlaybackControlView posts with a delay; when it runs, it hides that controller.
 */
package com.torbedor.k12.video.ui.control;

final class HideControllerTask implements Runnable {

    private PlaybackControlView controlView;

    HideControllerTask(PlaybackControlView controlView) {
        this.controlView = controlView;
    }

    @Override
    public final void run() {
        controlView.hide();
    }
}
