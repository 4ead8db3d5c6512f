/*
 * Checks a cached lesson-detail response. When its JSON code is 0, the body is parsed into
 * VideoLessonDetail and a DetailCacheSuccessTask is posted through PluginRely.runOnUiThread, and
 * true is returned. Other codes and exceptions return false.
 */
package com.torbedor.k12.video.lesson;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.k12.video.listener.FetchListener;
import com.torbedor.k12.video.mode.bean.VideoLessonDetail;

import org.json.JSONObject;

/** 本地缓存监听器 */
final class DetailCacheListener implements PluginRely.IPluginHttpCacheListener {

    /**
     * May be null; then a code-0 cache is still reported usable, but no task is posted.
     */
    final FetchListener callback;

    DetailCacheListener(FetchListener callback) {
        this.callback = callback;
    }

    @Override
    public <T> boolean isCacheAvailable(String response, Object... params) {
        try {
            JSONObject jsonObject = new JSONObject(String.valueOf(response));
            int code = jsonObject.optInt("code");
            // A missing "code" counts as 0; a null response becomes "null", which is not a JSON
            // object, so false is returned.
            if (code == 0) {
                VideoLessonDetail detail = JSON.parseObject(String.valueOf(jsonObject.optJSONObject("body")), VideoLessonDetail.class);
                if (callback != null) {
                    PluginRely.runOnUiThread(new DetailCacheSuccessTask(this, detail));
                }
                return true;
            }
        } catch (Throwable e) {
            LOG.e(e);
        }
        return false;
    }

}
