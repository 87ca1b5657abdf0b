/*
 * Runs SDK initialization as a background command. It checks the common and local config URLs in
 * the start extras and runs the one-time initial store setup. It then downloads both config files
 * in parallel, stores them, refreshes the store resource when the server copy is newer, and
 * broadcasts an INITIALIZE_FINISHED result. After that it fetches card design GIFs through the V1
 * and V2 migrators and broadcasts ANIM_DOWNLOADED after each pass. Worker tasks report back
 * through shared fields and CountDownLatch waits, and the state field tells canStop whether
 * stopping is allowed and whether GIF callbacks are still sent.
 */
package com.ixvano.android.dpointsdk.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixvano.android.dpointsdk.datamanager.CardDesignMigrator;
import com.ixvano.android.dpointsdk.datamanager.CardDesignMigratorV2;
import com.ixvano.android.dpointsdk.datamanager.DataManager;
import com.ixvano.android.dpointsdk.datamanager.PointFormatter;
import com.ixvano.android.dpointsdk.datamodel.CardDesignPreferenceData;
import com.ixvano.android.dpointsdk.datamodel.StoreData;
import com.ixvano.android.dpointsdk.datamodel.StoreResourceData;
import com.ixvano.android.dpointsdk.result.InitializeResult;
import app.util.AppLogger;
import com.ixvano.android.dpointsdk.setup.InitialStoreSetup;
import com.ixvano.android.dpointsdk.request.DownloadChecker;
import com.ixvano.android.dpointsdk.task.ConfigFileDownloadTask;
import com.ixvano.android.dpointsdk.task.FileDownloadTask;
import com.ixvano.android.dpointsdk.task.GifDownloadTask;
import com.ixvano.android.dpointsdk.task.GifDownloadTaskV2;
import com.ixvano.android.dpointsdk.task.StoreResourceTask;
import util.DateFormatter;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.text.ParseException;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 初期化サービスクラス
 *
 */
public class InitializeService extends BaseService {
    private static final String TAG = InitializeService.class.getSimpleName();

    /**
     * Intent extra keys built from the simple class name, so they read InitializeService_001 to
     * _003; callers must pass the URLs and card design id under these constants.
     */
    public static final String EXTRA_COMMON_URL = TAG + "_001";
    public static final String EXTRA_LOCAL_URL = TAG + "_002";
    public static final String EXTRA_CARD_DESIGN_ID = TAG + "_003";

    /**
     * Read by canStop and sendAnimDownloaded: a config download blocks stopping, while a GIF
     * download may be stopped but then loses its broadcast.
     */
    private enum InitializeState {
        STOPPED,
        DOWNLOADING_CONFIG,
        DOWNLOADING_GIF,
        DOWNLOADING_GIF_WITH_NO_CALLBACK
    }

    private InitializeState state = InitializeState.STOPPED;
    /**
     * HTTP status of the last common and local config responses. They stay -1 until a task
     * reports, so a missing response counts as a network failure in sendInitializeResult.
     */
    private int commonResultCode = -1;
    private int localResultCode = -1;
    private DataManager dataManager;

    /**
     * Written by the download tasks on executor threads and read after the latch wait; a countDown
     * happens-before the matching await returns, so those writes are visible here.
     */
    private StoreData commonStoreData;
    private StoreData localStoreData;

    /**
     * Optional; when empty, both card design migration steps are skipped.
     */
    private String cardDesignId;

    public InitializeService() {
        // Passes the class name to BaseService as this service's name.
        super(InitializeService.class.getSimpleName());
    }

    @Override
    boolean canStop() {
        AppLogger.info(TAG, "mState:" + state);
        // Stopping is refused while config files download. During a GIF download it is allowed,
        // but the switch to DOWNLOADING_GIF_WITH_NO_CALLBACK makes sendAnimDownloaded skip its
        // broadcast.
        switch (state) {
            case DOWNLOADING_CONFIG:
                return false;
            case DOWNLOADING_GIF:
                state = InitializeState.DOWNLOADING_GIF_WITH_NO_CALLBACK;
                break;
            default:
            // return true
        }
        return true;
    }

