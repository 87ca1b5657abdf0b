/*
 * Runs this SDK's background work as JobIntentService jobs: geofence-triggered event uploads, ECA
 * rule and profile refreshes, segment storage, undelivered checks and local-push delivery. The
 * static entry points prepareGeoPush, updateRules, updateEcaRule, updateSegmentRule and
 * undeliveredCheck each build an Intent with an action string and extras and enqueue it under one
 * job ID, and onHandleWork then branches on that action. GEO_PUSH builds an event record and puts
 * it to a Kinesis stream. UPDATE_RULES blocks on CountDownLatches until the async rule and profile
 * fetches report back, then selects and applies rule IDs. All jobs share one static EcaManager,
 * which getEcaManager rebinds to the running service and initialises before each use. localPush
 * schedules delivery through GeopopJobPushService on API 26+, or through an AlarmManager alarm
 * that re-enters this service with LOCAL_PUSH.
 */
package com.zalrotix.geopop.sdk.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Looper;
import android.util.Base64;

import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationManagerCompat;

import com.amazonaws.AmazonServiceException;
import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Regions;
import com.amazonaws.retry.RetryPolicy;
import com.amazonaws.services.kinesis.AmazonKinesisClient;
import com.amazonaws.services.kinesis.model.PutRecordRequest;
import com.amazonaws.services.kinesis.model.PutRecordResult;
import com.zalrotix.api.GeofencingSdk;
import com.zalrotix.geopop.sdk.GeopopApplication;
import com.zalrotix.geopop.sdk.core.EcaFetcher;
import com.zalrotix.geopop.sdk.core.EcaManager;
import com.zalrotix.geopop.sdk.core.Fetcher;
import com.zalrotix.geopop.sdk.core.GeoPushSender;
import com.zalrotix.geopop.sdk.core.GeopopListener;
import com.zalrotix.geopop.sdk.core.RetryNotifier;
import com.zalrotix.geopop.sdk.core.SegmentLoader;
import com.zalrotix.geopop.sdk.util.EventSender;
import com.zalrotix.geopop.sdk.util.FileUtils;
import com.zalrotix.geopop.sdk.util.LogFormatter;
import com.zalrotix.geopop.sdk.util.PreferenceProvider;
import com.zalrotix.geopop.sdk.util.ResourceHelper;
import com.zalrotix.geopop.sdk.util.SdkPreferences;
import com.zalrotix.geopop.sdk.util.UidProvider;
import com.zalrotix.geopop.sdk.callback.NotificationCallback;
import com.zalrotix.geopop.sdk.db.NotificationDao;
import com.zalrotix.geopop.sdk.model.GeopopEventInfo;
import com.zalrotix.geopop.sdk.model.UserNotification;
import com.zalrotix.geopop.sdk.model.geopush.ZalrotixData;
import com.zalrotix.geopop.sdk.model.placekind.PlaceKind;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

import jp.quavalor.popinfo.sdk.Popinfo;
import jp.quavalor.popinfo.sdk.PopinfoUtils;
import jp.quavalor.popinfo.sdk.data.PopinfoEventItem;
import jp.quavalor.profile.Profile;
import jp.quavalor.profile.ProfileCallback;

import org.json.JSONObject;

/**
 * As a GeopopListener, log forwards to the debug-only broadcast logger and sendLocalPush forwards
 * to the static localPush scheduler.
 */
public final class GeopopIntentService extends JobIntentService implements GeopopListener<UserNotification> {

    private static final String TAG = GeopopIntentService.class.getName();
    private static final String INTENT_EXTRA_GEO_EVENT_INFO = "INTENT_EXTRA_GEO_EVENT_INFO";
    private static final String INTENT_EXTRA_USER_NOTIFICATION_ID = "INTENT_EXTRA_USER_NOTIFICATION_ID";
    public static final String INTENT_EXTRA_ECA_RULE_IDS = "INTENT_EXTRA_ECA_RULE_IDS";
    public static final String INTENT_EXTRA_ECA_PLACE_KIND = "INTENT_EXTRA_ECA_PLACE_KIND";
    public static final String INTENT_EXTRA_ECA_ACTION = "INTENT_EXTRA_ECA_ACTION";
    public static final String GEOPOP_NOTIFICATION_TAG = "geopop";
    public static final String POPINFO_NOTIFICATION_TAG = "popinfo";
    /**
     * Static, so one manager and its state outlive single jobs and service instances; reach it
     * through getEcaManager so it is bound to a live context first.
     */
    private static EcaManager ecaManager = new EcaManager();

