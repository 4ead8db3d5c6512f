/*
 * Runnable that runs the presenter's buyVipAction, reading the field when run rather than when
 * this object is built.
 */
package com.torbedor.k12.video.presenter;

final class PendingPrepareRunner implements Runnable {

    private LessonDetailPresenter presenter;

    PendingPrepareRunner(LessonDetailPresenter lessonDetailPresenter) {
        this.presenter = lessonDetailPresenter;
    }

    public final void run() {
        this.presenter.buyVipAction.run();
    }
}
