/*
 * Shows the video overlay's load-fail layout, but only while the view is attached and the overlay
 * exists; otherwise nothing happens.
 */
package com.torbedor.k12.video.presenter;

final class ShowLoadFailRunner implements Runnable {

    private LessonDetailPresenter presenter;

    ShowLoadFailRunner(LessonDetailPresenter lessonDetailPresenter) {

        this.presenter = lessonDetailPresenter;
    }

    public final void run() {
        if (this.presenter.isViewAttached()) {
            if (this.presenter.getView().mVideoOverlayLayout != null) {
                this.presenter.getView().mVideoOverlayLayout.showLoadFailLayout();
            }

        }
    }
}
