/*
 * Reloads the page and then, if the view is attached, records in disableScreenOrientation whether
 * the device is a tablet held in landscape.
 */
package com.torbedor.k12.video.lessondetail;

final class TabletLandscapeRunnable implements Runnable {
    private LessonDetailPresenter presenter;

    TabletLandscapeRunnable(LessonDetailPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        // Called before the attach check, so the reload is requested even when the view has
        // detached.
        presenter.reloadPage();

        if (presenter.isViewAttached()) {
            // Both conditions must hold: a phone in landscape or a tablet in portrait gives false.
            // StartPlayRunnable reads this flag.
            presenter.disableScreenOrientation = LessonDetailPresenter.PresenterUtils.isTabletDevice()
                    && LessonDetailPresenter.PresenterUtils.isLandscape(presenter.getView().getActivity());

        }

    }
}
