/*
 * Receives the lesson detail fetch for LessonDetailPresenter. On success it stores the lesson,
 * sets the share button and title, plays the selected item or shows the prepare layout, and binds
 * the page. On failure it toasts any message, and shows the network error view only when no lesson
 * had been loaded before.
 */
package com.torbedor.k12.video.presenter;

import android.text.TextUtils;
import android.view.View;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.k12.video.listener.FetchListener;
import com.torbedor.k12.video.mode.bean.VideoLessonDetail;

final class DetailFetchCallback implements FetchListener<VideoLessonDetail> {
    private LessonDetailPresenter presenter;
    DetailFetchCallback(LessonDetailPresenter lessonDetailPresenter) {
        this.presenter = lessonDetailPresenter;
    }

    public final void onFetchSuccess(VideoLessonDetail videoLessonDetail, boolean isFromLocalEngine) {
        if (this.presenter.isViewAttached() && videoLessonDetail != null) {
            this.presenter.lesson = videoLessonDetail;
            // The share button keeps its space when hidden.
            this.presenter.getView().setNavShareBtnVisibility(this.presenter.isShareable() ? View.VISIBLE : View.INVISIBLE);
            this.presenter.getView().setTitle(this.presenter.getTitle());

            // With no selected item the prepare layout is shown; otherwise the selected item plays
            // again from position 0.
            if (this.presenter.currentItem == null) {
                this.presenter.showVideoPrepareLayout(false);
            } else {
                this.presenter.playLesson(this.presenter.currentItem, 0);
            }

            // lesson is checked again after playLesson has run; if it is null here, the error view
            // is shown instead of binding.
            if (this.presenter.lesson == null) {
                this.presenter.getView().showNetErrorView();
                return;
            }

            this.presenter.getView().bindPageData(videoLessonDetail);
        }

    }

    public final void onFetchFail(int errorCode, String errorReason) {
        if (this.presenter.isViewAttached()) {
            if (!TextUtils.isEmpty(errorReason)) {
                PluginRely.showToast(errorReason);
            }

            // A failed reload leaves an already displayed lesson on screen.
            if (this.presenter.lesson == null) {
                this.presenter.getView().hideLoadingView();
                this.presenter.getView().showNetErrorView();
            }

        }
    }

}
