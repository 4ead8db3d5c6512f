/*
 * Holds a request type, URL and cache key for a fetch. The no-arg constructor leaves the strings
 * null and the type 0.
 */
package com.torbedor.k12.video.mode;

/**
 * 缓存拉取请求
 */
public final class CacheRequest {

    public int requestType;
    public String url;
    public String cacheKey;

    public CacheRequest() {

    }

    public CacheRequest(int requestType, String url, String cacheKey) {
        this.requestType = requestType;
        this.url = url;
        this.cacheKey = cacheKey;
    }
}
