/*
 * Starts buying the lesson. A logged-out user is sent to login, and a ReloadAfterLoginRunner
 * reloads the page afterwards. Otherwise the lesson's order address, with common parameters
 * appended, is opened in the payment flow, or a toast appears when that address is empty.
 */
package com.torbedor.k12.video.presenter;

import android.text.TextUtils;

import com.torbedor.iReader.plugin.K12Rely;
import com.torbedor.iReader.plugin.PluginRely;

final class PurchaseAction implements Runnable {
    final LessonDetailPresenter presenter;

    PurchaseAction(LessonDetailPresenter lessonDetailPresenter) {
        this.presenter = lessonDetailPresenter;
    }

    public final void run() {
        if (!PluginRely.isLoginSuccess()) {
            PluginRely.login(this.presenter.getView().getActivity(), new ReloadAfterLoginRunner(this));
        } else if (TextUtils.isEmpty(this.presenter.lesson.orderUrl)) {
            PluginRely.showToast("订单异常");
        } else {
            String orderUrl = PluginRely.appendURLParam(this.presenter.lesson.orderUrl);
            K12Rely.startFeeUrl(orderUrl, "", "");
        }
    }
}
