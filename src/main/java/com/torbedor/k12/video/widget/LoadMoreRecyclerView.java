package com.torbedor.k12.video.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * A list that asks its LoadMoreListener for more rows when a scroll brings its last row into view.
 * It asks once per load: notifyMoreFinish ends the load, and nothing is asked once there is no
 * more data.
 */
public class LoadMoreRecyclerView extends RecyclerView {

    private LoadMoreListener loadMoreListener;
    private boolean isLoadingMore = false;
    private boolean isNoMoreData = false;
    private int realScrollY = 0;

    public LoadMoreRecyclerView(Context context) {
        super(context);
    }

    public LoadMoreRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadMoreRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setLoadMoreListener(LoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setIsNoMoreData(boolean isNoMoreData) {
        this.isNoMoreData = isNoMoreData;
    }

    public boolean isNoMoreData() {
        return isNoMoreData;
    }

    /**
     * Ends the current load; hasMore false means no more data, so no further load is asked.
     */
    public void notifyMoreFinish(boolean hasMore) {
        isLoadingMore = false;
        isNoMoreData = !hasMore;
    }

    /**
     * The vertical distance the content has scrolled, since RecyclerView's getScrollY stays 0. It
     * adds up the scrolled amounts, and is read off the first row whenever that row is in view.
     */
    public int getRealScrollY() {
        return realScrollY;
    }

    /**
     * Runs before the added scroll listeners, so they already read the new getRealScrollY.
     */
    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        realScrollY += dy;
        View firstChild = getChildAt(0);
        if (firstChild != null && getChildAdapterPosition(firstChild) == 0) {
            realScrollY = getPaddingTop() - getLayoutManager().getDecoratedTop(firstChild);
        }
        // Only a scroll towards the end asks; the layout pass reports 0.
        if (dy <= 0 || loadMoreListener == null || isLoadingMore || isNoMoreData) {
            return;
        }
        LayoutManager layoutManager = getLayoutManager();
        Adapter adapter = getAdapter();
        if (layoutManager instanceof LinearLayoutManager && adapter != null) {
            int lastPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            if (lastPosition == adapter.getItemCount() - 1) {
                isLoadingMore = true;
                loadMoreListener.onLoadMore();
            }
        }
    }

    public interface LoadMoreListener {
        void onLoadMore();
    }
}
