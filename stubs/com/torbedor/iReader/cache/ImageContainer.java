/* Stand-in for the host app's loaded image. */
package com.torbedor.iReader.cache;

import android.graphics.Bitmap;

public class ImageContainer {
    public Bitmap mBitmap;
    public String mCacheKey;

    public ImageContainer(Bitmap bitmap, String cacheKey) {
        mBitmap = bitmap;
        mCacheKey = cacheKey;
    }
}
