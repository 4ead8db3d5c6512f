/*
 * Retry hook whose only action is the presenter's reloadPage, called without checking whether the
 * view is attached.
 */
package com.torbedor.k12.video.lessondetail;

final class RetryRunnable implements Runnable {
    private LessonDetailPresenter presenter;

    RetryRunnable(LessonDetailPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        presenter.reloadPage();
    }
}
