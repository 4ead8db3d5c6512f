/*
 * Receives the play address for one catalog item. On success it stores the address on that item
 * and, when autoPlay was requested and the item is still current, starts playback at
 * startPosition. On a failure with autoPlay, it shows the overlay's load-fail layout and a toast.
 */
package com.torbedor.k12.video.presenter;

import android.text.TextUtils;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.k12.video.listener.FetchListener;
import com.torbedor.k12.video.mode.bean.VideoLessonCatalogItem;

final class PlayUrlCallback implements FetchListener<String> {

    private LessonDetailPresenter presenter;
    private VideoLessonCatalogItem item;
    private boolean autoPlay;
    private int startPosition;

    PlayUrlCallback(LessonDetailPresenter presenter, VideoLessonCatalogItem catalogItem, boolean autoPlay, int startPosition) {
        this.presenter = presenter;
        this.item = catalogItem;
        this.autoPlay = autoPlay;
        this.startPosition = startPosition;
    }

    public final void onFetchSuccess(String playUrl, boolean isFromLocalEngine) {
        if (this.presenter.isViewAttached() && !TextUtils.isEmpty(playUrl)) {
            this.item.mPlayUrl = playUrl;
            // The reference check drops a late result after the user has moved to another item,
            // while the address stays stored on the item.
            if (this.autoPlay && this.presenter.currentItem == this.item) {
                this.presenter.startPlayVideo(this.item.mPlayUrl, this.startPosition);
            }
        }
    }

    public final void onFetchFail(int errCode, String errMsg) {
        // Failures are silent when autoPlay is off or no lesson is loaded yet.
        if (this.presenter.isViewAttached() && this.presenter.lesson != null && this.autoPlay) {
            if (this.presenter.getView().mVideoOverlayLayout != null) {
                this.presenter.getView().mVideoOverlayLayout.showLoadFailLayout();
            }
            PluginRely.showToast(TextUtils.isEmpty(errMsg) ? "加载播放地址失败，请重试" : errMsg);
        }
    }
}
