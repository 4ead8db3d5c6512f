/*
 * Runs the presenter's buyVipAction, read when this runs, so an action set after construction is
 * the one used.
 */
package com.torbedor.k12.video.lessondetail;

final class PendingRunRunnable implements Runnable {
    private LessonDetailPresenter presenter;

    PendingRunRunnable(LessonDetailPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        presenter.buyVipAction.run();
    }
}
