/*
 * Turns raw plugin HTTP events into DataCallback calls posted to the UI thread. Event 0 posts a
 * start notice. Event 5 parses the response as JSON and posts one of three results: success with
 * body.fileUrl when code is 0, failure with the JSON otherwise, or an error when parsing throws.
 * Other event codes are ignored, and nothing is posted when the callback is null.
 */
package com.torbedor.k12.video.http;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.k12.video.listener.DataCallback;

import org.json.JSONObject;

final class HttpFetchListener implements PluginRely.IPluginHttpListener {

    final DataCallback listener;

    HttpFetchListener(DataCallback listener) {
        this.listener = listener;
    }

    @Override
    public <T> void onHttpEvent(int what, Object objMsg, Object... msg) {
        switch (what) {
            case 5:
                try {

                    JSONObject json = new JSONObject(String.valueOf(objMsg));
                    // optInt yields 0 when "code" is missing, so a response without a code counts
                    // as success.
                    if (json.optInt("code") == 0) {
                        // A missing "body" makes resultJson null, and the next line then throws;
                        // the catch reports that as an error instead of a success.
                        JSONObject resultJson = json.optJSONObject("body");
                        final String fileUrl = resultJson.optString("fileUrl");

                        // 加载数据成功
                        if (listener != null) {
                            PluginRely.runOnUiThread(new FetchSuccessRunnable(this, fileUrl));
                        }
                    } else {
                        if (listener != null) {
                            PluginRely.runOnUiThread(new FetchFailRunnable(this, json));
                        }
                    }
                } catch (Throwable e) {
                    LOG.e(e);

                    if (listener != null) {
                        PluginRely.runOnUiThread(new FetchErrorRunnable(this));
                    }
                }
                break;
            case 0:
                if (listener != null) {
                    PluginRely.runOnUiThread(new FetchStartRunnable(this));
                }
                break;
        }
    }
}