    @Override
    void handleCommand(@Nullable Bundle extra) {
        AppLogger.startMethod(TAG, ".onHandleCommand:");
        state = InitializeState.DOWNLOADING_CONFIG;
        // Created before the extras are checked because every early error path goes through
        // sendResultBroadcast, which deletes files through this manager.
        this.dataManager = new DataManager(getApplicationContext());
        // データ準備
        if (extra == null) {
            AppLogger.warn(TAG, "commonUrl is empty");
            sendResultBroadcast(InitializeResult.ERROR_PARAM_INVALID);
            AppLogger.endMethodAbnormally(TAG, ".onHandleCommand:");
            return;
        }
        String commonUrl = extra.getString(EXTRA_COMMON_URL);
        if (TextUtils.isEmpty(commonUrl)) {
            AppLogger.warn(TAG, "commonUrl is empty");
            sendResultBroadcast(InitializeResult.ERROR_PARAM_INVALID);
            AppLogger.endMethodAbnormally(TAG, ".onHandleCommand:");
            return;
        }
        String localUrl = extra.getString(EXTRA_LOCAL_URL);
        if (TextUtils.isEmpty(localUrl)) {
            AppLogger.warn(TAG, "localUrl is empty");
            sendResultBroadcast(InitializeResult.ERROR_PARAM_INVALID);
            AppLogger.endMethodAbnormally(TAG, ".onHandleCommand:");
            return;
        }
        this.cardDesignId = extra.getString(EXTRA_CARD_DESIGN_ID);
        // The initial store setup runs only while DataManager reports it not done, and the flag is
        // set right after execute returns.
        if (!this.dataManager.isInitialSetupDone()) {
            InitialStoreSetup setup = new InitialStoreSetup(this, this.dataManager);
            setup.execute();
            this.dataManager.setInitialSetupDone();
        }

        // These steps run in sequence on this thread. The configs and the INITIALIZE_FINISHED
        // broadcast come first, then the V1 and V2 GIF passes, and each pass blocks until its
        // latch releases or times out.
        runStoreDownload(commonUrl, localUrl);
        runGifFileDownload();
        runGifFileDownloadV2();

        state = InitializeState.STOPPED;
        AppLogger.endMethod(TAG, ".onHandleCommand:");
    }

