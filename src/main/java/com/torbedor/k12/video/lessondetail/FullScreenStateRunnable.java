/*
 * Passes the full-screen state captured at construction to the view's full-screen manager,
 * skipping the call if the presenter's view is no longer attached when this runs.
 */
package com.torbedor.k12.video.lessondetail;

final class FullScreenStateRunnable implements Runnable {
    private boolean isFullScreen;

    private LessonDetailPresenter presenter;

    FullScreenStateRunnable(LessonDetailPresenter presenter, boolean isFullScreen) {
        this.presenter = presenter;
        this.isFullScreen = isFullScreen;
    }

    @Override
    public void run() {
        if (presenter.isViewAttached()) {
            presenter.getView().mFullScreenManager.notifyFullScreenStateChange(isFullScreen);
        }
    }
}
