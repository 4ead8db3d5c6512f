/*
 * Always stops playback first. It then selects and plays, from position 0, the catalog item at
 * programIndex when that many items are loaded.
 */
package com.torbedor.k12.video.presenter;

final class SelectIndexRunner implements Runnable {

    private LessonDetailPresenter presenter;

    SelectIndexRunner(LessonDetailPresenter lessonDetailPresenter) {
        this.presenter = lessonDetailPresenter;
    }

    public final void run() {
        this.presenter.stopPlay();
        // programIndex counts from 1: an index of 3 with 3 loaded items picks list position 2.
        if (this.presenter.catalogInfo != null && this.presenter.catalogInfo.programList != null && this.presenter.catalogInfo.programList.size() >= this.presenter.programIndex) {
            this.presenter.currentItem = this.presenter.catalogInfo.programList.get(this.presenter.programIndex - 1);
            this.presenter.playLesson(this.presenter.currentItem, 0);
        }
    }
}
