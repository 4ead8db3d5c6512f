/*
 * Sends failure code 10 with an empty message to the play-address callback after HTTP event 0.
 */
package com.torbedor.k12.video.lesson;

/** 拉取数据过程异常 */
final class PlayAddressEventFailTask implements Runnable {

    private PlayAddressHttpListener owner;

    PlayAddressEventFailTask(PlayAddressHttpListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.callback.onFetchFail(10, "");
    }

}
