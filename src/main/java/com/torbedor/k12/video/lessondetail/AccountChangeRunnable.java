/*
 * Applies an account change on the UI thread. It pauses playback when no login is active. It then
 * either refreshes the price bar and restarts the current item from position 0 when the account is
 * unchanged, or shows loading and reloads the course detail for a different account. Nothing
 * happens if the view has detached.
 */
package com.torbedor.k12.video.lessondetail;

import com.torbedor.iReader.plugin.PluginRely;

final class AccountChangeRunnable implements Runnable {
    private String oldAccount;

    private String newAccount;

    private AccountChangeCallback owner;

    AccountChangeRunnable(AccountChangeCallback owner, String oldAccount, String newAccount) {
        this.owner = owner;
        this.oldAccount = oldAccount;
        this.newAccount = newAccount;
    }

    @Override
    public void run() {
        if(owner.presenter.isViewAttached()) {
            if (!PluginRely.isLoginSuccess()) {
                // 未登录
                owner.presenter.pausePlay();
            }

            // A null old account always takes the reload branch, as does any real switch, such as
            // from one account to another.
            if (oldAccount != null && oldAccount.equals(newAccount)) {
                owner.presenter.updateBottomPriceLayout();
                owner.presenter.playFromStart(owner.presenter.currentItem, 0);
            } else {
                owner.presenter.getView().showLoadingView();
                owner.presenter.loadDetailFromNet(owner.presenter.courseId);
            }
        }

    }
}
