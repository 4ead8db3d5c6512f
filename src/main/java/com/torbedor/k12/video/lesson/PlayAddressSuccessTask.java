/*
 * Passes the fileUrl text from a code-0 response to the callback; it can be an empty string and is
 * still delivered as success.
 */
package com.torbedor.k12.video.lesson;

/** 拉取数据成功 */
final class PlayAddressSuccessTask implements Runnable {

    private PlayAddressHttpListener owner;
    private String   url;

    PlayAddressSuccessTask(PlayAddressHttpListener owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    @Override
    public void run() {
        owner.callback.onFetchSuccess(url, false);
    }

}
