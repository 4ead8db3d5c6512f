/*
 * Hands the callback a catalog parsed from a network response whose code was 0.
 */
package com.torbedor.k12.video.lesson;

import com.torbedor.k12.video.mode.bean.VideoLessonCatalogInfo;

/**
 * 拉取数据成功
 * 
 */
final class CatalogSuccessTask implements Runnable {

    private CatalogHttpListener owner;
    private VideoLessonCatalogInfo   info;

    CatalogSuccessTask(CatalogHttpListener owner, VideoLessonCatalogInfo info) {
        this.owner = owner;
        this.info = info;
    }

    @Override
    public void run() {
        // The false flag matches CatalogCacheSuccessTask.
        owner.callback.onFetchSuccess(info, false);
    }

}
