/*
 * Handles catalog page results for VideoLessonCatalogPresenter. It replaces or appends to the
 * presenter's catalogInfo, updates currentPage and tells the fragment to show data, no data or an
 * error. After a handled success the load listener receives the current data. On success and on
 * failure, a pending callback held by the presenter runs once and is then cleared. Nothing happens
 * once the view is detached.
 */
package com.torbedor.k12.video.presenter;

import android.text.TextUtils;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.k12.video.R;
import com.torbedor.k12.video.listener.FetchListener;
import com.torbedor.k12.video.mode.bean.VideoLessonCatalogInfo;

final class CatalogFetchCallback implements FetchListener<VideoLessonCatalogInfo> {
    private VideoLessonCatalogPresenter presenter;

    CatalogFetchCallback(VideoLessonCatalogPresenter catalogPresenter) {
        this.presenter = catalogPresenter;
    }

    public final void onFetchSuccess(VideoLessonCatalogInfo videoLessonCatalogInfo, boolean isContinue) {
        if (this.presenter.isViewAttached()) {
            if (!isContinue) {
                // A null result or list keeps whatever is already loaded; the error screen appears
                // only when the list is empty.
                if (videoLessonCatalogInfo == null || videoLessonCatalogInfo.programList == null) {
                    if (this.presenter.getCatalogCount() == 0) {
                        this.presenter.getView().setNetError();
                    }
                } else {
                    // A page after the first is appended only if the loaded list is shorter than
                    // what the pages so far cover. For example, page 3 with 20 per page and 15
                    // items covers 40 + 15 = 55: 40 loaded items get the 15 appended, while 55
                    // loaded items skip the duplicate append.
                    if (this.presenter.getCatalogCount() != 0 && videoLessonCatalogInfo.pageInfo != null && videoLessonCatalogInfo.pageInfo.currentPage > 1) {
                        int pageContent = (videoLessonCatalogInfo.pageInfo.currentPage - 1) * videoLessonCatalogInfo.pageInfo.everyCount;
                        int catalogCount = pageContent + videoLessonCatalogInfo.programList.size();
                        if (this.presenter.getCatalogCount() < catalogCount) {
                            this.presenter.catalogInfo.programList.addAll(videoLessonCatalogInfo.programList);
                        }
                    } else {
                        // A first page, or any page arriving while nothing is loaded, replaces the
                        // whole catalog object.
                        this.presenter.catalogInfo = videoLessonCatalogInfo;
                    }

                    this.presenter.catalogInfo.pageInfo = videoLessonCatalogInfo.pageInfo;
                    boolean noMoreData;
                    // An empty result after merging shows the no-data view and resets paging to 0.
                    if (this.presenter.getCatalogCount() == 0) {
                        this.presenter.getView().setNoData();
                        this.presenter.currentPage = 0;
                    } else {
                        if (videoLessonCatalogInfo.pageInfo != null) {
                            this.presenter.currentPage = videoLessonCatalogInfo.pageInfo.currentPage;
                            noMoreData = videoLessonCatalogInfo.pageInfo.isNoMoreData();
                        } else {
                            // Without page info, a full page of 20 items is taken to mean more may
                            // follow.
                            noMoreData = videoLessonCatalogInfo.programList.size() < 20;
                            if (!noMoreData) {
                                this.presenter.currentPage++;
                            }
                        }

                        // currentPage is recomputed from the loaded count in pages of 20, rounding
                        // up, and this overrides the values set just above. For example, 45 items
                        // gives 2 + 1 = 3, so the next load-more requests page 4.
                        int orderPage = this.presenter.getCatalogCount() / 20;
                        int remain = this.presenter.getCatalogCount() % 20;
                        boolean bRemain = remain != 0;

                        presenter.currentPage = orderPage + (bRemain ? 1 : 0) ;

                        this.presenter.getView().updateData(this.presenter.getData(), noMoreData);
                    }
                }

            } else {
                // A continuation delivery only seeds an empty list; it never merges into loaded
                // data and never touches the view.
                if (this.presenter.getCatalogCount() == 0 && videoLessonCatalogInfo != null && videoLessonCatalogInfo.programList != null && videoLessonCatalogInfo.programList.size() > 0) {
                    this.presenter.catalogInfo.programList.addAll(videoLessonCatalogInfo.programList);
                }
            }

            if (this.presenter.loadListener != null) {
                this.presenter.loadListener.onLoadCatalogSuccess(this.presenter.getData());
            }

            // The pending callback is consumed once, so a later fetch cannot run it again.
            if (this.presenter.pendingCallback != null) {
                if (this.presenter.pendingCallback.successCallback != null) {
                    this.presenter.pendingCallback.successCallback.run();
                }

                this.presenter.pendingCallback = null;
            }

        }
    }


    public final void onFetchFail(int errorCode, String errorReason) {
        if (this.presenter.isViewAttached()) {
            // Error codes 10 and 11 map to fixed resource messages. Any other code shows the
            // server reason, or a fixed fallback text when the reason is empty.
            if (errorCode == 10) {
                PluginRely.showToast(R.string.tip_network_error_1);
            } else if (errorCode == 11) {
                PluginRely.showToast(R.string.tip_parse_error);
            } else {
                PluginRely.showToast(TextUtils.isEmpty(errorReason) ? "未知错误" : errorReason);
            }

            // An empty list gets the full-page error. A partly loaded list keeps its items and
            // shows a footer error instead.
            if (this.presenter.getCatalogCount() == 0) {
                this.presenter.getView().setNetError();
            } else {
                this.presenter.getView().showFootError();
            }

            if (this.presenter.pendingCallback != null) {
                if (this.presenter.pendingCallback.failCallback != null) {
                    this.presenter.pendingCallback.failCallback.run();
                }

                this.presenter.pendingCallback = null;
            }
        }
    }

}
