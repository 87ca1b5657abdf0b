/*
 * Runs ExoPlayer downloads in a background service whose DownloadManager writes into the
 * process-wide SimpleCache from CacheHolder. getDownloadManager builds the manager from a new
 * database provider, that shared cache, an HTTP data source factory and an inline executor, then
 * attaches an idle-logging listener. getForegroundNotification creates its notification channel on
 * first use.
 */
package com.ixvano.android.sydador.sdk.infrastructure.platform.sydador.video.common

import app.log.Logger
import com.google.android.exoplayer2.database.StandaloneDatabaseProvider
import com.google.android.exoplayer2.offline.Download
import com.google.android.exoplayer2.offline.DownloadManager
import com.google.android.exoplayer2.offline.DownloadService
import com.google.android.exoplayer2.scheduler.Scheduler
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import java.util.concurrent.Executor
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.cache.SimpleCache

/**
 * The 0 passed to DownloadService is the library's value for no foreground notification id, so the
 * service is set up to run in the background.
 */
class ALXDownloadService : DownloadService(0) {

    private var downloadCache: SimpleCache? = null

    private fun runImmediately(runnable: Runnable) {
        runnable.run()
    }

    override fun getForegroundNotification(downloads: MutableList<Download>, notMetRequirements: Int): Notification {
        Logger.info("getForegroundNotification start")
        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // The channel is looked up by id and created only when absent, so repeated calls reuse it.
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
        // The text shows only the size of the list passed in; a list of 3 downloads gives "3".
        builder.setContentText(downloads.size.toString())

        Logger.info("getForegroundNotification end")
        return builder.build()
    }

    override fun getScheduler(): Scheduler? {
        // With no scheduler, nothing restarts a stopped service to carry on downloads once its
        // requirements are met.
        return null
    }

    override fun getDownloadManager(): DownloadManager {
        Logger.info("getDownloadManager start")
        val databaseProvider = StandaloneDatabaseProvider(this)

        if (downloadCache == null) {
            downloadCache = CacheHolder.getOrCreateCache(this)
        }

        val dataSourceFactory = DefaultHttpDataSource.Factory()
        // Download tasks run on the calling thread
        val executor = Executor { runImmediately(it) }
        DownloadManager.DEFAULT_REQUIREMENTS

        // The non-null assertion relies on the block above, since CacheHolder returns the cache it
        // has just assigned.
        val downloadManager = DownloadManager(this, databaseProvider, downloadCache!!, dataSourceFactory, executor)
        downloadManager.addListener(IdleListener())

        Logger.info("getDownloadManager end")
        return downloadManager
    }

    override fun onCreate() {
        Logger.info("onCreate start")
        super.onCreate()
        Logger.info("onCreate end")
    }

    /**
     * onIdle fires when the manager has no downloads in progress; here it only logs that moment.
     */
    class IdleListener : DownloadManager.Listener {
        override fun onIdle(downloadManager: DownloadManager) {
            super.onIdle(downloadManager)
            Logger.info("onIdle")
        }
    }
}
