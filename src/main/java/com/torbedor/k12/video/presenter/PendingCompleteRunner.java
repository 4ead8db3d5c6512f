/*
 * Runnable that runs the presenter's buyCourseAction, reading the field when run rather than when
 * this object is built.
 */
package com.torbedor.k12.video.presenter;

final class PendingCompleteRunner implements Runnable {

    private LessonDetailPresenter presenter;

    PendingCompleteRunner(LessonDetailPresenter lessonDetailPresenter) {
        this.presenter = lessonDetailPresenter;
    }

    public final void run() {
        this.presenter.buyCourseAction.run();
    }
}
