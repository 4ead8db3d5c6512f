/*
 * Starts buying the course. A user who is not logged in is sent to login, and the page is reloaded
 * afterwards through LoginReloadRunnable. A logged-in user is sent to the fee page for the order
 * URL with extra parameters appended; when the order URL is empty, only a toast is shown.
 */
package com.torbedor.k12.video.lessondetail;

import android.text.TextUtils;

import com.torbedor.iReader.plugin.K12Rely;
import com.torbedor.iReader.plugin.PluginRely;

final class PurchaseRunnable implements Runnable {
    /**
     * Package-visible so that LoginReloadRunnable can reach the presenter.
     */
    final LessonDetailPresenter presenter;

    PurchaseRunnable(LessonDetailPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        if (!PluginRely.isLoginSuccess()) {
            PluginRely.login(presenter.getView().getActivity(), new LoginReloadRunnable(this));
        } else {
            if (TextUtils.isEmpty(presenter.detail.orderUrl)) {
                PluginRely.showToast("订单异常");
            } else {
                String url = PluginRely.appendURLParam(presenter.detail.orderUrl);
                K12Rely.startFeeUrl(url, "", "");
            }

        }
    }
}
