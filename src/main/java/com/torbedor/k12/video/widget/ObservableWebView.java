/*
 * A WebView that reports every scroll change to one optional listener. In every constructor it
 * hides its scroll bars, disables JavaScript and password saving, and removes three JavaScript
 * interfaces by name.
 */
package com.torbedor.k12.video.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class ObservableWebView extends WebView {

    private OnScrollListener scrollListener;

    public ObservableWebView(Context context) {
        super(context);
        setupWebView();
    }

    private void setupWebView() {
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        removeJavascriptInterface("searchBoxJavaBridge_");
        removeJavascriptInterface("accessibility");
        removeJavascriptInterface("accessibilityTraversal");
        getSettings().setSavePassword(false);
        // Not using Javascript
        getSettings().setJavaScriptEnabled(false);
    }

    public ObservableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupWebView();
    }

    public ObservableWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupWebView();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The listener receives the new and old scroll offsets after the superclass has handled
        // the change.
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScroll(l, t, oldl, oldt);
        }
    }

    public interface OnScrollListener {

        void onScroll(int currentX, int currentY, int oldX, int oldY);
    }

    /**
     * Set the callback to be invoked when the scroll changed
     */
    public void setOnScrollChangedCallback(final OnScrollListener listener) {
        scrollListener = listener;
    }

}
