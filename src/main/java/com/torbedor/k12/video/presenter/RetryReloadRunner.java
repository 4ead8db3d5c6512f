/*
 * Runnable that reloads the lesson detail page through the presenter's reloadPage, with no check
 * of view state.
 */
package com.torbedor.k12.video.presenter;

final class RetryReloadRunner implements Runnable {

    private LessonDetailPresenter presenter;
    RetryReloadRunner(LessonDetailPresenter lessonDetailPresenter) {
        this.presenter = lessonDetailPresenter;
    }

    public final void run() {
        this.presenter.reloadPage();
    }
}
