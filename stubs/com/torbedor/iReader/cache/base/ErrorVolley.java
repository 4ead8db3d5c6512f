/* Stand-in for the host app's image-load error. */
package com.torbedor.iReader.cache.base;

public class ErrorVolley {
    public String mCacheKey;

    public ErrorVolley(String cacheKey) {
        mCacheKey = cacheKey;
    }
}
