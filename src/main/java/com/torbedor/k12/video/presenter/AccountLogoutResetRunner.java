/*
 * Runs on the UI thread after an account switch. If the view is still attached and no login has
 * succeeded, it stops playback, clears the lesson, watch seconds, current item, progress and
 * catalog, and then resets the video layout.
 */
package com.torbedor.k12.video.presenter;

import com.torbedor.iReader.plugin.PluginRely;

final class AccountLogoutResetRunner implements Runnable {

    private AccountChangeListener accountListener;

    AccountLogoutResetRunner(AccountChangeListener accountChangeListener) {
        this.accountListener = accountChangeListener;
    }

    public final void run() {
        // The attached check is repeated because the view can detach between posting and running.
        // A user who is still logged in keeps all state.
        if (this.accountListener.presenter.isViewAttached() && !PluginRely.isLoginSuccess()) {
            this.accountListener.presenter.stopPlay();
            this.accountListener.presenter.lesson = null;
            this.accountListener.presenter.setWatchSecs(null);
            this.accountListener.presenter.currentItem = null;
            this.accountListener.presenter.setCurrentWatchProgress(null);
            this.accountListener.presenter.setCatalogInfo(null);
            this.accountListener.presenter.resetVideoLayout(true);
        }
    }
}
