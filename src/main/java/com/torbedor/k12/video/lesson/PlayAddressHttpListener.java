/*
 * Extracts a video file URL from the play-address response and reports the outcome through tasks
 * posted with PluginRely.runOnUiThread. Event 0 posts an event failure. Event 5 reads body.fileUrl
 * for code 0 and otherwise forwards the server's code. A parse failure is reported after any
 * exception. Other events are ignored.
 */
package com.torbedor.k12.video.lesson;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.k12.video.listener.FetchListener;

import org.json.JSONObject;

/** 网络数据监听器 */
final class PlayAddressHttpListener implements PluginRely.IPluginHttpListener {

    final FetchListener callback;

    PlayAddressHttpListener(FetchListener callback) {
        this.callback = callback;
    }

    @Override
    public <T> void onHttpEvent(int what, Object data, Object... obj) {
        switch (what) {
        case 0: // 拉取数据过程异常
            if (callback != null) {
                PluginRely.runOnUiThread(new PlayAddressEventFailTask(this));
            }
            break;
        case 5: // 返回字符串数据
            try {
                JSONObject jsonObject = new JSONObject(String.valueOf(data));
                int code = jsonObject.optInt("code");
                // A missing "code" reads as 0, so it is treated as success.
                if (code == 0) {
                    JSONObject body = jsonObject.optJSONObject("body");
                    // If "body" is absent, optJSONObject returns null and this call throws, which
                    // ends in PlayAddressParseFailTask; an absent fileUrl gives an empty string
                    // instead.
                    String fileUrl = body.optString("fileUrl");
                    if (callback != null) {
                        PluginRely.runOnUiThread(new PlayAddressSuccessTask(this, fileUrl));
                    }
                } else {
                    if (callback != null) {
                        PluginRely.runOnUiThread(new PlayAddressServerFailTask(this, jsonObject, code));
                    }
                }
                // One break covers both branches, so the parse-failure post below runs only after
                // an exception.
                break;
            } catch (Throwable e) {
                LOG.e(e);
            }

            if (callback != null) {
                PluginRely.runOnUiThread(new PlayAddressParseFailTask(this));
            }
            break;

        default:
            break;
        }
    }

}
