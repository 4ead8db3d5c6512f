/*
 * Watches account switches for the lesson detail page; after a switch, and only while the view is
 * attached, it posts an AccountLogoutResetRunner to the UI thread. Both callbacks return false.
 */
package com.torbedor.k12.video.presenter;

import com.torbedor.iReader.account.IAccountChangeCallback;
import com.torbedor.iReader.plugin.PluginRely;

final class AccountChangeListener implements IAccountChangeCallback {

    /**
     * Package-visible because AccountLogoutResetRunner reaches the presenter through this
     * listener.
     */
    final LessonDetailPresenter presenter;

    AccountChangeListener(LessonDetailPresenter presenter) {
        this.presenter = presenter;
    }

    public final boolean onBeforeAccountChange(String oldAccount, String newAccount) {
        return false;
    }

    public final boolean onAfterAccountChange(String oldAccount, String newAccount) {
        if (this.presenter.isViewAttached()) {
            PluginRely.runOnUiThread(new AccountLogoutResetRunner(this));
        }

        return false;
    }
}
