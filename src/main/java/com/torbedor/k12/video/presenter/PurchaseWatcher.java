/*
 * Observes order results. When status 1 arrives while the view is attached, it shows a toast,
 * reloads the page and adds the course to the bookshelf; every other status is ignored.
 */
package com.torbedor.k12.video.presenter;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.extension.pop.item.IWatched;

final class PurchaseWatcher implements IWatched {
    private LessonDetailPresenter presenter;

    PurchaseWatcher(LessonDetailPresenter lessonDetailPresenter) {
        this.presenter = lessonDetailPresenter;
    }

    public final void notifyWatcher(int orderStatus, Object orderResult) {
        if (this.presenter.isViewAttached() && orderStatus == 1) {
            PluginRely.showToast("计费成功");
            this.presenter.reloadPage();
            this.presenter.addToBookshelf();
        }
    }
}
