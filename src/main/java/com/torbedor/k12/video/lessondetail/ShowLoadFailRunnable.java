/*
 * Shows the video overlay's load-fail layout, but only when the view is still attached and has an
 * overlay layout.
 */
package com.torbedor.k12.video.lessondetail;

final class ShowLoadFailRunnable implements Runnable {
    private LessonDetailPresenter presenter;

    ShowLoadFailRunnable(LessonDetailPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        if (presenter.isViewAttached() && presenter.getView().mVideoOverlayLayout != null) {
            presenter.getView().mVideoOverlayLayout.showLoadFailLayout();
        }
    }
}
