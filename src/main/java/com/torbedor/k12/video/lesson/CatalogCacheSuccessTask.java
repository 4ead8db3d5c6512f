/*
 * Delivers a catalog parsed from the cache to the owner's FetchListener. It is created only when
 * that callback is non-null, so run uses it without a check.
 */
package com.torbedor.k12.video.lesson;

import com.torbedor.k12.video.mode.bean.VideoLessonCatalogInfo;

/** 
 * 本地缓存数据成功
 * 
 */
final class CatalogCacheSuccessTask implements Runnable {

    private CatalogCacheListener owner;
    private VideoLessonCatalogInfo   info;

    CatalogCacheSuccessTask(CatalogCacheListener owner, VideoLessonCatalogInfo info) {
        this.owner = owner;
        this.info = info;
    }

    @Override
    public void run() {
        // Passes false, as CatalogSuccessTask does for network data.
        owner.callback.onFetchSuccess(info, false);
    }

}
