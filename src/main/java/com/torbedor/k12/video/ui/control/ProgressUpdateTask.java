/*
 * Runnable that refreshes the controller's progress; updateProgress reposts it, so it repeats
 * while playback continues.
 */
package com.torbedor.k12.video.ui.control;

final class ProgressUpdateTask implements Runnable {

    private PlaybackControlView controlView;

    ProgressUpdateTask(PlaybackControlView controlView) {
        this.controlView = controlView;
    }

    @Override
    public final void run() {
        controlView.updateProgress();
    }
}
