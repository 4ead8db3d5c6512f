/*
 * Sends code 12 with the response's "msg" text when the catalog server replied with a nonzero
 * code.
 */
package com.torbedor.k12.video.lesson;

import org.json.JSONObject;

/**
 * 服务器接口数据异常
 * 
 */
final class CatalogServerFailTask implements Runnable {

    private CatalogHttpListener owner;
    private JSONObject response;

    CatalogServerFailTask(CatalogHttpListener owner, JSONObject response) {
        this.owner = owner;
        this.response = response;
    }

    @Override
    public void run() {
        // optString gives an empty string when "msg" is absent.
        String message = response.optString("msg");
        owner.callback.onFetchFail(12, message);
    }

}
