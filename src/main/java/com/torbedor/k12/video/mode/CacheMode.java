/*
 * Lists the ways lesson data can be loaded from cache or network, and maps each mode to an integer
 * request type.
 */
package com.torbedor.k12.video.mode;

public enum CacheMode {
    //先显示缓存，然后拉取最新数据
    CACHE_THEN_NET,
    //优先显示缓存数据，缓存不存在时拉取最新数据
    CACHE_ELSE_NET,
    //只显示缓存数据，不拉取最新数据
    CACHE_ONLE,
    //只从网络拉取数据
    NET_ONLY;

    CacheMode() {

    }

    public final int getRequestType(){
        switch (this){
            case CACHE_THEN_NET:
                return 11;
            case CACHE_ELSE_NET:
                return 13;
            case CACHE_ONLE:
                return 1;
            case NET_ONLY:
                return 10;
        }
        // Java needs a return after a switch over an enum, so this repeats the CACHE_THEN_NET
        // value.
        return 11;
    }

}
