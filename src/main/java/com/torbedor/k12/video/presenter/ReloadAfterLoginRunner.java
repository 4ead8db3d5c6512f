/*
 * Login completion callback that reloads the page through the presenter of the PurchaseAction that
 * created it.
 */
package com.torbedor.k12.video.presenter;

final class ReloadAfterLoginRunner implements Runnable{
    private PurchaseAction purchaseAction;

    ReloadAfterLoginRunner(PurchaseAction orderAction) {
        this.purchaseAction = orderAction;
    }

    public final void run() {
        this.purchaseAction.presenter.reloadPage();
    }
}
