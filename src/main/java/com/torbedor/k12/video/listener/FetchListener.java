package com.torbedor.k12.video.listener;

/**
 * T is the type of data passed to onFetchSuccess; failures report a status code and message
 * instead.
 */
public interface FetchListener<T> {
    /**
     * 数据拉取成功
     *
     * @param target            数据
     * @param isFromLocalEngine 是否从本地引擎获取的数据
     */
    void onFetchSuccess(T target, boolean isFromLocalEngine);

    /**
     * 数据拉取失败
     *
     * @param statusCode 状态码
     * @param message    描述信息
     */
    void onFetchFail(int statusCode, String message);
}
