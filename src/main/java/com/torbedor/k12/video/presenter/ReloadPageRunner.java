/*
 * Runnable that reloads the lesson detail page through the presenter's reloadPage, with no check
 * of view state.
 */
package com.torbedor.k12.video.presenter;

final class ReloadPageRunner implements Runnable{
    private LessonDetailPresenter presenter;

    ReloadPageRunner(LessonDetailPresenter lessonDetailPresenter) {
        this.presenter = lessonDetailPresenter;
    }

    public final void run() {
        this.presenter.reloadPage();
    }
}
