/*
 * Switches playback to the program chosen by the presenter's programIndex. It stops current
 * playback first; then, if the catalog holds at least that many programs, it makes that entry
 * current and plays it from the start.
 */
package com.torbedor.k12.video.lessondetail;

final class SelectProgramRunnable implements Runnable {
    private LessonDetailPresenter presenter;

    SelectProgramRunnable(LessonDetailPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        presenter.stopPlay();

        // programIndex counts from 1. With 3 programs and index 3, entry 2 is chosen; index 4
        // fails this check and playback stays stopped.
        if (presenter.catalogInfo != null && presenter.catalogInfo.programList != null
                && presenter.catalogInfo.programList.size() >= presenter.programIndex) {
            presenter.currentItem = presenter.catalogInfo.programList.get(presenter.programIndex - 1);

            presenter.playFromStart(presenter.currentItem, 0);
        }
    }
}
