/*
 * Turns an incoming FCM message into a system notification and, when the app is in the foreground,
 * also hands it to the initializer's channel. onMessageReceived parses the payload, drops it if
 * value, type or dateTime is empty, and builds an optional big-text or big-picture style. Messages
 * where hasAplPushInfo is true go through handleReceiptPush, which a stored preference gates. All
 * others go through handleForegroundPush. Both end in showNotification, which registers the
 * channel and posts a notification whose PendingIntent reopens the app carrying the original
 * message.
 */
package push

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import android.text.TextUtils
import androidx.core.app.NotificationCompat
import androidx.core.graphics.drawable.IconCompat
import androidx.core.graphics.drawable.toBitmap
import app.util2.AppForegroundChecker
import app.log.Logger
import app.res.Drawables
import com.google.firebase.messaging.RemoteMessage
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import com.ixvano.android.dpoint.application.DpointAppInitializer
import com.ixvano.android.dpoint.service.DPointFcmListenerService
import org.json.JSONArray
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

class PushNotifier private constructor() {

    companion object {
        private val TAG = DPointFcmListenerService::class.java.simpleName
        /**
         * Log tag for most log calls in this class.
         */
        private var tag = "dpoint " + PushNotifier::class.java.name

        private val instanceLazy = lazy { createInstance() }
        fun getInstance(): PushNotifier = instanceLazy.value

        private fun createInstance() = PushNotifier()
    }

    /**
     * Downloads and decodes an image on the calling thread, blocking until it finishes. It returns
     * null on IOException, and BitmapFactory also yields null for bytes it cannot decode. The
     * finally block releases the connection on both paths.
     */
    private fun downloadBitmap(imgUrl: String): Bitmap? {
        return try {
            val url = URL(imgUrl)
            val connection = FirebasePerfUrlConnection.instrument(url.openConnection()) as HttpURLConnection
            try {
                connection.doInput = true
                connection.connect()
                connection.inputStream.use { BitmapFactory.decodeStream(it) }
            } finally {
                connection.disconnect()
            }
        } catch (e: IOException) {
            Logger.error("error=" + e.message, tag)
            null
        }
    }

    /**
     * Posts only when the supplier list is non-empty. It first stores that list in aplPushInfo and
     * marks it as a receipt push, so the intent built next carries both.
     */
    private fun showReceiptNotification(
        context: Context,
        remoteMessage: RemoteMessage,
        aplPushInfo: AplPushInfo,
        receiptIdList: List<String>?,
        title: String?,
        value: String?,
        notificationStyle: NotificationCompat.Style?
    ) {
        if (receiptIdList?.isNotEmpty() == true) {
            aplPushInfo.receiptIdList = receiptIdList
            aplPushInfo.isReceiptPush = true

            val intent = PushIntents.buildMainIntent(context, title, aplPushInfo)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.putExtra("is_push", true)
            intent.putExtra("remoteMessage", remoteMessage)

            // The request code is the current time cut to Int, so each notification gets its own
            // PendingIntent rather than reusing an earlier match. ONE_SHOT lets it fire once, and
            // IMMUTABLE stops senders from filling in the intent.
            val pendingIntent = PendingIntent.getActivity(
                context,
                System.currentTimeMillis().toInt(),
                intent,
                PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
            )

            // Receipt notifications never get a large icon, even for picture-style messages.
            showNotification(context, title, value, pendingIntent!!, notificationStyle, null)
        }
    }

