/*
 * Sets up a service on the m_2 base that builds an i_2 instance from a database provider, a
 * download cache and an upstream factory, and supplies the notification the base asks for through
 * l. k keeps the cache in a field, so later calls reuse the first cache obtained. l creates the
 * "cache_notification" channel on first use and then builds each notification on it.
 */
package jp.ne.d2c.sydador.infrastructure.platform.sydador.video.common

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager

import cache.DownloadCacheProvider

import app.log.Logger

import java.util.concurrent.Executor

import q6.c_2
import q6.i_2
import q6.m_2

import q7.t_2

import r6.e_2

import r7.r_2

class ALXDownloadService: m_2(0) {

    /**
     * Filled on the first call to k and kept afterwards, so every i_2 built by this service shares
     * one cache object.
     */
    private var downloadCache: r_2? = null

    protected override fun k(): i_2 {
        Logger.info("getDownloadManager start")
        val databaseProvider = s5.c_2(this)
        if (downloadCache == null) {
            downloadCache = DownloadCacheProvider.getCache(this)
        }
        val chacheDataSource = t_2.b_2()

        // The executor handed over runs each Runnable at once through runDirectly, so no separate
        // worker thread is created for it.
        val downloadManager = i_2(
            /* context = */ this,
            /* databaseProvider = */ databaseProvider,
            /* cache = */ downloadCache!!,
            /* upstreamFactory = */ chacheDataSource,
            /* executor = */ Executor { obj: Runnable ->
                runDirectly(
                    obj
                )
            }).apply {
            d(IdleListener())
        }

        Logger.info("getDownloadManager end")
        return downloadManager
    }





    /**
     * Always returns null, so no e_2 is supplied.
     */
    override fun o(): e_2? {
        return null
    }

    protected override fun l(
        downloads: MutableList<c_2>,
        notMetRequirements: Int
    ): Notification {
        Logger.info("getForegroundNotification start")
        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // The channel is only created when it is missing; low importance means it makes no sound.
        if (notificationManager.getNotificationChannel("cache_notification") == null) {
            val chacheNotificationChannel = NotificationChannel(
                "cache_notification",
                "Offline Play",
                NotificationManager.IMPORTANCE_LOW
            )
            notificationManager.createNotificationChannel(chacheNotificationChannel)
        }

        val builder = Notification.Builder(this, "cache_notification")
        builder.setContentTitle("Ready for offline playback")
        // The body text is only the list size, for example "3" for three entries and "0" for an
        // empty list.
        builder.setContentText(downloads.size.toString())

        Logger.info("getForegroundNotification end")

        val notification = builder.build()

        return notification
    }

    override fun onCreate() {
        Logger.info("onCreate start")
        super.onCreate()
        Logger.info("onCreate end")
    }

    /**
     * Calls the inherited f before logging "onIdle", so any default handling in d_2 still runs.
     */
    private class IdleListener: i_2.d_2 {
        override fun f(downloadManager: i_2) {
            super.f(downloadManager)
            Logger.info("onIdle")
        }
    }

    companion object {
        // Runs download tasks directly on the calling thread.
        private fun runDirectly(obj: Runnable) {
            obj.run()
        }
    }
}
