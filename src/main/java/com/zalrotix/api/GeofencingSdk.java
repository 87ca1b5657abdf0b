/*
 * Holds the process-wide SDK singleton. initialize creates it once under the class lock; the
 * constructor migrates and cleans stored preferences and databases; initialize then loads plugins
 * through ServiceLoader and settles a Task once a common ID is available or the wait gives up.
 * getInstance throws until initialize has run, and later initialize calls reuse the instance but
 * replace its settings. The remaining public methods read or write small values in separate
 * preference files keyed by the constants below, and sendLog uploads stored logs using the
 * instance's single-thread executor.
 */
package com.zalrotix.api;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.zalrotix.api.internal.appkey.AppKeyProvider;
import com.zalrotix.api.internal.bootstrap.SdkInitializer;
import com.zalrotix.api.internal.device.DeviceIdManager;
import com.zalrotix.api.internal.environment.PlatformInfoProvider;
import com.zalrotix.api.internal.lifecycle.DefaultApplicationLifecycle;
import com.zalrotix.api.internal.lifecycle.ForegroundLifecycle;
import com.zalrotix.api.internal.logstore.LogManager;
import com.zalrotix.api.internal.log.BackgroundLogEntry;
import com.zalrotix.api.internal.platform.PlatformInfo;
import com.zalrotix.api.internal.plugin.BackgroundFetchPlugin;
import com.zalrotix.api.internal.plugin.BlePlugin;
import com.zalrotix.api.internal.plugin.SdkPlugin;
import com.zalrotix.api.internal.plugin.WifiPlugin;
import com.zalrotix.api.internal.task.TaskCompleter;
import com.zalrotix.api.internal.log.LogPublisher;
import com.zalrotix.api.internal.util.PreferenceStore;
import com.zalrotix.api.internal.util.SdkLifecycleCallbacks;
import com.zalrotix.api.internal.util.SdkLogger;
import com.zalrotix.api.task.OnFailureListener;
import com.zalrotix.api.task.OnSuccessListener;
import com.zalrotix.api.task.Task;
import com.zalrotix.core.sharedata.AdvertisingIdProvider;

import java.util.Locale;
import java.util.ServiceLoader;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Class that has all the global functions in SDK.
 */
public final class GeofencingSdk {

    /**
     * Shared preference file holding the client ID, common ID, database version and clean marker.
     * It also held the values that the constructor moves out to the dedicated files below.
     */
    private static final String COMMON_PREFERENCES_NAME = "com.zalrotix.preferences";

    /**
     * Dedicated files for the two external log values, the DPC ID and the advertising ID; the
     * setters write to these files, not to the common file.
     */
    private static final String LOG_VALUE_PREFERENCES_NAME = "com.zalrotix.log.value.preferences";
    private static final String EX_ID_PREFERENCES_NAME = "com.zalrotix.ex.id.preferences";
    private static final String AD_ID_PREFERENCES_NAME = "com.zalrotix.ad.id.preferences";

    private static final String KEY_CLIENT_ID = "client_id";
    private static final String KEY_DPC_ID = "key_dpc_id";
    private static final String KEY_ADVERTISING_ID = "key_advertising_id";
    private static final String KEY_EX_VALUE1 = "ex_value1";
    private static final String KEY_EX_VALUE2 = "ex_value2";
    private static final String KEY_COMMON_ID = "common_id";
    private static final String KEY_PUSH_TOKEN = "push_token";

    private static final String KEY_REGISTER_TOKEN = "register_token";
    private static final String KEY_REGISTER = "register";

    private static final String KEY_EXCLUSION = "exclusion";

    private static final String AUTH_PREFERENCES_NAME = "com.aplfence.id.pref";

    private static final String KEY_REGISTERING_TOKEN = "registering_token";

    /**
     * Compared against the stored "db_version" string; raising it makes the constructor delete the
     * old mesh databases again on the next start.
     */
    private static final int DB_VERSION = 1;