    /**
     * Wraps the intent from PushIntents.buildPushIntent, after adding the original message and the
     * is_push marker, in the same one-shot, immutable, time-keyed PendingIntent that receipt
     * notifications use.
     */
    private fun createContentIntent(
        context: Context,
        remoteMessage: RemoteMessage,
        url: String?,
        type: String?,
        title: String?,
        aplPushInfo: AplPushInfo?
    ): PendingIntent {
        var intent: Intent? = PushIntents.buildPushIntent(url, type, title, context, false, aplPushInfo)
        intent?.apply {
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            putExtra("remoteMessage", remoteMessage)
            putExtra("is_push", true)
        }

        return PendingIntent.getActivity(
            context,
            System.currentTimeMillis().toInt(),
            intent,
            PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    private fun showNotification(
        context: Context,
        title: String?,
        message: String?,
        pendingIntent: PendingIntent,
        style: NotificationCompat.Style?,
        largeIcon: IconCompat?
    ) {
        // Returns without posting if the notification service is unavailable.
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager? ?: return
        // The channel is registered before every post, so its id exists even on first run.
        ChannelManager().createChannel(notificationManager, context)

        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificationBuilder = NotificationCompat.Builder(context, ChannelManager.CHANNEL_ID).apply {
            setSmallIcon(Drawables.notificationIcon)
            // Converts the IconCompat to a Bitmap through the platform Icon and its Drawable. A
            // null at any step clears the large icon.
            setLargeIcon(largeIcon?.toIcon(context)?.loadDrawable(context)?.toBitmap())
            setContentTitle(title)
            setContentText(message)
            setAutoCancel(true)
            setSound(defaultSoundUri)
            style?.let { setStyle(it) }
            setContentIntent(pendingIntent)
            // 1 is PRIORITY_HIGH, which only matters on versions without channels. Newer versions
            // use the channel's high importance instead.
            setPriority(1)
        }

        // The time-based id means posts in different milliseconds never replace one another.
        notificationManager.notify(System.currentTimeMillis().toInt(), notificationBuilder.build())
    }

    /**
     * Always posts the notification. When the app is in the foreground it also forwards the
     * message to the channel with false as the first argument.
     */
    private fun handleForegroundPush(
        context: Context,
        isAppForeground: Boolean,
        remoteMessage: RemoteMessage,
        pushMessage: PushMessage,
        notificationStyle: NotificationCompat.Style?,
        largeIcon: IconCompat?
    ) {
        val pendingIntent = createContentIntent(
            context,
            remoteMessage,
            pushMessage.url,
            pushMessage.type,
            pushMessage.title,
            pushMessage.aplPushInfo
        )

        showNotification(context, pushMessage.title, pushMessage.value, pendingIntent, notificationStyle, largeIcon)

        if (isAppForeground) {
            Logger.info("DPointFcmListenerService.onMessageReceived: Display Push Dialog.", tag)
            // Skipped when channel is null, leaving only the system notification.
            DpointAppInitializer.channel?.handleAplPush(false, remoteMessage)
        }

        Logger.info("DPointFcmListenerService.onMessageReceived:", tag)
    }


    private fun handleReceiptPush(
        context: Context,
        isAppForeground: Boolean,
        remoteMessage: RemoteMessage,
        pushMessage: PushMessage,
        notificationStyle: NotificationCompat.Style?
    ) {
        val flutterSharedPreferences = context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
        // An absent key counts as false, which drops every receipt push before anything is shown.
        val isReceiptRealtimeAvailability = flutterSharedPreferences.getBoolean("flutter.receipt_realtime_availability", false)

        Logger.info(
            tag = "isReceiptRealtimeAvailability push",
            message = "isReceiptRealtimeAvailability=$isReceiptRealtimeAvailability"
        )

        if (!isReceiptRealtimeAvailability) {
            return
        }

        if (isAppForeground) {
            // In the foreground no system notification is posted. Only type "1" with at least one
            // supplier is forwarded, with true as the first argument.
            if (pushMessage.realProcessType == "1" && !pushMessage.suppliers.isNullOrEmpty()) {
                DpointAppInitializer.channel?.handleAplPush(true, remoteMessage)
            }
        } else if ("1" == pushMessage.realProcessType || "2" == pushMessage.realProcessType) {
            val aplPushInfo = pushMessage.aplPushInfo!!
            showReceiptNotification(
                context,
                remoteMessage,
                aplPushInfo,
                pushMessage.suppliers,
                pushMessage.title,
                pushMessage.value,
                notificationStyle
            )
        }
    }

    /**
     * Called when a message is received.
     *
     * @param context      the context
     * @param remoteMessage the RemoteMessage object
     */
    fun onMessageReceived(context: Context, remoteMessage: RemoteMessage) {
        val data: Map<String, String> = remoteMessage.data
        val messageId: String? = remoteMessage.messageId
        val messageType: String? = remoteMessage.messageType
        val sentTime = remoteMessage.sentTime

        Logger.info(tag = tag,
            message = "DPointFcmListenerService.onMessageReceived:data=$data messageId=$messageId messageType=$messageType sentTime=$sentTime")

        val pushMessage = PushMessage(remoteMessage.data)

        var notificationStyle: NotificationCompat.Style? = null
        // A payload missing any of these three fields is only logged. Nothing is shown or
        // forwarded.
        if (TextUtils.isEmpty(pushMessage.value)
            || TextUtils.isEmpty(pushMessage.type)
            || TextUtils.isEmpty(pushMessage.dateTime)) {
            Logger.info(
                tag = tag,
                message = "DPointFcmListenerService.onMessageReceived NopData:$pushMessage"
            )
        } else {
            // An empty style is treated as absent, so neither branch runs and the default layout
            // is used.
            val style = pushMessage.style?.takeIf { it.isNotEmpty() }
            var largeIcon: IconCompat? = null

            if (style == "1") {
                val textStyle = NotificationCompat.BigTextStyle()
                textStyle.bigText(pushMessage.value).build()
                notificationStyle = textStyle
            } else if (style == "2") {
                try {
                    // bigPicturePath must be a JSON array whose first object has pictureUrl, e.g.
                    // [{"pictureUrl": "<image url>"}]. An empty array, a missing key or any other
                    // thrown exception lands in the catch below, and the notification is posted
                    // without a style.
                    val rootObj = JSONArray(pushMessage.bigPicturePath)
                    val bigPicturePath = rootObj.getJSONObject(0).getString("pictureUrl")
                    // A blank URL or a failed download leaves bitmap null, so no picture style is
                    // set.
                    val bitmap = bigPicturePath ?.takeIf { it.isNotEmpty() }?.let { downloadBitmap(it) }

                     bitmap?.let {
                        val pictureStyle = NotificationCompat.BigPictureStyle()
                        largeIcon = IconCompat.createWithBitmap(it)
                        // Null hides the large icon in the expanded view, so the picture shows
                        // there once, while largeIcon still serves as the collapsed thumbnail.
                        pictureStyle.bigLargeIcon(null)
                        pictureStyle.bigPicture(it).build()
                        notificationStyle = pictureStyle
                    }

                } catch (e: Exception) {
                    Logger.error(
                        tag = tag,
                        message = "DPointFcmListenerService.onMessageReceived: JsonParseException " + e.message
                    )
                }
            }

            Logger.info(
                tag = tag,
                message = "DPointFcmListenerService.onMessageReceived:From: " + remoteMessage.from
            )
            Logger.info(
                tag = tag,
                message = "DPointFcmListenerService.onMessageReceived:Message: $pushMessage"
            )

            val isAppForeground = AppForegroundChecker.isAppForeground(context)

            if (pushMessage.hasAplPushInfo()) {
                handleReceiptPush(context, isAppForeground, remoteMessage, pushMessage, notificationStyle)
            } else {
                handleForegroundPush(context, isAppForeground, remoteMessage, pushMessage, notificationStyle, largeIcon)
            }
        }
    }

}
