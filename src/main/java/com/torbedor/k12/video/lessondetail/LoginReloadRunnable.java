/*
 * Given to the login flow by PurchaseRunnable; when run, it reloads the presenter's page through
 * that owner.
 */
package com.torbedor.k12.video.lessondetail;

final class LoginReloadRunnable implements Runnable {
    private PurchaseRunnable owner;

    LoginReloadRunnable(PurchaseRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.presenter.reloadPage();
    }
}
