package com.ixvano.android.sydador.sdk.infrastructure.platform.sydador.video.common

import app.log.Logger2
import D3.c_2
import Y3.b_2
import Y3.h_2
import Y3.k_2
import Z3.d_2
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import java.util.concurrent.Executor
import y4.t_2
import z4.r_2

class ALXDownloadService : k_2(0) {

    private var downloadCache: r_2? = null

    private fun runImmediately(runnable: Runnable) {
        runnable.run()
    }

    override fun l(downloads: List<b_2>, notMetRequirements: Int): Notification {
        Logger2.info("getForegroundNotification start")
        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // Create the channel only when it is missing, so repeated calls reuse it; the builder
        // below posts to this same channel id.
        if (notificationManager.getNotificationChannel("cache_notification") == null) {
            notificationManager.createNotificationChannel(
                NotificationChannel(
                    "cache_notification",
                    "Offline Play",
                    NotificationManager.IMPORTANCE_LOW
                )
            )
        }

        val builder = Notification.Builder(this, "cache_notification")
        builder.setContentTitle("Ready for offline playback")
        // The text is only the number of downloads, e.g. "2" for two entries.
        builder.setContentText(downloads.size.toString())

        Logger2.info("getForegroundNotification end")
        return builder.build()
    }

    override fun o(): d_2? {
        return null
    }

    override fun k(): h_2 {
        Logger2.info("getDownloadManager start")
        val databaseProvider = c_2(this)

        // Reuse one cache for every call; CacheHolder keeps it for the whole process, across
        // service instances.
        if (downloadCache == null) {
            downloadCache = CacheHolder.getOrCreateCache(this)
        }

        val dataSourceFactory = t_2.b_2()
        // Download tasks run on the calling thread
        val executor = Executor { runImmediately(it) }
        h_2.q

        // downloadCache is non-null here because getOrCreateCache assigns it before returning.
        val downloadManager = h_2(this, databaseProvider, downloadCache!!, dataSourceFactory, executor)
        downloadManager.d(IdleListener())

        Logger2.info("getDownloadManager end")
        return downloadManager
    }

    override fun onCreate() {
        Logger2.info("onCreate start")
        super.onCreate()
        Logger2.info("onCreate end")
    }

    class IdleListener : h_2.d_2 {
        /**
         * Keep the inherited behaviour, then only log.
         */
        override fun g(downloadManager: h_2) {
            super.g(downloadManager)
            Logger2.info("onIdle")
        }
    }
}
