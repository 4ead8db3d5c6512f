/*
 * Defers presenter.reloadPage() until run, with no view-attached check of its own.
 */
package com.torbedor.k12.video.lessondetail;

final class ReloadPageRunnable implements Runnable {
    private LessonDetailPresenter presenter;

    ReloadPageRunnable(LessonDetailPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        presenter.reloadPage();
    }
}
