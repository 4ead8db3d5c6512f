/*
 * Reacts to account switches for a lesson detail presenter. Before a change it does nothing. After
 * a change it posts an AccountChangeRunnable to the UI thread, but only while the presenter's view
 * is attached. Both hooks return false.
 */
package com.torbedor.k12.video.lessondetail;

import com.torbedor.iReader.account.IAccountChangeCallback;
import com.torbedor.iReader.plugin.PluginRely;

final class AccountChangeCallback implements IAccountChangeCallback {

    final LessonDetailPresenter presenter;

    AccountChangeCallback(LessonDetailPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean onBeforeAccountChange(final String oldAccount, final String newAccount) {

        return false;
    }

    @Override
    public boolean onAfterAccountChange(final String oldAccount, final String newAccount) {
        // The runnable checks attachment again, since the view can detach between posting and
        // running.
        if (presenter.isViewAttached()) {
            PluginRely.runOnUiThread(new AccountChangeRunnable(this, oldAccount, newAccount));
        }
        return false;
    }
}
