package com.ixvano.android.sydador.sdk.infrastructure.platform.sydador.video.common

import D3.c_2
import android.content.Context
import java.io.File
import z4.p_2
import z4.r_2

class CacheHolder {
    companion object {
        private var cache: r_2? = null

        /** Lazily creates the shared cache in the app's cache directory. */
        fun getOrCreateCache(context: Context): r_2? {
            // One instance per process, stored in cacheDir/cache, which the system may clear when
            // storage runs low.
            if (cache == null) {
                cache = r_2(File(context.cacheDir, "cache"), p_2(), c_2(context))
            }
            return cache
        }
    }
}
