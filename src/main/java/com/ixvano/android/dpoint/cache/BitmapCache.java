package com.ixvano.android.dpoint.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Process-wide cache of decoded bitmaps shared by views (keyed by e.g. the resource id), bounded to
 * an eighth of the VM's memory; the least recently used bitmaps go first.
 */
public final class BitmapCache {

    private static final LruCache<String, Bitmap> CACHE =
            new LruCache<String, Bitmap>((int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(final String key, final Bitmap value) {
                    return value.getByteCount();
                }
            };

    private BitmapCache() {
    }

    /**
     * @param key key of the bitmap
     * @return the cached bitmap, or null when none is cached under the key
     */
    public static Bitmap get(final String key) {
        return CACHE.get(key);
    }

    /**
     * Caches a bitmap. A null bitmap (a failed decode) is not cached.
     *
     * @param key    key of the bitmap
     * @param bitmap the bitmap
     */
    public static void put(final String key, final Bitmap bitmap) {
        if (bitmap != null) {
            CACHE.put(key, bitmap);
        }
    }
}
