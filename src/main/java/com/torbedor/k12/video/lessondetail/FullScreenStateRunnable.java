package com.torbedor.k12.video.lessondetail;

/**
 * Sends the full-screen flag captured at construction to the page's manager.
 */
final class FullScreenStateRunnable implements Runnable {
    private boolean iFisScreenState;

    private LessonDetailPresenter presenter;

    FullScreenStateRunnable(LessonDetailPresenter presenter, boolean iFisScreenState) {
        this.presenter = presenter;
        this.iFisScreenState = iFisScreenState;
    }

    @Override
    public void run() {
        // Skipped if the page detached before this ran.
        if (presenter.isViewAttached()) {
            presenter.getView().mFullScreenManager.notifyFullScreenStateChange(iFisScreenState);
        }
    }
}
