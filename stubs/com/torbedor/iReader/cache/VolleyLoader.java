/* Stand-in for the host app's image cache: bitmaps in memory by tag, resources decoded. */
package com.torbedor.iReader.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.HashMap;
import java.util.Map;

public class VolleyLoader {
    private static final VolleyLoader instance = new VolleyLoader();
    private final Map<String, Bitmap> cache = new HashMap<>();

    public static VolleyLoader getInstance() {
        return instance;
    }

    public Bitmap getCachedBitmap(String tag) {
        return cache.get(tag);
    }

    public void put(String tag, Bitmap bitmap) {
        cache.put(tag, bitmap);
    }

    public Bitmap get(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    /** Loads here run on their own threads and are not held back while a list flings. */
    public void pauseLoadBitmap() {
    }

    public void resumeLoadBitmap() {
    }
}
