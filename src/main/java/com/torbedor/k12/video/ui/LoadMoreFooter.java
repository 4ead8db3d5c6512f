/*
 * List footer that switches among four exclusive states: a loading spinner, a tip text with an
 * icon above it, a no-more-data label and a tappable error text. Each state shows one child and
 * sets the others to GONE. It also keeps a fixedHeight flag: showLoading and setTip set it, so
 * onMeasure forces the footer to limitHeight. showFootLoading, showFootError and setHasNoMoreData
 * clear it, so the parent's height spec applies again. Tapping the error text calls the registered
 * LoadMoreListener's onLoadMore.
 */
package com.torbedor.k12.video.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbedor.k12.video.R;
import com.torbedor.k12.video.widget.BallProgressBar;
import com.torbedor.k12.video.widget.LoadMoreRecyclerView.LoadMoreListener;

@SuppressWarnings("WeakerAccess")
public final class LoadMoreFooter extends RelativeLayout implements View.OnClickListener {
    private BallProgressBar loadingView;
    private TextView tipText;
    private View noMoreDataView;
    private TextView errorView;
    /**
     * Notified only from the error text's click. It may be null, and then taps are ignored.
     */
    private LoadMoreListener reloadListener;
    private boolean fixedHeight = false;
    /**
     * Height in pixels that is forced while fixedHeight is set. It starts at 0, so a fixed state
     * before any setLimitHeight call measures the footer 0 px tall.
     */
    private int limitHeight;

    public LoadMoreFooter(Context context) {
        super(context);
        initViews();
    }

    public LoadMoreFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public LoadMoreFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LoadMoreFooter(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.detail_footer, this);
        loadingView = (BallProgressBar) findViewById(R.id.detail_footer_loading);
        tipText = (TextView) findViewById(R.id.detail_footer_tip_text);
        noMoreDataView = findViewById(R.id.detail_footer_no_more_data_text);
        errorView = (TextView) findViewById(R.id.detail_footer_load_more_error_text);
        errorView.setOnClickListener(this);
    }

    /**
     * While fixedHeight is true the footer is forced to exactly limitHeight, whatever the parent
     * offers. Otherwise the parent's specs apply.
     */
    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (fixedHeight) {
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(limitHeight, MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public final void setFootReloadMoreListener(LoadMoreListener listener) {
        reloadListener = listener;
    }

    /**
     * Returns this so the state methods can chain show and hide calls. A null view is skipped.
     */
    private LoadMoreFooter hideView(View view) {
        if (view != null) {
            view.setVisibility(GONE);
        }
        return this;
    }

    private LoadMoreFooter showView(View view) {
        if (view != null) {
            view.setVisibility(VISIBLE);
        }
        return this;
    }

    /**
     * Shows the same children as showLoading but leaves the height free, so the spinner sits in a
     * footer sized by the parent.
     */
    public final void showFootLoading() {
        showView(loadingView).hideView(noMoreDataView).hideView(tipText).hideView(errorView);
        // Only the flag changes here, with no requestLayout call; the new height applies at the
        // next measure pass.
        fixedHeight = false;
    }

    public final void showFootError() {
        fixedHeight = false;
        showView(errorView).hideView(loadingView).hideView(tipText).hideView(noMoreDataView);
    }

    public final void showLoading() {
        showView(loadingView).hideView(noMoreDataView).hideView(tipText).hideView(errorView);
        fixedHeight = true;
    }

    public final void setHasNoMoreData() {
        showView(noMoreDataView).hideView(loadingView).hideView(tipText).hideView(errorView);
        // Layout is requested only when the footer was fixed, because only then does its measured
        // height depend on clearing the flag.
        if (fixedHeight) {
            fixedHeight = false;
            requestLayout();
        }
    }

    public final void setTip(String message, int drawableRes) {
        showView(tipText).hideView(loadingView).hideView(errorView).hideView(noMoreDataView);
        tipText.setText(message);
        // drawableRes must name a real drawable, because Resources.getDrawable throws
        // NotFoundException for an unknown id.
        Drawable drawable = getResources().getDrawable(drawableRes);
        if (drawable != null) {
            // Compound drawables are drawn at their bounds, so the intrinsic size is set first.
            // The top slot puts the icon above the text.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            tipText.setCompoundDrawables(null, drawable, null, null);
        }
        fixedHeight = true;
    }

    public final int getLimitHeight() {
        return limitHeight;
    }

    public final void setLimitHeight(int limitHeight) {
        // An unchanged value does nothing. A new value asks for layout only when the current
        // measured height is below it: measured 120 with a new limit of 200 relayouts, but
        // lowering the limit from 200 to 150 does not.
        if (this.limitHeight != limitHeight) {
            this.limitHeight = limitHeight;
            if (getMeasuredHeight() < this.limitHeight) {
                requestLayout();
            }
        }
    }

    @Override
    public final void onClick(View v) {
        // Only the error text has this object as its click listener, and a missing reload listener
        // makes the tap a no-op.
        if (v == errorView && reloadListener != null) {
            reloadListener.onLoadMore();
        }
    }
}
