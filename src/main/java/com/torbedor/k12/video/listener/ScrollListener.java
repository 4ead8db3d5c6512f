package com.torbedor.k12.video.listener;

public interface ScrollListener {
    /**
     * tabId is the sending tab's id, and dy is the scroll step.
     */
    void onScrolled(int tabId, int limitScrolledY, int scrollY, int dy);
    void onScrollStateChanged(int scrollState, int tabId);
}
