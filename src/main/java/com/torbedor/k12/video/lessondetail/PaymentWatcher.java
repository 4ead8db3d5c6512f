/*
 * Receives payment notifications while the presenter's view is attached. Type 1 shows a toast,
 * reloads the page and calls addToBookshelf; type 1003 pauses playback. Other types, and the
 * message argument, are ignored.
 */
package com.torbedor.k12.video.lessondetail;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.extension.pop.item.IWatched;

final class PaymentWatcher implements IWatched {
    private LessonDetailPresenter presenter;

    PaymentWatcher(LessonDetailPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void notifyWatcher(int type, Object message) {
        if(presenter.isViewAttached()) {
            if (type == 1) {
                PluginRely.showToast("计费成功");
                presenter.reloadPage();

                presenter.addToBookshelf();
            } else if (type == 1003) {
                presenter.pausePlay();
            }
        }
    }
}
