/*
 * Reports a nonzero server code for the play address. The server's own code is forwarded instead
 * of a fixed 12, so a reply with code 3 reaches onFetchFail as 3.
 */
package com.torbedor.k12.video.lesson;

import org.json.JSONObject;

/** 服务器接口数据异常 */
final class PlayAddressServerFailTask implements Runnable {

    private PlayAddressHttpListener owner;
    private JSONObject response;
    private int code;
    
    PlayAddressServerFailTask(PlayAddressHttpListener owner, JSONObject response ,int code) {
        this.owner = owner;
        this.response = response;
        this.code = code;
    }

    @Override
    public void run() {
        // optString gives an empty string when "msg" is missing.
        String message = response.optString("msg");
        owner.callback.onFetchFail(code, message);
    }

}
