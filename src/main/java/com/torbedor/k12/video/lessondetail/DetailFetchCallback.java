/*
 * Applies a fetched lesson detail to the presenter and its view. On success it stores the detail,
 * sets the share button's visibility and the title, then either shows the video prepare layout or
 * restarts the current item, and finally binds the page data and the price bar. On failure it
 * toasts any message. Only when no detail was loaded earlier does it hide loading and show the
 * network error view.
 */
package com.torbedor.k12.video.lessondetail;

import android.text.TextUtils;
import android.view.View;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.k12.video.listener.FetchListener;
import com.torbedor.k12.video.mode.bean.VideoLessonDetail;

final class DetailFetchCallback implements FetchListener<VideoLessonDetail> {
    private LessonDetailPresenter presenter;

    DetailFetchCallback(LessonDetailPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onFetchSuccess(VideoLessonDetail detail, boolean isFromLocalEngine) {
        // Results that arrive after the view has detached are dropped.
        if (!presenter.isViewAttached()) {
            return;
        }

        // A null detail is ignored, leaving earlier state and views unchanged.
        if (detail == null) {
            return;
        }

        // Once stored, later failures in onFetchFail no longer switch to the error view.
        presenter.detail = detail;

        // 显示分享按钮
        presenter.getView().setNavShareBtnVisibility(presenter.isShareable() ? View.VISIBLE : View.INVISIBLE);

        // 设置标题
        presenter.getView().setTitle(presenter.getTitle());

        // With no current item nothing plays; otherwise that item restarts from position 0.
        if(presenter.currentItem == null) {
            presenter.showVideoPrepareLayout(false);
        } else {
            presenter.playFromStart(presenter.currentItem, 0);
        }

        if (presenter.detail == null) {
            // 显示网络异常
            presenter.getView().showNetErrorView();
        } else {
            presenter.getView().bindPageData(detail);
            presenter.updateBottomPriceLayout();
        }
    }

    @Override
    public void onFetchFail(int what, String msg) {
        if (presenter.isViewAttached()) {
            if (!TextUtils.isEmpty(msg)) {
                PluginRely.showToast(msg);
            }

            // When a detail already exists, a failed refresh keeps the loaded page and only
            // toasts.
            if (presenter.detail == null) {
                presenter.getView().hideLoadingView();

                // 显示网络异常
                presenter.getView().showNetErrorView();
            }
        }
    }
}
