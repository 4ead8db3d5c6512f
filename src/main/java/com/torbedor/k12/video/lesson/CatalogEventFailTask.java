/*
 * Sends failure code 10 with an empty message to the catalog callback after HTTP event 0.
 */
package com.torbedor.k12.video.lesson;

/**
 * 拉取数据过程异常
 * 
 */
final class CatalogEventFailTask implements Runnable {

    private CatalogHttpListener owner;

    CatalogEventFailTask(CatalogHttpListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.callback.onFetchFail(10, "");
    }

}
