/*
 * Pauses the shared bitmap loader while a RecyclerView is dragged or settling, as the two flags
 * choose, and resumes it when scrolling stops. Every scroll event is then forwarded to an optional
 * delegate listener.
 */
package com.torbedor.k12.video.util;

import android.support.v7.widget.RecyclerView;

import com.torbedor.iReader.cache.VolleyLoader;

public final class PauseOnScrollListener extends RecyclerView.OnScrollListener {
	
	private boolean pauseWhenDragging;
	private boolean pauseWhenSettling;
	private RecyclerView.OnScrollListener delegate;
	
	public PauseOnScrollListener(boolean pauseWhenDragging, boolean pauseWhenSettling) {
		this(pauseWhenDragging, pauseWhenSettling, null);
	}
	
	public PauseOnScrollListener(boolean pauseWhenDragging, boolean pauseWhenSettling, RecyclerView.OnScrollListener delegate) {
		this.pauseWhenDragging = pauseWhenDragging;
		this.pauseWhenSettling = pauseWhenSettling;
		this.delegate = delegate;
	}
	
	@Override
	public final void onScrollStateChanged(RecyclerView view, int scrollState) {
		switch (scrollState) {
			// Idle resumes loading regardless of the flags, so a pause from either moving state is
			// lifted once the list stops.
			case RecyclerView.SCROLL_STATE_IDLE:
				VolleyLoader.getInstance().resumeLoadBitmap();
				break;
			case RecyclerView.SCROLL_STATE_DRAGGING:
				if (pauseWhenDragging) {
					VolleyLoader.getInstance().pauseLoadBitmap();
				}
				break;
			case RecyclerView.SCROLL_STATE_SETTLING:
				if (pauseWhenSettling) {
					VolleyLoader.getInstance().pauseLoadBitmap();
				}
				break;
		}
		// The delegate runs after the loader state changes, for every state value, including ones
		// outside the three cases.
		if (delegate != null) {
			delegate.onScrollStateChanged(view, scrollState);
		}
	}
	
	@Override
	public final void onScrolled(RecyclerView view, int dx, int dy) {
		if (delegate != null) {
			delegate.onScrolled(view, dx, dy);
		}
	}
}