    /**
     * Singleton guarded by the class lock in getInstance, initialize and getApplicationLifecycle;
     * null until the first initialize.
     */
    private static GeofencingSdk instance;
    /**
     * Set only by the Application overload of initialize; when it is present,
     * getApplicationLifecycle returns the foreground lifecycle.
     */
    private static SdkLifecycleCallbacks lifecycleCallbacks;

    /**
     * Replaced on every initialize call, so getApiKey reflects the most recent settings.
     */
    private GeofencingSdkSettings settings;
    /**
     * Cached copy of the stored client ID; getClientId refreshes it from storage whenever a stored
     * value exists.
     */
    private String clientId;
    /**
     * Single-thread executor created per instance and handed to each LogSender in sendLog.
     */
    private ExecutorService executor;
    private final PreferenceStore authPreferences;

    private final PreferenceStore cachePreferences;

    private Context context;

    static {
        // Runs once, when the class is first loaded, before any instance exists.
        SdkInitializer.register(new SdkInitCallback());
    }

    /**
     * Runs once, from the first initialize. Each migration below moves a value only when the old
     * file still returns it, and then writes null over it in the old file.
     */
    private GeofencingSdk(Context appContext) {
        this.context = appContext;
        PreferenceStore commonPref = new PreferenceStore(context, COMMON_PREFERENCES_NAME);
        clientId = commonPref.getString(KEY_CLIENT_ID);
        // A missing client ID gets a new random UUID in upper case, stored so that later starts
        // reuse it.
        if (clientId == null) {
            // クライアントIDを生成
            clientId = UUID.randomUUID().toString().toUpperCase(Locale.ENGLISH);
            PreferenceStore.Editor editor = commonPref.edit();
            editor.putString(KEY_CLIENT_ID, clientId).apply();
        }
        // One editor collects the nulls written to the common file, so they are applied together
        // and only if at least one value was moved.
        PreferenceStore.Editor editor = commonPref.edit();
        boolean shouldCommit = false;
        // ログ用のテキスト情報を保持する
        String value1 = commonPref.getString(KEY_EX_VALUE1);
        String value2 = commonPref.getString(KEY_EX_VALUE2);
        // If either value is present, both are moved, so a missing partner is written to the new
        // file as null.
        if (value1 != null || value2 != null) {
            // ログ用の値を専用ファイルに移す
            PreferenceStore p = new PreferenceStore(context, LOG_VALUE_PREFERENCES_NAME);
            p.edit().putString(KEY_EX_VALUE1, value1).putString(KEY_EX_VALUE2, value2).apply();

            editor.putString(KEY_EX_VALUE1, null).putString(KEY_EX_VALUE2, null);
            shouldCommit = true;
        }
        String dpcId = commonPref.getString(KEY_DPC_ID);
        if (dpcId != null) {
            // ファイルに移す
            new PreferenceStore(context, EX_ID_PREFERENCES_NAME)
                    .edit()
                    .putString(KEY_DPC_ID, dpcId)
                    .apply();
            editor.putString(KEY_DPC_ID, null);
            shouldCommit = true;
        }
        String advId = commonPref.getString(KEY_ADVERTISING_ID);
        if (advId != null) {
            // ファイルに移す
            new PreferenceStore(context, AD_ID_PREFERENCES_NAME)
                    .edit()
                    .putString(KEY_ADVERTISING_ID, advId)
                    .apply();
            editor.putString(KEY_ADVERTISING_ID, null);
            shouldCommit = true;
        }
        if (shouldCommit) {
            editor.apply();
        }
        // 継続検知のユーザーIDを専用ファイルに移す
        PreferenceStore containerPref =
                new PreferenceStore(context, "com.zalrotix.continuousdetection.preferences");
        // The continuous-detection user IDs move between two other preference files in the same
        // way, with their own editors.
        String userIds = containerPref.getString("ex_user_ids");
        if (userIds != null) {
            PreferenceStore p = new PreferenceStore(context, "com.zalrotix.continuousdetection.uid.preferences");
            p.edit()
                    .putString("ex_user_ids", userIds)
                    .apply();
            containerPref.edit()
                    .putString("ex_user_ids", null)
                    .apply();
        }

        // A missing or unparsable stored version counts as 0. With DB_VERSION 1, the old databases
        // are deleted and "1" is stored; on later starts 1 < 1 is false, so nothing is deleted.
        int currentVersion = 0;
        String version = commonPref.getString("db_version");
        if (version != null) {
            try {
                currentVersion = Integer.parseInt(version);
            } catch (Exception ignore) {
            }
        }
        if (currentVersion < DB_VERSION) {
            // 旧メッシュDBを削除
            context.deleteDatabase("com.appfence.db.mesh.ble.db");
            context.deleteDatabase("com.appfence.db.mesh.ble.db-journal");
            context.deleteDatabase("com.appfence.db.mesh.gps.db");
            context.deleteDatabase("com.appfence.db.mesh.gps.db-journal");
            context.deleteDatabase("com.appfence.db.mesh.ble.db.push.db");
            context.deleteDatabase("com.appfence.db.mesh.ble.db.push.db-journal");
            context.deleteDatabase("com.appfence.db.mesh.gps.db.push.db");
            context.deleteDatabase("com.appfence.db.mesh.gps.db.push.db-journal");
            commonPref.edit().putString("db_version", String.valueOf(DB_VERSION)).apply();
        }

        // A missing clean marker makes this step clear the local logs and delete two preference
        // files, then write the SDK version as the marker through commonPref. Later starts that
        // find the marker skip the step.
        String clean = commonPref.getString("clean");
        if (clean == null) {
            LogManager.getInstance(context).clear();
            // プリファレンスを削除
            deletePreferences(COMMON_PREFERENCES_NAME);
            deletePreferences("com.zalrotix.api.personal.config");
            commonPref.edit().putString("clean", getVersion()).apply();
        }

        // The two final preference stores are set last and are handed out by the package-private
        // getters.
        executor = Executors.newSingleThreadExecutor();
        authPreferences = new PreferenceStore(appContext, "com.appfence.auth.preferences");
        cachePreferences = new PreferenceStore(appContext, "com.appfence.cache.preferences");
    }

