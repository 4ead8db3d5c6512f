/*
 * Applies the result of an asynchronous cover-image load to a CoverView, but only while the view's
 * String tag still equals the response's cache key, so results for an earlier url are dropped. A
 * matching success sets the bitmap and reports onSuccess. An error shows the default cover when
 * the key matches, and reports onFail either way.
 */
package com.torbedor.k12.video.util;

import android.graphics.Bitmap;

import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.k12.video.listener.PlayerListener;
import com.torbedor.k12.video.widget.CoverView;

final class CoverImageListener implements ImageListener {

	private PlayerListener callback;
	private CoverView coverView;

	CoverImageListener(CoverView coverView, PlayerListener callback) {
		this.coverView = coverView;
		this.callback = callback;
	}

	@Override
	public final void onResponse(ImageContainer response, boolean isImmediate) {
		Object tag = coverView.getTag();
		if (tag == null || !(tag instanceof String)) {
			return;
		}

		String currentTag = (String) tag;
		Bitmap newBitmap = response.mBitmap;
		// A null or recycled bitmap ends here without any callback, just like a non-String tag.
		if (VideoUtils.isRecycle(newBitmap)) {
			return;
		}

		if (response.mCacheKey.equals(currentTag)) {
			coverView.setImageBitmap(newBitmap, true);
			if (callback != null) {
				callback.onSuccess(null);
			}
		}
	}

	@Override
	public final void onErrorResponse(ErrorVolley error) {
		Object tag = coverView.getTag();
		if (tag != null && tag instanceof String) {
			String currentTag = (String) tag;
			if (error != null && error.mCacheKey.equals(currentTag)) {
				coverView.setCoverDefault();
			}
		}
		// Unlike success, onFail is reported even when the tag no longer matches the failed key.
		if (callback != null) {
			callback.onFail(null);
		}
	}
}