    @NonNull
    @Override
    Bundle buildBundleFromIntent(@NonNull Intent intent) {
        // Copies only the three known extras. An absent URL extra becomes null and handleCommand
        // rejects it with ERROR_PARAM_INVALID; a null card design id is allowed.
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_COMMON_URL, intent.getStringExtra(EXTRA_COMMON_URL));
        bundle.putString(EXTRA_LOCAL_URL, intent.getStringExtra(EXTRA_LOCAL_URL));
        bundle.putString(EXTRA_CARD_DESIGN_ID, intent.getStringExtra(EXTRA_CARD_DESIGN_ID));
        return bundle;
    }

    private void runStoreDownload(@NonNull String commonUrl, @NonNull String localUrl) {
        AppLogger.startMethod(TAG, "runStoreDownload:");
        // Cleared so that a failed common or local download in this run cannot reuse data from an
        // earlier run.
        this.commonStoreData = null;
        this.localStoreData = null;
        // When DownloadChecker refuses, no config is fetched and the result is judged from stored
        // data and the result codes already held.
        DownloadChecker checker = new DownloadChecker();
        if (!checker.canDownload(getApplicationContext())) {
            sendInitializeResult();
            AppLogger.endMethodAbnormally(TAG, "runStoreDownload:no download:");
            return;
        }
        // One count per config task. Each task counts down on both OK and NG responses, but skips
        // it when the service reference is cleared, which leaves the wait to end by timeout.
        CountDownLatch latch = new CountDownLatch(2);
        AppLogger.debug(TAG, "commonUrl:" + commonUrl + " localUrl:" + localUrl);
        downloadCommonConfig(commonUrl, latch);
        downloadLocalConfig(localUrl, latch);
        try {
            // Waits at most 10 seconds for both configs. On timeout nothing is saved, and the
            // result is judged from whatever codes were recorded.
            boolean result = latch.await(10 * 1000, TimeUnit.MILLISECONDS);
            if (!result) {
                AppLogger.warn(TAG, "runStoreDownload: timeout");
                sendInitializeResult();
            } else {
                // Configs are saved before the resource check, and the resource refresh finishes
                // or times out before the result is broadcast.
                saveDownloadData();
                downloadStoreResource();
                sendInitializeResult();
            }
        } catch (InterruptedException e) {
            AppLogger.warnWithException(TAG, "runStoreDownload: waiting failed", e);
            // An interrupt skips sendInitializeResult and reports a worker timeout directly.
            sendResultBroadcast(InitializeResult.ERROR_TIMEOUT_OF_WORKER_THREAD);
        }
        AppLogger.endMethod(TAG, "runStoreDownload:");
    }

    private void downloadLocalConfig(@NonNull String localUrl, CountDownLatch latch) {
        LocalConfigDownloadTask task = new LocalConfigDownloadTask(getApplicationContext(),
                localUrl, this, latch);
        // Both config tasks go to the shared EXECUTOR so they run in parallel while
        // runStoreDownload waits.
        task.executeOnExecutor(EXECUTOR);
    }

    private void downloadCommonConfig(@NonNull String commonUrl, CountDownLatch latch) {
        CommonConfigDownloadTask task =
                new CommonConfigDownloadTask(getApplicationContext(), commonUrl, this, latch);
        task.executeOnExecutor(EXECUTOR);
    }

    // ストアリソースダウンロード
    private void downloadStoreResource() {
        // The resource is only checked through the local config; with no local data in this run
        // the stored resource info is left untouched.
        if (this.localStoreData == null) {
            return;
        }
        Date lastModifiedOfRemote = getResourceModifiedDate(this.localStoreData);
        // サーバーにファイルがない
        if (lastModifiedOfRemote == null) {
            // リソースから削除
            PointFormatter formatter = new PointFormatter(this.dataManager, this);
            // PointFormatter runs before the stored resource info is cleared.
            formatter.execute();
            this.dataManager.clearStoreResourceInfo();
        } else {
            // ローカルのファイル日時
            String localDateString = this.dataManager.getStoreResourceLastModified();
            Date localLastModify = parseDate(localDateString);
            // The remote date must be strictly newer. Remote and local at the same minute give
            // equal getTime values, so the download is skipped. A local date that is missing or
            // unparseable lets the download proceed.
            if (localLastModify != null
                    && lastModifiedOfRemote.getTime() <= localLastModify.getTime()) {
                // 例外ケース。サーバーリソース日付とローカルファイル日時が同一の場合も取得しない
                return;
            }
            CountDownLatch latch = new CountDownLatch(1);
            // Reaching this line means getResourceModifiedDate found the resource data present and
            // valid, so the Android entry is read from the same local config.
            StoreResourceDownloadTask task = new StoreResourceDownloadTask(this,
                    this.localStoreData.getStoreResourceData().getStoreResourceOSInfo().getAndroidResource(),
                    latch);
            task.executeOnExecutor(EXECUTOR);
            try {
                // The await result is ignored, so after 5 seconds the flow continues even if the
                // resource task has not finished.
                latch.await(5000, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                AppLogger.warn(TAG, "runStoreDownload: timeout");
            }
        }
    }

    private boolean isFirstInit() {
        // Evaluated again in sendInitializeResult after saveDownloadData has run, so the answer
        // there reflects what this run saved.
        return !this.dataManager.isInitialized();
    }

    private boolean deleteLocalFiles() {
        return this.dataManager.deleteFiles(this);
    }

    private void saveDownloadData() {
        AppLogger.startMethod(TAG, "saveDownloadData:");

        // 初めての場合、共通、ローカルファイルは必須
        if (isFirstInit()) {
            // On first init neither file is saved unless both arrived.
            if (this.commonStoreData == null || this.localStoreData == null) {
                AppLogger.warn(TAG, "saveDownloadData:failed to save download data with data invalidation");
                // Response Code 異常 or 取得できなかった場合はエラー
            } else {
                // 初期化
                this.dataManager.initializeStoreData(this.commonStoreData, false, true);
                // 初回利用対象のローカルファイル内のストア情報取得
                this.dataManager.initializeStoreData(this.localStoreData, false, false);
            }
        } else {
            // After the first init each file is updated on its own, so a failed common download
            // still lets a good local file be saved, and the reverse.
            if (this.commonStoreData != null) {
                // 共通ファイル上書き保存
                this.dataManager.updateStoreData(this.commonStoreData, true);
            } else {
                AppLogger.warn(TAG, "saveDownloadData:common data file is invalid");
            }
            if (this.localStoreData != null) {
                // ローカルファイル上書き保存
                this.dataManager.updateStoreData(this.localStoreData, false);
            } else {
                AppLogger.warn(TAG, "saveDownloadData:local data file is invalid");
            }
        }
        AppLogger.endMethod(TAG, "saveDownloadData:");
    }

    private void runGifFileDownload() {
        // Set here because sendResultBroadcast leaves STOPPED after an error result; the GIF pass
        // runs whatever the initialization outcome was.
        this.state = InitializeState.DOWNLOADING_GIF;
        CardDesignMigrator migrator = new CardDesignMigrator(dataManager);
        final List<GifDownloadTask> tasks = migrator.createDownloadTasks(this);
        // With no tasks, the empty list is still saved and ANIM_DOWNLOADED is sent with count 0.
        if (tasks.isEmpty()) {
            saveGifDownloadData(tasks);
            sendAnimDownloaded(0);
            AppLogger.info(TAG, "runGifFileDownload no download file");
            return;
        }
        // One count per task; each task's listener counts down when it finishes.
        final CountDownLatch latch = new CountDownLatch(tasks.size());
        for (GifDownloadTask task : tasks) {
            task.setListener(new GifDownloadTask.GifDownloadListener() {
                @Override
                public void onFinished() {
                    latch.countDown();
                    AppLogger.info(TAG, "runGifFileDownload download finish rest:" + latch.getCount());
                }
            });
            AppLogger.info(TAG, "runGifFileDownload start download" + task.getCardDesignData().getUrl());
            task.executeOnExecutor(EXECUTOR);
        }
        try {
            // The timeout scales with task count, so 3 tasks wait at most 15 seconds. Afterwards
            // every task's data is saved whether or not it finished, and the count sent is the
            // number of tasks, not of successes.
            latch.await(5 * tasks.size(), TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            AppLogger.warnWithException(TAG, "runGifFileDownload: waiting failed", e);
        }
        saveGifDownloadData(tasks);
        sendAnimDownloaded(tasks.size());
    }

    private void runGifFileDownloadV2() {
        // Reset because the V1 pass ended in STOPPED, so a stop request during V1 does not
        // suppress the V2 broadcast.
        this.state = InitializeState.DOWNLOADING_GIF;
        CardDesignMigratorV2 migratorV2 = new CardDesignMigratorV2(dataManager);
        final List<GifDownloadTaskV2> tasks = migratorV2.createDownloadTasks(this);
        if (tasks.isEmpty()) {
            saveGifDownloadDataV2(tasks);
            sendAnimDownloaded(0);
            AppLogger.info(TAG, "runGifFileDownloadV2 no download file");
            return;
        }
        final CountDownLatch latch = new CountDownLatch(tasks.size());
        for (GifDownloadTaskV2 taskV2 : tasks) {
            taskV2.setListener(new GifDownloadTaskV2.GifDownloadV2Listener() {
                @Override
                public void onFinished() {
                    latch.countDown();
                    AppLogger.info(TAG, "runGifFileDownloadV2 download finish rest:" + latch.getCount());
                }
            });
            AppLogger.info(TAG, "runGifFileDownloadV2 start download" + taskV2.getCardDesignData().getUrl());
            taskV2.executeOnExecutor(EXECUTOR);
        }
        try {
            // V2 allows 10 seconds per task, so 3 tasks wait up to 30 seconds.
            latch.await(10 * tasks.size(), TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            AppLogger.warnWithException(TAG, "runGifFileDownload: waiting failed", e);
        }
        saveGifDownloadDataV2(tasks);
        sendAnimDownloaded(tasks.size());
    }

    private void sendAnimDownloaded(int fileSize) {
        // 停止要求を受けた後はコールバックしない
        if (state == InitializeState.DOWNLOADING_GIF) {
            ActionBroadcaster sender = new ActionBroadcaster("com.ixvano.android.dpointsdk.action.ANIM_DOWNLOADED");
            sender.sendResultWithCount(InitializeResult.NORMAL.getCode(), fileSize);
        } else {
            AppLogger.info(TAG, "stopped download GIF Animation and no callback");
        }
        // The pass always ends in STOPPED, so canStop returns true until the next phase sets the
        // state again.
        state = InitializeState.STOPPED;
    }

    private void saveGifDownloadData(@NonNull List<GifDownloadTask> tasks) {
        // Collects each task's card design data in task order and has the migrator build the saved
        // list. The requested design migration is then applied to it.
        List<CardDesignPreferenceData> datas = new LinkedList<>();
        for (GifDownloadTask task : tasks) {
            datas.add(task.getCardDesignData());
        }
        CardDesignMigrator migrator = new CardDesignMigrator(dataManager);
        dataManager.saveCardDesignList(this, migrator.buildCardDesignList(datas));
        migrateCardDesign();
    }

    private void saveGifDownloadDataV2(@NonNull List<GifDownloadTaskV2> taskV2List) {
        // Mirrors the V1 save but goes through the V2 list and migrator.
        List<CardDesignPreferenceData> datas = new LinkedList<>();
        for (GifDownloadTaskV2 taskV2 : taskV2List) {
            datas.add(taskV2.getCardDesignData());
        }
        CardDesignMigratorV2 migratorV2 = new CardDesignMigratorV2(dataManager);
        dataManager.saveCardDesignListV2(this, migratorV2.buildCardDesignList(datas));
        migrateCardDesignV2();
    }

    /**
     * エラー種別の優先順位順に判定する。
     */
    private void sendInitializeResult() {
        AppLogger.startMethod(TAG, "sendInitializeResult:");
        // On first init, two 200 responses mean the failure is not network related, so the missing
        // file decides the error, with local checked before common. Any other code, including -1
        // when no response arrived, reports ERROR_FIRST_AND_NO_NETWORK.
        if (isFirstInit()) {
            if (localResultCode == HttpURLConnection.HTTP_OK && commonResultCode == HttpURLConnection.HTTP_OK) {
                // ネットワーク以外のエラー
                if (this.localStoreData == null) {
                    // ローカルファイル情報なし
                    AppLogger.warn(TAG, "sendInitializeResult local config file is invalid");
                    sendResultBroadcast(InitializeResult.ERROR_LOCAL_FILE_ERROR);
                    AppLogger.endMethodAbnormally(TAG, "sendInitializeResult: ERROR_LOCAL_FILE_ERROR");
                } else if (this.commonStoreData == null) {
                    // 共通ファイル情報なし
                    AppLogger.warn(TAG, "sendInitializeResult common config file is invalid");
                    sendResultBroadcast(InitializeResult.ERROR_COMMON_FILE_ERROR);
                    AppLogger.endMethodAbnormally(TAG, "sendInitializeResult: ERROR_COMMON_FILE_ERROR");
                } else {
                    // タイムアウトもありうる
                    AppLogger.warn(TAG, "sendInitializeResult: file access timeout error");
                    // Reached when both responses were 200 and both data objects exist, yet
                    // DataManager still reports no initialization.
                    sendResultBroadcast(InitializeResult.ERROR_TIMEOUT_OF_WORKER_THREAD);
                    AppLogger.endMethodAbnormally(TAG, "sendInitializeResult: ERROR_TIMEOUT_OF_WORKER_THREAD");
                }
            } else {
                // Replaces the manager before sendResultBroadcast uses it to delete files.
                this.dataManager = new DataManager(getApplicationContext());
                AppLogger.warn(TAG, "sendInitializeResult: network error local:" + localResultCode + " common:" + commonResultCode);
                sendResultBroadcast(InitializeResult.ERROR_FIRST_AND_NO_NETWORK);
                AppLogger.endMethodAbnormally(TAG, "sendInitializeResult: ERROR_FIRST_AND_NO_NETWORK");
            }
        } else {
            // After the first init, the result depends only on the selected store's availability,
            // checked by a new DataManager after the current one is released; download failures
            // are only logged.
            if (this.dataManager != null) {
                this.dataManager.release();
            }
            if (new DataManager(getApplicationContext()).isSelectedStoreUnavailable()) {
                // 選択中ストアに利用不可フラグが立っている
                AppLogger.warn(TAG, "sendInitializeResult: ERROR_STORE_NOT_AVAILABLE");
                sendResultBroadcast(InitializeResult.ERROR_STORE_NOT_AVAILABLE);
                AppLogger.endMethodAbnormally(TAG, "sendInitializeResult: selected store is not available");
            } else {
                AppLogger.info(TAG, "sendInitializeResult: NORMAL");
                sendResultBroadcast(InitializeResult.NORMAL);
                AppLogger.endMethod(TAG, "sendInitializeResult");
            }
        }
    }

    private void sendResultBroadcast(InitializeResult result) {
        // Every result, success or error, first deletes files through DataManager; a failed delete
        // is logged and the broadcast still goes out.
        if (!deleteLocalFiles()) {
            AppLogger.error(TAG, "failed to delete file");
        }
        new ActionBroadcaster("com.ixvano.android.dpointsdk.action.INITIALIZE_FINISHED").sendResult(result.getCode());
        // A NORMAL result leaves the service in the GIF phase; any error leaves it STOPPED.
        state = result == InitializeResult.NORMAL
                ? InitializeState.DOWNLOADING_GIF
                : InitializeState.STOPPED;
    }

    //region コンフィグファイルダウンロード

    private static class LocalConfigDownloadTask extends FileDownloadTask {
        private final CountDownLatch latch;
        /**
         * A weak reference lets the service be collected while the task runs; if it has been, the
         * callbacks return without touching the latch.
         */
        private final WeakReference<InitializeService> serviceRef;

        private LocalConfigDownloadTask(Context context, String url, @NonNull InitializeService service, @NonNull CountDownLatch latch) {
            super(context, url);
            this.latch = latch;
            this.serviceRef = new WeakReference<>(service);
        }

        @Override
        protected void onHttpResultNG(int mHttpResultCode) {
            super.onHttpResultNG(mHttpResultCode);
            InitializeService service = this.serviceRef != null ? this.serviceRef.get() : null;
            if (service == null) {
                AppLogger.warn(TAG, "downloadLocalConfigFile: service was removed");
                return;
            }
            // The code is recorded before the countDown so the waiting thread sees it, and
            // sendInitializeResult can treat it as a network failure on first init.
            service.localResultCode = this.mHttpResultCode;
            this.latch.countDown();
        }

        @Override
        protected void onHttpResultOK(HttpURLConnection urlConnection) {
            super.onHttpResultOK(urlConnection);
            InitializeService service = this.serviceRef != null ? this.serviceRef.get() : null;
            if (service == null) {
                AppLogger.warn(TAG, "downloadLocalConfigFile: service was removed");
                return;
            }
            service.localResultCode = this.mHttpResultCode;
            // A 200 with no parsed StoreData leaves localStoreData null, which
            // sendInitializeResult reports as ERROR_LOCAL_FILE_ERROR on first init.
            if (service.localResultCode != HttpURLConnection.HTTP_OK || this.mStoreData == null) {
                AppLogger.warn(TAG, "downloadLocalConfigFile: failed responseCode:" + service.localResultCode);
            } else {
                service.localStoreData = this.mStoreData;
            }
            this.latch.countDown();
        }
    }

    /**
     * Same contract as the local task, but built on ConfigFileDownloadTask and writing the common
     * fields.
     */
    private static class CommonConfigDownloadTask extends ConfigFileDownloadTask {
        private final CountDownLatch latch;
        private final WeakReference<InitializeService> serviceRef;

        private CommonConfigDownloadTask(Context context, String url, @NonNull InitializeService service, @NonNull CountDownLatch latch) {
            super(context, url);
            this.serviceRef = new WeakReference<>(service);
            this.latch = latch;
        }

        @Override
        protected void onHttpResultNG(int mHttpResultCode) {
            super.onHttpResultNG(mHttpResultCode);
            InitializeService service = this.serviceRef != null ? this.serviceRef.get() : null;
            if (service == null) {
                AppLogger.warn(TAG, "downloadCommonConfigFile failed because service removed");
                return;
            }
            service.commonResultCode = this.mHttpResultCode;
            this.latch.countDown();
        }

        @Override
        protected void onHttpResultOK(HttpURLConnection urlConnection) {
            super.onHttpResultOK(urlConnection);
            InitializeService service = this.serviceRef != null ? this.serviceRef.get() : null;
            if (service == null) {
                AppLogger.warn(TAG, "downloadCommonConfigFile failed because service removed");
                return;
            }
            service.commonResultCode = this.mHttpResultCode;
            // With local data present, a 200 without parsed data here becomes
            // ERROR_COMMON_FILE_ERROR on first init.
            if (this.mHttpResultCode == HttpURLConnection.HTTP_OK
                    && this.mStoreData != null) {
                service.commonStoreData = this.mStoreData;
            } else {
                AppLogger.warn(TAG, "downloadCommonConfigFile failed resultCode:" + this.mHttpResultCode);
            }
            this.latch.countDown();
        }
    }
    //endregion

    //region ストアリソースダウンロード

    private static class StoreResourceDownloadTask extends StoreResourceTask {
        private final CountDownLatch latch;

        StoreResourceDownloadTask(
                @NonNull Context context,
                @NonNull StoreResourceData androidResource, @NonNull CountDownLatch latch) {
            super(context, androidResource);
            this.latch = latch;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Counts down on the background thread right after the superclass work, so the waiting
            // service resumes without waiting for onPostExecute.
            super.doInBackground(params);
            latch.countDown();
            return null;
        }
    }

    @Nullable
    private Date getResourceModifiedDate(@NonNull StoreData storeData) {
        // Null means no usable resource, covering both absent and invalid resource data;
        // downloadStoreResource then runs PointFormatter and clears the stored resource info.
        if (storeData.getStoreResourceData() == null) {
            return null;
        }
        if (!storeData.getStoreResourceData().isValid()) {
            return null;
        }
        String dateString
                = storeData.getStoreResourceData().getStoreResourceOSInfo().getAndroidResource().getLastModifiedDate();
        return parseDate(dateString);
    }

    private void migrateCardDesign() {
        // Migration needs a card design id from the extras; the migrated mark is set only when
        // migrate returns true.
        if (TextUtils.isEmpty(this.cardDesignId)) {
            return;
        }
        CardDesignMigrator migrator = new CardDesignMigrator(this.dataManager);
        if (migrator.migrate(this.cardDesignId)) {
            AppLogger.debug(TAG, "migrate app card design:" + this.cardDesignId);
            this.dataManager.markCardDesignMigrated();
        }
    }

    private void migrateCardDesignV2() {
        // Same rule as the V1 migration, and both mark the same migrated flag.
        if (TextUtils.isEmpty(this.cardDesignId)) {
            return;
        }
        CardDesignMigratorV2 migratorV2 = new CardDesignMigratorV2(this.dataManager);
        if (migratorV2.migrate(this.cardDesignId)) {
            AppLogger.debug(TAG, "migrate app card design:" + this.cardDesignId);
            this.dataManager.markCardDesignMigrated();
        }
    }

    //endregion

    @Nullable
    private Date parseDate(@Nullable String dateString) {
        // Empty input and unparseable text both give null, which callers treat as an absent date.
        if (TextUtils.isEmpty(dateString)) {
            return null;
        }
        // A formatter is built on each call with both patterns and the Japanese locale.
        DateFormatter.Parser formatter = DateFormatter.create("yyyy-MM-dd HH:mm", "uuuu-MM-dd HH:mm", Locale.JAPAN);
        try {
            return formatter.parse(dateString);
        } catch (ParseException e) {
            return null;
        }
    }
}