    /**
     * 指定した名前のプリファレンスファイルを削除します
     *
     * @param s プリファレンスの名前
     */
    private void deletePreferences(String s) {
        // Context.deleteSharedPreferences removes the named preference file along with its
        // contents.
        context.deleteSharedPreferences(s);
    }

    // nullと空文字を同一とみなして比較する
    private boolean isSameValue(String value, String preValue) {
        String val = null;
        String preVal = null;
        // For example, null and "" both become "" and compare equal, while "a" and null do not;
        // setExternalLogData uses this to skip redundant writes.
        if (TextUtils.isEmpty(value)) {
            val = "";
        } else {
            val = value;
        }
        if (TextUtils.isEmpty(preValue)) {
            preVal = "";
        } else {
            preVal = preValue;
        }
        return val.equals(preVal);
    }

    // 50文字を超えるか判定する
    private boolean isOverMaxLength(String value) {
        final int valueLength = 50;
        // Null and empty count as within the limit: a 50-character value passes and a 51-character
        // one fails.
        if (!TextUtils.isEmpty(value) && value.length() > valueLength) {
            return true;
        }
        return false;
    }

    /**
     * Returns the instance. This method may throw a {@link IllegalStateException}
     * if this method is called before {@link #initialize(Application, GeofencingSdkSettings)} method is called.
     *
     * @return The instance.
     */
    public static GeofencingSdk getInstance() {
        // Locks the class, so a caller cannot get the instance while initialize is still
        // constructing it.
        synchronized (GeofencingSdk.class) {
            if (instance == null) {
                throw new IllegalStateException(
                        "SDK has not been initialized yet. Call " +
                                "GeofencingSdk#initialize(Context, GeofencingSdkSettings) method to initialize SDK.");
            }
            return instance;
        }
    }