    /**
     * Rebinds the shared manager to this service and runs init on every call, so a job that calls
     * this several times re-initialises it each time.
     */
    final EcaManager getEcaManager() {
        ecaManager.setContext(this);
        ecaManager.init();
        return ecaManager;
    }

    /**
     * JobIntentServiceをenqueueする
     *
     * @param context Context
     * @param intent  Intent
     */
    private static void enqueueIntent(Context context, Intent intent) {
        // Every action is enqueued under this one job ID (3900 unless "geopop_job_id" is set), so
        // JobIntentService runs them one after another on its single worker thread.
        SdkPreferences prefs = new SdkPreferences(context);
        int geopopJobId = prefs.preferences.getInt("geopop_job_id", 3900);
        enqueueWork(context, GeopopIntentService.class, geopopJobId, intent);
    }

    @Override
    protected final void onHandleWork(Intent intent) {
        // A String switch throws NullPointerException on a null action, so every enqueued intent
        // needs an action; each static helper sets one.
        String action = intent.getAction();
        switch (action) {
            case "com.zalrotix.geopop.sdk.RESERTVATION": {
                getEcaManager().checkUndelivered();
                break;
            }
            case "com.zalrotix.geopop.sdk.GEO_PUSH": {
                // Without a Popinfo ID there is no app identity to attach to the event, so nothing
                // is sent.
                String appId = Popinfo.getPopinfoId(this);
                if (appId == null) {
                    break;
                }

                GeopopEventInfo eventInfo;
                try {
                    // A failed read or cast of the extra is logged and handled as a missing event,
                    // which ends the job quietly.
                    eventInfo = (GeopopEventInfo) intent.getSerializableExtra(GeopopIntentService.INTENT_EXTRA_GEO_EVENT_INFO);
                } catch (Exception e) {
                    logToDebug(getApplicationContext(), LogFormatter.formatError(e.getMessage()));
                    eventInfo = null;
                }
                if (eventInfo == null) {
                    break;
                }
                // Optional action ID; it may be null and is passed to createData unchanged.
                String popInfoActionId = intent.getStringExtra(GeopopIntentService.INTENT_EXTRA_ECA_ACTION);

                final String zalrotixAppId = PreferenceProvider.getAppId(this);
                final GeoPushSender geoPush = new GeoPushSender();
                geoPush.context = this;
                ZalrotixData data;
                try {
                    // Runtime failures while building the record are logged and leave data null,
                    // so no Kinesis call is made.
                    data = EventSender.createData(zalrotixAppId, appId, GeofencingSdk.getInstance().getClientId(), eventInfo, popInfoActionId);
                } catch (IllegalArgumentException | IllegalStateException
                        | ClassCastException | NullPointerException e) {
                    logToDebug(getApplicationContext(), String.format(Locale.US,
                            "%s [Geopop:geopush] create error:%s",
                            LogFormatter.prefix(), e.getMessage()));
                    data = null;
                }
                if (data != null) {
                    // This switch only logs which geofence kind fired; a record whose event type
                    // is neither kind is still sent below.
                    switch (data.eventType) {
                        case Geofence:
                            logToDebug(getApplicationContext(), String.format(Locale.US,
                                    "%s [Geopop:geopush enabled] %s GeoPointId = %d LocationCode = %s",
                                    LogFormatter.prefix(), data.geofence.trigger.name(), data.geofence.id, data.geofence.locationCode));
                            break;
                        case PersonalGeofence:
                            logToDebug(getApplicationContext(), String.format(Locale.US,
                                    "%s [Geopop:geopush enabled] %s DivisionId = %d LocationCode = %s",
                                    LogFormatter.prefix(), data.personalGeofence.trigger.name(), data.personalGeofence.id, data.personalGeofence.locationCode));
                            break;
                        default:
                            logToDebug(getApplicationContext(), String.format(Locale.US,
                                    "%s [Geopop:geopush enabled] error EventType = None",
                                    LogFormatter.prefix()));
                            break;
                    }

                    // onRetry is invoked through the RetryHandler for each retry the AWS client
                    // makes; onError is called from the catch below once the put has failed for
                    // good.
                    RetryNotifier.Listener retryListener = new RetryNotifier.Listener() {

                        @Override
                        public void onRetry() {
                            Context applicationContext = getApplicationContext();
                            logToDebug(applicationContext, String.format(Locale.US,
                                    "%s [Geopop:geopush enabled] put retry",
                                    LogFormatter.prefix()));
                            debugHook(applicationContext);
                        }

                        @Override
                        public void onError(Exception e) {
                            logToDebug(getApplicationContext(), LogFormatter.formatError(e.getMessage()));
                        }
                    };
                    // Kinesisへ送信
                    try {
                        // Defaults are 3 retries and 15000 ms each for connect and socket
                        // timeouts, read from SdkPreferences so they can be tuned without a code
                        // change.
                        int maxErrorRetry = new SdkPreferences(geoPush.context).preferences.getInt("max_error_retry", 3);
                        int connectionTimeout = new SdkPreferences(geoPush.context).preferences.getInt("connection_time_out", 15000);
                        int socketTimeout = new SdkPreferences(geoPush.context).preferences.getInt("socket_time_out", 15000);
                        ClientConfiguration configuration = new ClientConfiguration();
                        configuration.setMaxErrorRetry(maxErrorRetry);
                        configuration.setConnectionTimeout(connectionTimeout);
                        configuration.setSocketTimeout(socketTimeout);
                        // The retry condition is GeoPushSender.RetryHandler built around
                        // retryListener; the final true makes the client honour maxErrorRetry from
                        // the ClientConfiguration, so the preference value wins over the 3 given
                        // here.
                        configuration.setRetryPolicy(new RetryPolicy(new GeoPushSender.RetryHandler(retryListener), null, 3, true));
                        // Credentials come from an Amazon Cognito identity pool in ap-northeast-1;
                        // the endpoint set just after comes from preferences, not from the region.
                        AmazonKinesisClient client = new AmazonKinesisClient(new CognitoCachingCredentialsProvider(geoPush.context,
                                "ap-northeast-1:YOUR_IDENTITY_POOL_ID",
                                Regions.fromName("ap-northeast-1")), configuration);
                        client.setEndpoint(SdkPreferences.getKinesisEndpoint(geoPush.context));
                        PutRecordRequest request = new PutRecordRequest();
                        request.setStreamName("YOUR_STREAM_NAME");
                        // The key is the current epoch millis joined with the record's suffix,
                        // e.g. 1234567890123 and "_a" give "1234567890123_a", which spreads
                        // records over shards.
                        request.setPartitionKey(System.currentTimeMillis() + data.partitionSuffix);
                        // The record is serialized to a String and sent as its bytes in the
                        // platform default charset, which is UTF-8 on Android.
                        request.setData(ByteBuffer.wrap(EventSender.serialize(data).getBytes()));
                        PutRecordResult result = client.putRecord(request);
                        // A reply without a shard ID or sequence number is turned into an
                        // exception, so it is reported like any other failed put.
                        if (result.getShardId() == null || result.getSequenceNumber() == null) {
                            throw new AmazonServiceException("ShardId = " + result.getShardId()
                                    + ", SequenceNumber = " + result.getSequenceNumber());
                        }
                    } catch (Exception e) {
                        // Every failure ends here and is only logged; the job is not re-enqueued,
                        // so the event is dropped.
                        retryListener.onError(e);
                    }
                }
                break;
            }
            case "com.zalrotix.geopop.sdk.UPDATE_ECA": {
                // No latch is passed because nothing waits on this sync; ruleIds is null when the
                // one-argument updateEcaRule enqueued the intent.
                syncEcaRules(null, intent.getIntegerArrayListExtra(INTENT_EXTRA_ECA_RULE_IDS));
                break;
            }
            case "com.zalrotix.geopop.sdk.UPDATE_RULES": {
                String appId = Popinfo.getPopinfoId(this);
                if (appId == null) {
                    break;
                }

                // ECAルール更新
                boolean needEcaUpdate = !FileUtils.exists(this, "eca.json");
                // ECAルール更新間隔
                if (!needEcaUpdate) {
                    SharedPreferences prefs = new SdkPreferences(this).preferences;
                    long lastUpdate = prefs.getLong("eca_last_update_time", 0);
                    // The interval is in seconds, so 3600 becomes 3,600,000 ms; a stored time of 0
                    // (never fetched, or reset by a failed fetch) always triggers a fetch.
                    needEcaUpdate = System.currentTimeMillis() - lastUpdate >= SdkPreferences.getEcaUpdateInterval(this) * 1000L;
                }
                if (needEcaUpdate) {
                    // The latch holds the job open until a fetch callback runs; syncEcaRules
                    // counts it down on every path, including the early return with no Popinfo ID.
                    // An interrupt is ignored and the job carries on.
                    CountDownLatch latch = new CountDownLatch(1);
                    syncEcaRules(latch, null);
                    try {
                        latch.await();
                    } catch (InterruptedException ignored) {
                    }
                }

                // Profile更新
                if (SdkPreferences.isProfileEnabled(this)) {
                    try {
                        // Gives the worker thread a Looper if it has none before Profile.start
                        // runs; a RuntimeException from prepare is ignored.
                        if (Looper.myLooper() == null) {
                            Looper.prepare();
                        }
                    } catch (RuntimeException ignored) {
                    }
                    Profile.start(this);
                    SharedPreferences prefs = new SdkPreferences(this).preferences;
                    long lastUpdate = prefs.getLong("profile_last_update_time", 0);
                    // Same seconds-to-milliseconds interval check as for ECA rules, keyed on the
                    // profile timestamp.
                    boolean needProfileUpdate = System.currentTimeMillis() - lastUpdate >= SdkPreferences.getProfileUpdateInterval(this) * 1000L;
                    if (needProfileUpdate) {
                        final CountDownLatch latch = new CountDownLatch(1);
                        if (Popinfo.getPopinfoId(this) == null) {
                            // Counting down at once keeps the await below from blocking when no ID
                            // exists.
                            latch.countDown();
                        } else {
                            final Context popinfoApplicationContext = this;
                            Profile.getProfile(Popinfo.getPopinfoId(this), new ProfileCallback() {

                                @Override
                                public void onSuccess(int statusCode, JSONObject responseBody) {
                                    // The timestamp is set on success and on failure alike, so a
                                    // failing profile server is asked again only after a full
                                    // interval.
                                    SdkPreferences.setProfileLastUpdate(popinfoApplicationContext, System.currentTimeMillis());

                                    logToDebug(GeopopIntentService.this, LogFormatter.formatProfile(Popinfo.getPopinfoId(getApplicationContext()), statusCode, responseBody == null ? "null" : String.valueOf(responseBody.toString())));
                                    if (responseBody != null) {
                                        String response = responseBody.toString();
                                        SharedPreferences prefs = new SdkPreferences(popinfoApplicationContext).preferences;
                                        // The raw response JSON is stored under "profile" before
                                        // storeProfile is called.
                                        prefs.edit().putString("profile", response).apply();
                                        getEcaManager().storeProfile();
                                    }
                                    if (latch != null) {
                                        latch.countDown();
                                    }
                                }

                                @Override
                                public void onFailure(Throwable throwable) {
                                    SdkPreferences.setProfileLastUpdate(popinfoApplicationContext, System.currentTimeMillis());

                                    logToDebug(getApplicationContext(), LogFormatter.formatProfile(Popinfo.getPopinfoId(getApplicationContext()), -1, ""));
                                    if (latch != null) {
                                        latch.countDown();
                                    }
                                }
                            });
                        }
                        try {
                            // Blocks until onSuccess or onFailure counts down, so rule selection
                            // below runs with the profile already stored.
                            latch.await();
                        } catch (InterruptedException ignored) {
                        }
                    }
                }

                // Rule selection runs after both refreshes so it sees the newest rules and
                // profile; the place kind and action ID may be absent from the intent.
                PlaceKind placeKind = (PlaceKind) intent.getSerializableExtra(INTENT_EXTRA_ECA_PLACE_KIND);
                String popinfoActionId = intent.getStringExtra(INTENT_EXTRA_ECA_ACTION);
                ArrayList<Integer> ruleIds = getEcaManager().selectRuleIds(placeKind, popinfoActionId);
                if (ruleIds != null && !ruleIds.isEmpty()) {
                    // ECAルール設定
                    if (!SdkPreferences.isEcaJobEnabled(this)) {
                        getEcaManager().applyRuleIds(ruleIds);
                    } else {
                        updateEcaRule(this, ruleIds);
                    }
                }
                break;
            }
            case "com.zalrotix.geopop.sdk.LOCAL_PUSH": {
                // Falls back to 0 when the extra is missing.
                long notificationId = intent.getLongExtra(GeopopIntentService.INTENT_EXTRA_USER_NOTIFICATION_ID, 0);
                // The notification is read from storage by ID at delivery time, so the scheduled
                // intent carries only the ID.
                UserNotification notification = NotificationDao.findById(this, notificationId);
                sentNotification(this, notification);
                break;
            }
            case "com.zalrotix.geopop.sdk.UPDATE_SEGMENT": {
                if (Popinfo.getPopinfoId(this) == null) {
                    // Returning here ends the job the same way a break would.
                    return;
                }
                SegmentLoader segmentLoader = new SegmentLoader();
                // The loader's context field is assigned inside the argument expression, and that
                // context also backs the preferences below.
                ArrayList<HashMap<String, String>> segments = PopinfoUtils.getSegments(segmentLoader.context = getApplicationContext());
                SdkPreferences prefs = new SdkPreferences(segmentLoader.context);
                // セグメントをシリアライズしてBase64で保存
                String segment = "";
                // The list is written with Java object serialization and Base64 DEFAULT encoding
                // (which adds line breaks); if this fails the empty string is stored and replaces
                // any earlier segment.
                try {
                    ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
                    ObjectOutputStream objectStream = new ObjectOutputStream(byteStream);
                    objectStream.writeObject(segments);
                    segment = Base64.encodeToString(byteStream.toByteArray(), Base64.DEFAULT);
                    objectStream.close();
                } catch (Exception ignored) {
                }
                SharedPreferences.Editor editor = prefs.preferences.edit();
                editor.putString("segment", segment);
                editor.apply();
                // Sent only after the segment string has been queued for saving in preferences.
                getEcaManager().sendSegments();
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public final void log(String message) {
        logToDebug(this, message);
    }

    @Override
    public final void sendLocalPush(UserNotification userNotification) {
        GeopopIntentService.localPush(this, userNotification);
    }

    /**
     * Fetches ECA rules asynchronously and applies ruleIds on success or not-modified. When a
     * latch is given it is counted down once on every path. The ECA timestamp is set to now on
     * success or not-modified and reset to 0 on error, which forces a fetch on the next
     * UPDATE_RULES.
     */
    private void syncEcaRules(final CountDownLatch latch, final ArrayList<Integer> ruleIds) {
        final String appId = Popinfo.getPopinfoId(this);
        if (appId == null) {
            if (latch != null) {
                latch.countDown();
            }
            return;
        }
        SdkPreferences prefs = new SdkPreferences(this);
        // The stored time is only logged here.
        long lastUpdate = prefs.getEcaLastUpdate();
        logToDebug(this, LogFormatter.formatLastUpdate(lastUpdate));
        EcaFetcher ecaFetcher = new EcaFetcher();
        ecaFetcher.setContext(this);
        ecaFetcher.fetch(new Fetcher.Callback() {

            @Override
            public void onSuccess() {
                // 最終更新日時を更新
                SdkPreferences prefs = new SdkPreferences(GeopopIntentService.this);
                // The timestamp is written before storeRules, so the log line below reports the
                // time just set.
                prefs.setEcaLastUpdate(System.currentTimeMillis());
                // ECAルールの保存
                getEcaManager().storeRules();
                logToDebug(getApplicationContext(), String.format(Locale.US, "%s [Geopop] eca update success. Last-Modified:%s", LogFormatter.prefix(), LogFormatter.formatLastModified(new SdkPreferences(GeopopIntentService.this).getEcaLastUpdate())));
                if (latch != null) {
                    // The latch is released before the rules are applied, so a waiting
                    // UPDATE_RULES job can go on while applyRuleIds runs on the callback's thread.
                    latch.countDown();
                }
                // ECAルール設定
                getEcaManager().applyRuleIds(ruleIds);
            }

            @Override
            public void onNotModified() {
                SdkPreferences prefs = new SdkPreferences(GeopopIntentService.this);
                prefs.setEcaLastUpdate(System.currentTimeMillis());
                logToDebug(getApplicationContext(), String.format(Locale.US, "%s [Geopop] eca update not modified", LogFormatter.prefix()));
                if (latch != null) {
                    latch.countDown();
                }
                getEcaManager().applyRuleIds(ruleIds);
            }

            @Override
            public void onError(Exception e) {
                SdkPreferences prefs = new SdkPreferences(GeopopIntentService.this);
                // Zero makes the next interval check see an expired time and fetch again.
                prefs.setEcaLastUpdate(0);
                logToDebug(getApplicationContext(), String.format(Locale.US, "%s [Geopop] eca update error", LogFormatter.prefix()) + e.getMessage());
                if (latch != null) {
                    latch.countDown();
                }
                // The error is tracked to Popinfo only when explicit rule IDs were requested; in
                // every error case the rules are not applied.
                if (ruleIds != null) {
                    Context context = getApplicationContext();
                    if (context != null) {
                        ArrayList<PopinfoEventItem> itemList = new ArrayList<>();
                        itemList.add(new PopinfoEventItem("zalrotixUid", UidProvider.getUid()));
                        Popinfo.trackEvent(context, "geopop.eca.sync.error", itemList);
                    }
                    logToDebug(getApplicationContext(), String.format(Locale.US, "%s [Geopop] eca sync error", LogFormatter.prefix()) + e.getMessage());
                }
            }
        });
    }

    private static void debugHook(Context context) {
        if (context.getApplicationContext() instanceof GeopopApplication && ((GeopopApplication) context.getApplicationContext()).isDebug()) {
            // debug-only hook; does nothing
        }
    }

    /**
     * Messages are delivered only when the Application is a GeopopApplication in debug mode and a
     * log receiver class is configured; otherwise they are dropped.
     */
    static void logToDebug(Context context, String message) {
        if (context.getApplicationContext() instanceof GeopopApplication && ((GeopopApplication) context.getApplicationContext()).isDebug()) {
            // The receiver class comes from app resources, and the message reaches it as the
            // "EXTRA_LOG" extra of an explicit broadcast.
            Class receiverClass = ResourceHelper.getLogReceiverClass(context);
            if (receiverClass != null) {
                Intent intent = new Intent(context, receiverClass);
                intent.putExtra("EXTRA_LOG", message);
                context.sendBroadcast(intent);
            }
        }
    }

    /**
     * Enqueues a rule sync with no rule IDs, so a successful fetch applies a null list.
     */
    public static void updateEcaRule(Context context) {
        if (context == null) {
            return;
        }
        final Intent intent = new Intent(context, GeopopIntentService.class);
        intent.setAction("com.zalrotix.geopop.sdk.UPDATE_ECA");
        enqueueIntent(context, intent);
    }

    /**
     * Enqueues a rule sync that applies the given IDs after the fetch, and tracks a Popinfo error
     * event if the fetch fails.
     */
    public static void updateEcaRule(Context context, ArrayList<Integer> ruleIds) {
        if (context == null) {
            return;
        }
        final Intent intent = new Intent(context, GeopopIntentService.class);
        intent.setAction("com.zalrotix.geopop.sdk.UPDATE_ECA");
        intent.putIntegerArrayListExtra(INTENT_EXTRA_ECA_RULE_IDS, ruleIds);
        enqueueIntent(context, intent);
    }

    /**
     * Schedules a stored notification for its send time. The "geopop.eca.action" statistic is
     * tracked here at scheduling time, before the notification is shown.
     */
    public static void localPush(Context context, UserNotification notification) {
        if (context == null) {
            return;
        }
        long ruleId = notification.getRuleId();
        long actionId = notification.getActionId();
        sendStatLocalpush(context, ruleId, actionId);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            GeopopJobPushService.localPush(context, notification);
        } else {
            final Intent intent = new Intent(context, GeopopIntentService.class);
            intent.setAction("com.zalrotix.geopop.sdk.LOCAL_PUSH");
            intent.putExtra(INTENT_EXTRA_USER_NOTIFICATION_ID, notification.getId());
            // The request code is the notification ID cast to int, so IDs that differ by a
            // multiple of 2^32 share an alarm; FLAG_CANCEL_CURRENT and the cancel call make a
            // reschedule replace the earlier alarm for the same ID.
            PendingIntent pending = PendingIntent.getService(context, (int) notification.getId(), intent, PendingIntent.FLAG_CANCEL_CURRENT);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pending);
            // API 23+ uses an exact alarm that also fires in Doze; API 19–22 use setExact, since
            // plain set may be delayed there; older versions use set, which is exact on them.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, notification.getSendTime(), pending);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, notification.getSendTime(), pending);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, notification.getSendTime(), pending);
            }
        }
        logToDebug(context, String.format(Locale.US, "%s [Geopop] eca localpush intent: pushDate = %s", LogFormatter.prefix(), LogFormatter.formatPushDate(notification.getSendTime())));
    }

