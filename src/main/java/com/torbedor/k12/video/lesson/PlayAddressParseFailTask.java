/*
 * Sends failure code 11 with an empty message when the play-address response could not be parsed
 * or had no body.
 */
package com.torbedor.k12.video.lesson;

/** 解析数据异常 */
final class PlayAddressParseFailTask implements Runnable {

    private PlayAddressHttpListener owner;

    PlayAddressParseFailTask(PlayAddressHttpListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.callback.onFetchFail(11, "");
    }

}
