/*
 * Relays play events from the lesson detail side to the catalog presenter. A manual click lets
 * loadCatalogByPlayIndex fetch pages around the played position, then the fragment's playing flag
 * is set and the list is redrawn.
 */
package com.torbedor.k12.video.presenter;

import com.torbedor.k12.video.lessondetail.LessonDetailPresenter;
import com.torbedor.k12.video.mode.bean.VideoLessonCatalogItem;

final class CatalogPlayListenerImpl implements LessonDetailPresenter.PlayCourseListener {
    private VideoLessonCatalogPresenter presenter;
    CatalogPlayListenerImpl(VideoLessonCatalogPresenter catalogPresenter) {
        this.presenter = catalogPresenter;
    }

    public final void playCourse(VideoLessonCatalogItem videoLessonCatalogItem, int playPosition, boolean isManualClick, boolean isPlaying) {
        if (this.presenter.isViewAttached()) {
            if (isManualClick) {
                // Only user clicks can trigger loading. Automatic advances only refresh the
                // playing state.
                this.presenter.loadCatalogByPlayIndex(playPosition);
            }

            if (this.presenter.isViewAttached()) {
                this.presenter.getView().setPlaying(isPlaying);
                this.presenter.getView().notifyDataSetChanged();
            }
        }
    }
}