    /**
     * Reports rule ID, action ID and UID under the "geopop.eca.action" Popinfo event.
     */
    private static void sendStatLocalpush(final Context context, long ruleId, long actionId) {
        if (context != null) {
            ArrayList<PopinfoEventItem> itemList = new ArrayList<>();
            itemList.add(new PopinfoEventItem("ruleId", String.valueOf(ruleId)));
            itemList.add(new PopinfoEventItem("actionId", String.valueOf(actionId)));
            itemList.add(new PopinfoEventItem("zalrotixUid", UidProvider.getUid()));
            Popinfo.trackEvent(context, "geopop.eca.action", itemList);
        }
    }

    public static void prepareGeoPush(Context context, GeopopEventInfo event, String popInfoActionId) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, GeopopIntentService.class);
        intent.setAction("com.zalrotix.geopop.sdk.GEO_PUSH");
        intent.putExtra(INTENT_EXTRA_GEO_EVENT_INFO, event);
        intent.putExtra(INTENT_EXTRA_ECA_ACTION, popInfoActionId);
        enqueueIntent(context, intent);
    }

    public static void updateRules(Context context, PlaceKind placeKind, String popinfoActionId) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, GeopopIntentService.class);
        intent.setAction("com.zalrotix.geopop.sdk.UPDATE_RULES");
        intent.putExtra(INTENT_EXTRA_ECA_PLACE_KIND, placeKind);
        intent.putExtra(INTENT_EXTRA_ECA_ACTION, popinfoActionId);
        enqueueIntent(context, intent);
    }

    public static void updateSegmentRule(Context context) {
        if (context == null) {
            return;
        }
        final Intent intent = new Intent(context, GeopopIntentService.class);
        intent.setAction("com.zalrotix.geopop.sdk.UPDATE_SEGMENT");
        enqueueIntent(context, intent);
    }

    public static void undeliveredCheck(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, GeopopIntentService.class);
        intent.setAction("com.zalrotix.geopop.sdk.RESERTVATION");
        enqueueIntent(context, intent);
    }

    /**
     * Builds the notification through the app's NotificationCallback class, created by reflection
     * with its no-argument constructor. With multiple notifications disabled every notice uses tag
     * "popinfo" and ID 0, so each one replaces the last. With them enabled each uses tag "geopop"
     * and its own ID.
     */
    public static void sentNotification(Context context, UserNotification notification) {
        try {
            Class<?> notificationCallbackClass = ResourceHelper.getNotificationCallbackClass(context);
            NotificationCallback notificationCallback = (NotificationCallback) notificationCallbackClass.newInstance();

            if (notificationCallback != null) {
                Notification notice = notificationCallback.send(context, notification);
                if (notice != null) {
                    NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
                    if (!ResourceHelper.isEnabled(context, "popinfo_notification_multiple_enabled")) {
                        notificationManager.notify(GeopopIntentService.POPINFO_NOTIFICATION_TAG, 0, notice);
                    } else {
                        notificationManager.notify(GeopopIntentService.GEOPOP_NOTIFICATION_TAG, (int) notification.getId(), notice);
                    }
                }
                // The "geopop.receive" event is tracked even when the callback returned no
                // Notification.
                long ruleId = notification.getRuleId();
                long notificationId = notification.getNotificationId();
                if (context != null) {
                    ArrayList<PopinfoEventItem> itemList = new ArrayList<>();
                    itemList.add(new PopinfoEventItem("ruleId", String.valueOf(ruleId)));
                    itemList.add(new PopinfoEventItem("nId", String.valueOf(notificationId)));
                    itemList.add(new PopinfoEventItem("zalrotixUid", UidProvider.getUid()));
                    Popinfo.trackEvent(context, "geopop.receive", itemList);
                }
            }
        } catch (NullPointerException | InstantiationException | IllegalAccessException ignored) {
        }
    }
}
