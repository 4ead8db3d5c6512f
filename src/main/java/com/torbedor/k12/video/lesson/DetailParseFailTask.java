/*
 * Sends failure code 11 with an empty message when the detail response could not be parsed.
 */
package com.torbedor.k12.video.lesson;

/** 解析数据异常 */
final class DetailParseFailTask implements Runnable {

    private DetailHttpListener owner;

    DetailParseFailTask(DetailHttpListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.callback.onFetchFail(11, "");
    }

}
