/*
 * Runs the presenter's buyCourseAction, which is read when this runs rather than when it is
 * created.
 */
package com.torbedor.k12.video.lessondetail;

final class ExtraActionRunnable implements Runnable {
    private LessonDetailPresenter presenter;

    ExtraActionRunnable(LessonDetailPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        presenter.buyCourseAction.run();
    }
}
