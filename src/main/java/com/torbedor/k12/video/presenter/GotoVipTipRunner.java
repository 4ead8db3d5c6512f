/*
 * Runnable that calls the presenter's gotoVipTip, so that step can be handed over wherever a
 * Runnable is expected.
 */
package com.torbedor.k12.video.presenter;

final class GotoVipTipRunner implements Runnable {

    private LessonDetailPresenter presenter;
    GotoVipTipRunner(LessonDetailPresenter lessonDetailPresenter) {
        this.presenter = lessonDetailPresenter;
    }

    public final void run() {
        this.presenter.gotoVipTip();
    }
}
