/*
 * Delivers a failed fetch to the wrapped DataCallback on the thread that runs it, passing code 12
 * and the response's "msg" text; optString gives an empty string when "msg" is absent.
 */
package com.torbedor.k12.video.http;

import org.json.JSONObject;

final class FetchFailRunnable implements Runnable {

    private HttpFetchListener listener;

    private JSONObject json;

    FetchFailRunnable(HttpFetchListener listener, JSONObject json) {
        this.listener = listener;
        this.json = json;
    }

    @Override
    public void run() {
        String errorMsg = json.optString("msg");
        listener.listener.onFetchFail(12, errorMsg);
    }
}
