/*
 * Hands the callback a lesson detail parsed from a network response with code 0.
 */
package com.torbedor.k12.video.lesson;

import com.torbedor.k12.video.mode.bean.VideoLessonDetail;

/** 拉取数据成功 */
final class DetailSuccessTask implements Runnable {

    private DetailHttpListener owner;
    private VideoLessonDetail   detail;

    DetailSuccessTask(DetailHttpListener owner, VideoLessonDetail detail) {
        this.owner = owner;
        this.detail = detail;
    }

    @Override
    public void run() {
        // Uses false, unlike DetailCacheSuccessTask, which uses true.
        owner.callback.onFetchSuccess(detail, false);
    }

}
