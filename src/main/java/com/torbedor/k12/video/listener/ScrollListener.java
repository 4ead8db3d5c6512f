package com.torbedor.k12.video.listener;

public interface ScrollListener {
    /**
     * The parameter order matches View.onScrollChanged: current left and top, then previous left
     * and top.
     */
    void onScrolled(int l, int t, int oldl, int oldt);
    void onScrollStateChanged(int scroolState, int action);
}
