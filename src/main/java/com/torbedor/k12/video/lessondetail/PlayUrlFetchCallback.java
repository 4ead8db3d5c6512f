/*
 * Handles the result of fetching a play address for one catalog item. On success it stores a
 * non-empty address on the item. If autoplay was requested and the item is still current, it also
 * starts playback at the saved position. On failure with autoplay, it shows the overlay's
 * load-fail layout and toasts the server message or a default text.
 */
package com.torbedor.k12.video.lessondetail;

import android.text.TextUtils;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.k12.video.listener.FetchListener;
import com.torbedor.k12.video.mode.bean.VideoLessonCatalogItem;

final class PlayUrlFetchCallback implements FetchListener<String> {

    private LessonDetailPresenter presenter;

    /**
     * The item the request was made for. It is compared by identity with currentItem, so a result
     * for an item the user has moved away from is not played.
     */
    private VideoLessonCatalogItem item;

    private boolean autoPlay;

    /**
     * Start position passed to startPlayVideo.
     */
    private int position;

    PlayUrlFetchCallback(LessonDetailPresenter presenter, VideoLessonCatalogItem item, boolean autoPlay, int position) {
        this.presenter = presenter;
        this.item = item;
        this.autoPlay = autoPlay;
        this.position = position;
    }

    @Override
    public void onFetchSuccess(String playUrl, boolean isFromLocalEngine) {
        if (presenter.isViewAttached()) {
            // An empty address is ignored, leaving the item's previous mPlayUrl in place.
            if (!TextUtils.isEmpty(playUrl)) {
                item.mPlayUrl = playUrl;
                // The address is cached on the item even when it is not played now.
                if (autoPlay && presenter.currentItem == item) {
                    presenter.startPlayVideo(playUrl, position);
                }
            }
        }
    }

    @Override
    public void onFetchFail(int code, String msg) {
        if (!presenter.isViewAttached() || presenter.detail == null) {
            return;
        }

        // Failures of fetches made without autoplay show nothing.
        if (!autoPlay) {
            return;
        }

        if (presenter.getView().mVideoOverlayLayout != null) {
            presenter.getView().mVideoOverlayLayout.showLoadFailLayout();
        }

        String errMsg;
        if (TextUtils.isEmpty(msg)) {
            errMsg = "加载播放地址失败，请重试";
        } else {
            errMsg = msg;
        }

        PluginRely.showToast(errMsg);
    }
}
