/*
 * Defers a call to the presenter's gotoVipTip until run, with no attach check of its own.
 */
package com.torbedor.k12.video.lessondetail;

final class GotoVipTipRunnable implements Runnable {
    private LessonDetailPresenter presenter;

    GotoVipTipRunnable(LessonDetailPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        presenter.gotoVipTip();
    }
}
