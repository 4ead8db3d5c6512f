package com.torbedor.k12.video.fragment;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.k12.video.listener.ScrollListener;
import com.torbedor.k12.video.player.FullScreenCallbackManager;
import com.torbedor.k12.video.presenter.VideoLessonIntroductionPresenter;
import com.torbedor.k12.video.util.ChangeObserverHub;
import com.torbedor.k12.video.widget.ObservableWebView;

/**
 * Introduction tab of the lesson detail page: the course intro as HTML in a web view whose content
 * starts below the shared header, scrolling in step with the other tabs.
 */
public class VideoLessonDIntroductionFragment extends BaseFragment<VideoLessonIntroductionPresenter> implements ChangeObserverHub.ChangeWatcher, FullScreenCallbackManager.FullScreenListener {

    ObservableWebView mWebView;
    ScrollListener mOnTabScrollListener;
    FullScreenCallbackManager mFullScreenManager;
    /**
     * Id this tab sends with its own scroll reports and compares against incoming scroll events.
     */
    int mTabId = 1;
    boolean isSyncScroll = false;
    boolean isInFullScreenMode;
    /**
     * The intro from event 5; null until it arrives.
     */
    String mIntro;
    int mHeaderHeight;
    int mLimitHeight;

    public VideoLessonDIntroductionFragment() {
        setPresenter(new VideoLessonIntroductionPresenter(this));
    }

    @Override
    public void notifyWatcher(int event, Object data) {
        switch (event) {
            case 3:
                // header height and content limit height changed
                Message message = (Message) data;
                setHeightLimit(message.arg1, message.arg2);
                break;
            case 5:
                // course intro
                mIntro = (String) data;
                loadHtmlContent();
                break;
            case 9:
                // another tab scrolled; follow it
                Message message1 = (Message) data;
                if (mTabId != message1.arg1) {
                    syncScrollBy(message1.arg2);
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mWebView = new ObservableWebView(getActivity());
        mWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        mWebView.setOnScrollChangedCallback(new ObservableWebView.OnScrollListener() {
            @Override
            public void onScroll(int currentX, int currentY, int oldX, int oldY) {
                // Scrolls copied from another tab, and any while the player is in full screen, are
                // not reported.
                if (isSyncScroll || isInFullScreenMode) {
                    return;
                }
                if (mOnTabScrollListener != null) {
                    // The header follows the old scroll position plus dy, so it stops where the
                    // content's top now is.
                    mOnTabScrollListener.onScrolled(mTabId, oldY, currentY, currentY - oldY);
                }
            }
        });
        loadHtmlContent();
        return mWebView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops event delivery once the fragment is gone, since the handlers touch its views.
        ChangeObserverHub.getInstance().unRegisterObserver(this);
        if (mFullScreenManager != null) {
            mFullScreenManager.removeVideoFullScreenChangeCallBack(this);
        }
    }

    /**
     * Raises isSyncScroll around scrollBy so the scroll it triggers is not reported back.
     */
    private void syncScrollBy(int deltaY) {
        if (mWebView == null) {
            return;
        }
        isSyncScroll = true;
        mWebView.scrollBy(0, deltaY);
        isSyncScroll = false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mWebView != null) {
            isSyncScroll = true;
            // Resets to the top with the sync flag set, so the jump is not broadcast.
            mWebView.scrollTo(0, 0);
            isSyncScroll = false;
        }
    }

    public void setHeightLimit(int headerHeight, int limitHeight) {
        // A zero limit leaves the previous limit in place.
        if (limitHeight == 0) {
            limitHeight = mLimitHeight;
        }
        if (headerHeight != mHeaderHeight || limitHeight != mLimitHeight) {
            mHeaderHeight = headerHeight;
            mLimitHeight = limitHeight;
            loadHtmlContent();
        }
    }

    /**
     * Loads the intro below a spacer as tall as the header, so the text starts below the header and
     * scrolls up under it. The intro is at least the limit height, so the content can always scroll
     * the header up as far as it goes. Sizes go from pixels to CSS pixels, which are dp.
     */
    private void loadHtmlContent() {
        if (mWebView == null || mIntro == null) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        String html = "<html><head><meta charset=\"utf-8\"></head><body style=\"margin:0\">"
                + "<div style=\"height:" + (mHeaderHeight / density) + "px\"></div>"
                + "<div style=\"padding:8px;min-height:" + (mLimitHeight / density) + "px\">" + mIntro + "</div>"
                + "</body></html>";
        mWebView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }

    public void setFullScreenManager(FullScreenCallbackManager fullScreenManager) {
        mFullScreenManager = fullScreenManager;
        if (mFullScreenManager != null) {
            mFullScreenManager.addVideoFullScreenChangeCallBack(this);
        }
    }

    @Override
    public void onFullScreenStateChange(boolean isFullScreen) {
        isInFullScreenMode = isFullScreen;
    }

    public void setOnTabScrollListener(ScrollListener l) {
        this.mOnTabScrollListener = l;
    }
}