    /**
     * Initializes the instance. This method must be called for the first time.
     *
     * @param application The application.
     * @param settings The SDK configuration settings.
     * @return The task.
     */
    public static Task<Void> initialize(Application application,
            GeofencingSdkSettings settings) {
        synchronized (GeofencingSdk.class) {
            if (application == null) {
                throw new IllegalArgumentException("application must not be null.");
            }
            // Activity callbacks are registered only through this overload and only once per
            // process, even if initialize is called again; the Context overload leaves
            // lifecycleCallbacks null.
            if (lifecycleCallbacks == null) {
                lifecycleCallbacks = new SdkLifecycleCallbacks(application);
                application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
            }
            // Re-enters the class lock, which Java allows because synchronized locks are
            // reentrant.
            return initialize((Context) application, settings);
        }
    }

    /**
     * Initializes the instance. This method must be called for the first time.
     *
     * @param context The context of the application.
     * @param settings The SDK configuration settings.
     * @return The task.
     */
    public static Task<Void> initialize(Context context,
            GeofencingSdkSettings settings) {
        synchronized (GeofencingSdk.class) {
            // Created before the argument checks, yet null arguments are thrown as exceptions
            // directly rather than reported through the task.
            final TaskCompleter<Void> completer = new TaskCompleter<>();
            if (context == null) {
                throw new IllegalArgumentException("context must not be null.");
            }
            if (settings == null) {
                throw new IllegalArgumentException("settings must not be null.");
            }

            // Apply maximum number of local logs.
            LogManager.getInstance(context.getApplicationContext()).setMaxLogCount(settings.getMaxLogCount());

            // Construction, plugin loading and the load logs happen only on the first call; later
            // calls go straight to replacing the settings.
            if (instance == null) {
                instance = new GeofencingSdk(context.getApplicationContext());
                BackgroundLogEntry logEntry = new BackgroundLogEntry();
                logEntry.setTag("SDK初期化");
                logEntry.setEvent("init");
                logEntry.setLevel(-1);

                // load service
                ServiceLoader<SdkPlugin> sdkPluginLoader = ServiceLoader.load(SdkPlugin.class);
                SdkServiceRegistry sdkServiceRegistry = new SdkServiceRegistry(instance);
                int count = 0;
                for (SdkPlugin sdkPlugin : sdkPluginLoader) {
                    sdkPlugin.register(sdkServiceRegistry);
                    count += 1;
                }
                logEntry.setMessage(count + "個のサービスを読み込みました");
                LogPublisher.publish(context, logEntry);

                // BLE, background fetch and Wi-Fi plugins are only counted here, not registered.
                // The same log entry is reused with a new message and published after each count.
                ServiceLoader<BlePlugin> blePluginLoader = ServiceLoader.load(BlePlugin.class);
                int bleServCount = 0;
                for (BlePlugin t : blePluginLoader) {
                    bleServCount++;
                }
                logEntry.setMessage("ble" + "サービスを" + bleServCount + "個読み込みました");
                LogPublisher.publish(context, logEntry);

                ServiceLoader<BackgroundFetchPlugin> gpsPluginLoader = ServiceLoader.load(BackgroundFetchPlugin.class);
                int gpsServCount = 0;
                for (BackgroundFetchPlugin t : gpsPluginLoader) {
                    gpsServCount++;
                }
                logEntry.setMessage("gps" + "サービスを" + gpsServCount + "個読み込みました");
                LogPublisher.publish(context, logEntry);

                ServiceLoader<WifiPlugin> wifiPluginLoader = ServiceLoader.load(WifiPlugin.class);
                int wifiServCount = 0;
                for (WifiPlugin t : wifiPluginLoader) {
                    wifiServCount++;
                }
                logEntry.setMessage("wifi" + "サービスを" + wifiServCount + "個読み込みました");
                LogPublisher.publish(context, logEntry);
            }
            // Runs on every call, so the settings from the latest call take effect.
            instance.settings = settings;

            final PreferenceStore preferences = new PreferenceStore(context, COMMON_PREFERENCES_NAME);
            final String commonId = preferences.getString(KEY_COMMON_ID);

            // The main process requests a device ID and then polls for the common ID. Other
            // processes instead fetch an advertising ID and store it as the common ID.
            if (SdkLogger.getCurrentProcessName(context).equals(SdkLogger.getMainProcessName(context))) {
                DeviceIdManager.requestDeviceId(context);
                // With no common ID yet, a background thread checks up to three times, one second
                // apart. If the ID appears on the second check, the task completes after about 2
                // s; otherwise after about 3 s. The task completes with null either way, so
                // callers cannot tell whether the ID arrived.
                if (commonId == null) {
                    // 共通IDが保存されるまで最大3回待つ
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            int retryCount = 0;
                            while (retryCount < 3) {
                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException ignore) {
                                }

                                PreferenceStore store = new PreferenceStore(context, COMMON_PREFERENCES_NAME);
                                if (store.getString(KEY_COMMON_ID) != null) {
                                    break;
                                }
                                retryCount++;
                            }
                            completer.setResult(null);
                        }
                    }).start();
                } else {
                    completer.setResult(null);
                }
            } else {
                 if (commonId == null) {
                    // In this branch the task is completed from the success or failure listener.
                    new AdvertisingIdProvider(context)
                            .getAdvertisingId()
                            .addOnSuccessListener(new OnSuccessListener<String>() {
                        @Override
                        public void onSuccess(String advertisingId) {
                            // On success, the fetched advertising ID is saved as the common ID
                            // before the task completes.
                            preferences.edit()
                                    .putString(KEY_COMMON_ID, advertisingId)
                                    .apply();
                            preferences.getString(KEY_PUSH_TOKEN);
                            completer.setResult(null);
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            // A failed fetch still completes the task with null, leaving the
                            // common ID unset, so a later initialize in this process fetches
                            // again.
                            completer.setResult(null);
                        }
                    });
                } else {
                    completer.setResult(null);
                }
            }
            // May be returned while the task is still pending. It completes on the polling thread
            // or in the advertising ID listeners, unless a stored common ID already let it
            // complete.
            return completer.getTask();
        }
    }

    /**
     * Package-private accessors, reachable only from this package; getApiKey reads the settings
     * from the latest initialize.
     */
    String getApiKey() {
        return settings.getApiKey();
    }

    Context getContext() {
        return context;
    }

    /**
     * Computed on each call from the app context and its package name; not cached.
     */
    String getAppKey() {
        return AppKeyProvider.getAppKey(context, context.getPackageName());
    }

    PlatformInfo getPlatformInfo() {
        return PlatformInfoProvider.getPlatformInfo(context);
    }

    PreferenceStore getCachePreferences() {
        return this.cachePreferences;
    }
    PreferenceStore getAuthPreferences() {
        return this.authPreferences;
    }

    /**
     * Returns the application lifecycle that controls the automatic stop of location tracking.
     *
     * @return The application lifecycle.
     */
    public ApplicationLifecycle getApplicationLifecycle() {
        synchronized (GeofencingSdk.class) {
            // Returns a new ForegroundLifecycle on each call when the Application overload
            // registered callbacks, otherwise the shared default instance.
            return lifecycleCallbacks != null ? new ForegroundLifecycle()
                    : DefaultApplicationLifecycle.getInstance();
        }
    }

    /**
     * クライアントIDは端末毎にSDKが自動的に発番した識別子です<br>
     * 端末からローカルストレージがクリアされた場合にクライアントIDが変更になることがあります<br>
     *
     * @return クライアントID
     */
    public String getClientId() {
        // 再度プリファレンスから取得し直す
        String clientIdTemp = new PreferenceStore(context, COMMON_PREFERENCES_NAME).getString(KEY_CLIENT_ID);
        // If the store returns null, the value cached at construction or by an earlier call is
        // kept and returned.
        if (clientIdTemp != null) {
            clientId = clientIdTemp;
        }
        return this.clientId;
    }

    /**
     * 共通IDを取得します
     *
     * @return 共通ID
     */
    public String getCommonId() {
        // 毎回プリファレンスから取得する
        PreferenceStore store = new PreferenceStore(context, COMMON_PREFERENCES_NAME);
        // Returns null while no common ID has been stored.
        return store.getString(KEY_COMMON_ID);
    }

    /**
     * Returns the version of the SDK.
     *
     * @return The version string.
     */
    public String getVersion() {
        return "1.4.3";
    }

    /**
     * 端末ローカルに蓄積したログをサーバにアップロードします<br>
     *
     * @param callback 完了時に呼び出されるコールバック
     */
    public void sendLog(final SendLogCallback callback) {
        // The outcome is reported only through the callback, so null is rejected before any work
        // starts.
        if (callback == null) {
            throw new IllegalArgumentException("callback must not be null.");
        }
        new LogSender(context).send(executor, new LogSender.Callback() {
            @Override
            public void onComplete(boolean result) {
                callback.onComplete(result);
            }
        });
    }

    /**
     * 広告識別子を設定します
     *
     * @param value 広告識別子
     * @throws IllegalArgumentException 広告識別子が36文字を超えた場合
     */

    public void setAdvertisingId(String value) {
        // Null skips the length check and is written as null; 36 characters are accepted and 37
        // are rejected.
        if (value != null) {
            // 許容するのは、36です
            if (value.length() > 36) {
                throw new IllegalArgumentException("The number of characters must be fewer 36 characters.");
            }
        }
        new PreferenceStore(context, AD_ID_PREFERENCES_NAME).edit().putString(KEY_ADVERTISING_ID, value).apply();
    }

    /**
     * DPC会員IDを設定します
     *
     * @param value DPC会員ID
     * @throws IllegalArgumentException 12文字未満または16文字を超える値が設定された場合
     */
    public void setDpcMemberId(String value) {
        // 会員IDがnull指定の場合はエラーにならない
        if (value != null) {
            final int MEMBER_LENGTH_MIN = 12;
            final int MEMBER_LENGTH_MAX = 16;
            int length = value.length();
            // With bounds 12 and 16, a value of 11 or 17 characters throws, while 12 through 16
            // pass; null skips this check and is written as is.
            if ((MEMBER_LENGTH_MIN > length) || (length > MEMBER_LENGTH_MAX)) {
                throw new IllegalArgumentException("The number of characters must be between 12 and 16 characters.");
            }
        }

        new PreferenceStore(context, EX_ID_PREFERENCES_NAME).edit()
                .putString(KEY_DPC_ID, value)
                .apply();
    }

    /**
     * 外部のログを設定します
     *
     * @param value1 ログ送信時、外部フィールド値1に格納する外部ログの値
     * @param value2 ログ送信時、外部フィールド値2に格納する外部ログの値
     */
    public void setExternalLogData(String value1, String value2) {

        // Both values are checked before anything is written, so a too-long value2 leaves the
        // stored value1 unchanged as well.
        if (isOverMaxLength(value1)) {
            throw new IllegalArgumentException("value1 must not be more than 50 characters.");
        }

        if (isOverMaxLength(value2)) {
            throw new IllegalArgumentException("value2 must not be more than 50 characters.");
        }

        final PreferenceStore preferences = new PreferenceStore(context, LOG_VALUE_PREFERENCES_NAME);
        String currentValue1 = preferences.getString(KEY_EX_VALUE1);
        String currentValue2 = preferences.getString(KEY_EX_VALUE2);

        // Skips the write only when both values match, treating null and empty alike; a change to
        // either one rewrites both.
        if (isSameValue(value1, currentValue1) && isSameValue(value2, currentValue2)) {
            // 両方同じ場合はスキップ
            return;
        }

        preferences.edit()
                .putString(KEY_EX_VALUE1, value1)
                .putString(KEY_EX_VALUE2, value2)
                .apply();

    }
}
