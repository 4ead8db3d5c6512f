/*
 * Starts playback if the view is still attached. When disableScreenOrientation is set, which
 * TabletLandscapeRunnable does for landscape tablets, it then enters full-screen mode through the
 * video.
 */
package com.torbedor.k12.video.lessondetail;

final class StartPlayRunnable implements Runnable {
    private LessonDetailPresenter presenter;

    StartPlayRunnable(LessonDetailPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        if (presenter.isViewAttached()) {
            presenter.startPlay();
            if (presenter.disableScreenOrientation) {
                presenter.changeFullScreenModeByVideo(true);
            }
        }
    }
}
