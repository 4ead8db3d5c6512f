/*
 * Delivers a lesson detail parsed from the cache. It is built only when the callback is non-null.
 */
package com.torbedor.k12.video.lesson;

import com.torbedor.k12.video.mode.bean.VideoLessonDetail;

/** 本地缓存数据成功 */
final class DetailCacheSuccessTask implements Runnable {

    private DetailCacheListener owner;
    private VideoLessonDetail   detail;

    DetailCacheSuccessTask(DetailCacheListener owner, VideoLessonDetail detail) {
        this.owner = owner;
        this.detail = detail;
    }

    @Override
    public void run() {
        // Passes true, whereas DetailSuccessTask passes false for the same type from the network.
        owner.callback.onFetchSuccess(detail, true);
    }

}
