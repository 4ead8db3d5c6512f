package com.torbedor.k12.video.lessondetail;

import com.torbedor.k12.video.fragment.VideoLessonDetailFragment;

final class ShowLoadFailRunnable implements Runnable {
    private LessonDetailPresenter presenter;

    ShowLoadFailRunnable(LessonDetailPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        // The overlay may not exist yet, so both conditions are checked.
        if (presenter.isViewAttached() && ((VideoLessonDetailFragment) presenter.getView()).mVideoOverlayLayout != null) {
            ((VideoLessonDetailFragment) presenter.getView()).mVideoOverlayLayout.showLoadFailLayout();
        }
    }
}
