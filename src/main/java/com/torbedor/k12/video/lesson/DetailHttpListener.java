/*
 * Maps lesson-detail HTTP events to callback tasks posted through PluginRely.runOnUiThread. Event
 * 0 posts DetailEventFailTask. Event 5 parses the text as JSON and posts DetailSuccessTask,
 * DetailServerFailTask or DetailParseFailTask depending on the outcome. Other events do nothing.
 * The tasks dereference the callback field, so each post is guarded by a null check.
 */
package com.torbedor.k12.video.lesson;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.k12.video.listener.FetchListener;
import com.torbedor.k12.video.mode.bean.VideoLessonDetail;

import org.json.JSONObject;

/** 网络数据监听器 */
final class DetailHttpListener implements PluginRely.IPluginHttpListener {

    final FetchListener callback;

    DetailHttpListener(FetchListener callback) {
        this.callback = callback;
    }

    @Override
    public <T> void onHttpEvent(int what, Object data, Object... obj) {
        switch (what) {
        case 0: // 拉取数据过程异常
            if (callback != null) {
                PluginRely.runOnUiThread(new DetailEventFailTask(this));
            }
            break;

        case 5: // 返回字符串数据
            try {
                JSONObject jsonObject = new JSONObject(String.valueOf(data));
                int code = jsonObject.optInt("code");
                // optInt turns a missing "code" into 0, which is handled as success.
                if (code == 0) {
                    VideoLessonDetail detail = JSON.parseObject(String.valueOf(jsonObject.optJSONObject("body")), VideoLessonDetail.class);
                    if (callback != null) {
                        PluginRely.runOnUiThread(new DetailSuccessTask(this, detail));
                    }
                    // This break leaves the switch from within the try, so the parse-failure post
                    // runs only after an exception.
                    break;
                }
                if (callback != null) {
                    PluginRely.runOnUiThread(new DetailServerFailTask(this, jsonObject));
                }
                break;
            } catch (Throwable e) {
                LOG.e(e);
            }
            // Reached when the JSON constructor or fastjson throws; the callback then receives
            // code 11.
            if (callback != null) {
                PluginRely.runOnUiThread(new DetailParseFailTask(this));
            }
            break;

        default:
            break;
        }
    }

}
