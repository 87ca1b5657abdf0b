/*
 * Keeps one SimpleCache per process in a companion field, so every caller of getOrCreateCache
 * shares it, as SimpleCache allows only one instance per folder.
 */
package com.ixvano.android.sydador.sdk.infrastructure.platform.sydador.video.common

import com.google.android.exoplayer2.database.StandaloneDatabaseProvider
import android.content.Context
import java.io.File
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache

class CacheHolder {
    companion object {
        private var cache: SimpleCache? = null

        /** Lazily creates the shared cache in the app's cache directory. */
        fun getOrCreateCache(context: Context): SimpleCache? {
            // Created on the first call in a "cache" folder under the app cache directory;
            // NoOpCacheEvictor never removes entries.
            if (cache == null) {
                cache = SimpleCache(File(context.cacheDir, "cache"), NoOpCacheEvictor(), StandaloneDatabaseProvider(context))
            }
            return cache
        }
    }
}
