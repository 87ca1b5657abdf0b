package com.ixvano.android.dpoint.util;

import android.graphics.Bitmap;

import com.ixvano.android.dpoint.cache.BitmapCache;

/**
 * The picture a screen hands on to the next one (e.g. the screen behind a popup): the bitmap last
 * put, kept in the process-wide {@link BitmapCache} under its key.
 */
public final class ImageCache {

    private static final ImageCache INSTANCE = new ImageCache();

    private String key;

    private ImageCache() {
    }

    /**
     * @return the shared instance
     */
    public static ImageCache getInstance() {
        return INSTANCE;
    }

    /**
     * Caches a picture and makes its key the current one.
     *
     * @param key    key of the picture
     * @param bitmap the picture
     */
    public synchronized void putBitmap(final String key, final Bitmap bitmap) {
        BitmapCache.put(key, bitmap);
        this.key = key;
    }

    /**
     * @return key of the picture last put, null when none was put
     */
    public synchronized String getKey() {
        return key;
    }

    /**
     * @param key key of a picture (null: none)
     * @return the cached picture, or null when none is cached under the key
     */
    public Bitmap getBitmap(final String key) {
        return key == null ? null : BitmapCache.get(key);
    }
}
