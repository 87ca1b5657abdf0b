/*
 * Runs as a WorkManager job that downloads zipped JSON data files, stores each one, loads it into
 * SQLite tables and then broadcasts the outcome. doWork checks the network and reads three
 * download lists from the app's assets. It then calls saveJsonData, which fetches
 * last_modified.zip first. Next it handles the ContentBlockAppHome list and then the combined list
 * of the other tables; each entry goes through download, then updateDb or
 * updateContentBlockAppHomeDb. Each download is written to a "_temp" folder; a fully successful
 * pass moves those files into the matching backup folder. On failure, checkNumOfDownloadData
 * decides between dropping the tables and reloading them from the backup files.
 */
package com.ixvano.android.dpoint.service.task;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.gson.reflect.TypeToken;
import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.json.model.AccumulateContentJsonModel;
import com.ixvano.android.dpoint.json.model.AnnouncementJsonModel;
import com.ixvano.android.dpoint.json.model.CampaignJsonModel;
import com.ixvano.android.dpoint.json.model.CommonContentJsonModel;
import com.ixvano.android.dpoint.json.model.ContentBlockAppHomeJsonModel;
import com.ixvano.android.dpoint.json.model.CouponJsonModel;
import com.ixvano.android.dpoint.json.model.LastModifiedJsonModel;
import com.ixvano.android.dpoint.json.model.LocationAnnouncementJsonModel;
import com.ixvano.android.dpoint.json.model.PickupPremiumCouponJsonModel;
import com.ixvano.android.dpoint.json.model.PickupSpecialCouponJsonModel;
import com.ixvano.android.dpoint.json.model.ServiceTypeJsonModel;
import com.ixvano.android.dpoint.json.model.StoreCategoryJsonModel;
import com.ixvano.android.dpoint.json.model.StoreJsonModel;
import com.ixvano.android.dpoint.json.model.StoreServiceTypeJsonModel;
import com.ixvano.android.dpoint.json.model.TipsJsonModel;

import exception.DatabaseException;

import com.ixvano.android.dpoint.analytics.AnalyticsScreenKind;
import com.ixvano.android.dpoint.analytics.PerformanceTracker;

import com.ixvano.android.dpoint.helper.ToastHelper;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Scanner;
import java.util.zip.ZipInputStream;

import javax.net.ssl.SSLException;

import com.ixvano.android.dpoint.preference.ConfigFlag;
import util.DownloadStatusNotifier;
import com.ixvano.android.dpoint.preference.ListUpdateFlag;
import com.ixvano.android.dpoint.preference.MissionUpdateFlag;
import com.ixvano.android.dpoint.preference.ShortcutPreference;

import http.HttpRequest;

import com.ixvano.android.dpoint.database.DatabaseExecutor;

import com.ixvano.android.dpoint.util.FileUtils;
import util.JsonParser;
import app.util.AppLogger;
import com.ixvano.android.dpoint.util.NetworkUtils;
import util.PushRequestClient;

import com.ixvano.android.dpoint.database.dao.ContentBlockAppHomeDao;
import com.ixvano.android.dpoint.database.dao.CouponDao;
import com.ixvano.android.dpoint.database.dao.LastModifiedDao;
import com.ixvano.android.dpoint.database.dao.LocationAnnouncementDao;
import com.ixvano.android.dpoint.database.dao.NewAnnouncementDao;
import com.ixvano.android.dpoint.database.dao.PickupPremiumCouponDao;
import com.ixvano.android.dpoint.database.dao.PickupSpecialCouponDao;
import com.ixvano.android.dpoint.database.dao.ServiceTypeDao;
import com.ixvano.android.dpoint.database.dao.StoreInfoDao;
import com.ixvano.android.dpoint.database.dao.StoreServiceTypeDao;
import com.ixvano.android.dpoint.database.dao.CampaignDao;
import com.ixvano.android.dpoint.database.dao.TipsDao;

/**
 * Json取得のWorker
 */

public class JsonDownloadWorker extends Worker {
    /**
     * Prefix for every log message, so log lines name the method they came from.
     */
    private static final String CLASSNAME = JsonDownloadWorker.class.getSimpleName();
    private static final String TAG = "dpoint";
    /**
     * Asset listing the main download entries; if it can't be read, doWork stops and the worker
     * fails.
     */
    private static final String SETTING_FILE = "downloadJsonList.json";
    /**
     * Asset listing entries that are downloaded before the main list; its size sets when the push
     * status is reported.
     */
    private static final String INFINITY_SCROLL_AWAIT_SETTING_FILE = "infinityScrollAwaitDownloadJsonList.json";
    /**
     * Zip holding the remote modification dates, used by isNeedUpdate to skip tables that are
     * already current.
     */
    private static final String LAST_MODIFIED_JSON = "last_modified.zip";
    /**
     * Broadcast sent by sendNotify at the end of every run, whatever the result.
     */
    public static final String INTENT_ACTION_FINISH_UPDATE = JsonDownloadWorker.class.getSimpleName() + " .result.Update";
    /**
     * Input-data key; when true, progress is reported through DownloadStatusNotifier as well as by
     * broadcast.
     */
    public static final String JSON_DOWNLOAD_HOME_START_EVENT = "JSON_DOWNLOAD_HOME_START_EVENT";

    /**
     * Handler bound to the main looper: doWork runs on a background thread, so the failure toast
     * is posted here rather than shown directly.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public JsonDownloadWorker(Context context,
                              WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * The result is success once the main download list has been read, even if later downloads
     * fail; it is failure only when there is no network or that list is missing.
     */
    @Override
    public Result doWork() {
        PerformanceTracker.getInstance().start(AnalyticsScreenKind.JSON_UPDATE);
        Context context = getApplicationContext();
        // Defaults to false, so a worker started without this key never reports status codes.
        final boolean fromPushProcessing = getInputData().getBoolean(JSON_DOWNLOAD_HOME_START_EVENT, false);
        boolean isSuccess = false;
        try {
            // The do { } while (false) block runs once and lets each early exit use break, so the
            // finally block still sends the notification.
            do {
                // With no network, a toast is posted and, for push-started runs, status 400 is
                // reported; isSuccess stays false.
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    /** ネットワークに接続できない場合はエラーを返す */
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            messageFailedDownloadJson();
                        }
                    });
                    if (fromPushProcessing) {
                        DownloadStatusNotifier.notifyStatus(getApplicationContext(), 400);
                    }
                    break;
                }

                // A null ContentBlockAppHome list is only logged: processing continues, and
                // saveJsonData later treats that part as failed and shows the toast.
                List<DownloadInfo> contentBlockAppHomeDownloadInfoList = getContentBlockAppHomeDownloadList();
                if (contentBlockAppHomeDownloadInfoList == null) {
                    AppLogger.info(TAG, CLASSNAME + ".doWork: appHomeDownloadInfoList.jsonの読み取りに失敗しました");
                }

                // Only this list is required; it becomes the main table list inside saveJsonData,
                // which adds it to the combined list without a null check.
                List<DownloadInfo> appHomeDownloadInfoList = getDownloadList();
                if (appHomeDownloadInfoList == null) {
                    AppLogger.info(TAG, CLASSNAME + ".doWork: downloadJsonList.jsonの読み取りに失敗しました");
                    /** json取得設定リストが存在しない場合はエラーを返す */
                    isSuccess = false;
                    break;
                }

                // May be null; saveJsonData then has nothing to process before the main list and
                // no scheduled count.
                List<DownloadInfo> infinityScrollAwaitDownloadInfoList = getInfinityScrollAwaitDownloadList();

                // 以降で例外が発生した場合も成功として通知する
                isSuccess = true;

                // ダウンロードデータ保存先フォルダ作成
                createContentBlockDirPath(JSON_BACKUP_FOLDER_TEMP);
                // Both temp folders must exist before any download, because saveDownloadDataFile
                // writes directly into them.
                createContentBlockDirPath(CONTENT_BLOCK_JSON_BACKUP_FOLDER_TEMP);

                /** json取得 */
                saveJsonData(contentBlockAppHomeDownloadInfoList, fromPushProcessing, appHomeDownloadInfoList,
                        infinityScrollAwaitDownloadInfoList);

            } while (false);
        } finally {
            // Runs even if saveJsonData throws; isSuccess is already true at that point, so the
            // success flags and broadcasts are still sent.
            sendNotify(isSuccess);
        }
        // Failure only for the two early breaks above: no network, or an unreadable main download
        // list.
        return isSuccess ? Result.success() : Result.failure();
    }

    /**
     * DLデータバックアップ元フォルダ名
     */
    private static final String JSON_BACKUP_FOLDER = "json_data_backup";
    /**
     * DLデータバックアップ元フォルダ名(Temp)
     */
    private static final String JSON_BACKUP_FOLDER_TEMP = JSON_BACKUP_FOLDER + "_temp";

    /**
     * ContentBlockAppHome:DLデータバックアップ元フォルダ名
     */
    private static final String CONTENT_BLOCK_JSON_BACKUP_FOLDER = "content_block_" + JSON_BACKUP_FOLDER;
    /**
     * ContentBlockAppHome:DLデータバックアップ元フォルダ名(Temp)
     */
    private static final String CONTENT_BLOCK_JSON_BACKUP_FOLDER_TEMP = CONTENT_BLOCK_JSON_BACKUP_FOLDER
            + "_temp";

    /**
     * Json更新データ保存
     */
    private void saveJsonData(List<DownloadInfo> appHomeDownloadInfoList, boolean fromPushProcessing,
                              List<DownloadInfo> infinityScrollDownloadInfoList, List<DownloadInfo> awaitDownloadInfoList) {
        // Called by doWork with the lists in this order: the ContentBlockAppHome list, the push
        // flag, the main list (bound to infinityScrollDownloadInfoList) and the await list (bound
        // to awaitDownloadInfoList).
        Context context = getApplicationContext();
        // Base URL from resources; each entry's json value is appended to it directly, so the
        // entry supplies the remaining path.
        String jsonUrl = context.getString(R.string.JSON_URL);
        boolean isSuccessDownloadParse = true;

        /** 更新日取得 */
        LastModifiedJsonModel lastModifiedJsonModel = download(context, jsonUrl +
                LAST_MODIFIED_JSON, LastModifiedJsonModel.class, false);

        // downloadScheduledCount is the size of the await list; downloadCount counts the combined
        // entries begun so far.
        int downloadScheduledCount = 0;
        int downloadCount = 0;

        List<DownloadInfo> totalDownloadList = new ArrayList<>();
        // The await entries go first in the combined list, so they are processed before any
        // main-list entry.
        if (awaitDownloadInfoList != null) {
            downloadScheduledCount = awaitDownloadInfoList.size();
            totalDownloadList.addAll(awaitDownloadInfoList);
        }
        // Not null-checked, because doWork stops earlier when the main list is missing.
        totalDownloadList.addAll(infinityScrollDownloadInfoList);

        // ContentBlockAppHomeTable のダウンロード処理（ダウンロードデータ保存先フォルダ内にDLデータのバックアップ内）
        boolean isSuccessContentBlockAppHomeDownloadParse
                = isContentBlockAppHomeSuccessDownloadParse(
                appHomeDownloadInfoList, lastModifiedJsonModel, jsonUrl, context);

        // Table ダウンロード処理（ダウンロードデータ保存先フォルダ内にDLデータのバックアップ内）
        for (DownloadInfo appHomeDownloadInfo : totalDownloadList) {
            // Status 200 is reported once, at the start of the first main-list entry. Example:
            // with 3 await entries, the checks at downloadCount 0, 1 and 2 fail; at the fourth
            // entry 3 <= 3 holds and the flag is cleared. With no await list the count is 0, so
            // the report comes on the first iteration.
            if (fromPushProcessing && downloadScheduledCount <= downloadCount) {
                DownloadStatusNotifier.notifyStatus(getApplicationContext(), 200);
                fromPushProcessing = false;
            }
            downloadCount++;
            try {
                // When last_modified.zip could not be fetched or parsed, the model is null and
                // every entry is downloaded without a date check.
                if (lastModifiedJsonModel == null
                        || isNeedUpdate(appHomeDownloadInfo.getTableName(), lastModifiedJsonModel)) {
                    // The modelClass value must be a fully qualified class name; an unknown name
                    // raises ClassNotFoundException and stops the loop.
                    Class<?> clazz = Class.forName(appHomeDownloadInfo.getModelClassName());

                    // A null result covers every download failure: network error, non-OK response,
                    // file write failure, empty data or a parse result of null.
                    Object object = download(context, jsonUrl + appHomeDownloadInfo.getJson(), clazz, false);

                    // Stops at the first failed download, so later entries are neither downloaded
                    // nor stored.
                    if (object == null) {
                        /** データ取得に失敗したためnullが返却された場合、Jsonの取得を中止 */
                        isSuccessDownloadParse = false;
                        break;
                    }

                    // updateDb returns false for a model type it does not handle, so such an entry
                    // counts as a database failure.
                    if (!updateDb(context, object)) {
                        /** DB登録に失敗したため、エラーを出力して処理を中止する。*/
                        AppLogger.info(TAG, CLASSNAME + ".doWork: Database Register Failed: " + jsonUrl +
                                appHomeDownloadInfo.getJson());
                        isSuccessDownloadParse = false;
                    }
                }
            } catch (DatabaseException e) {
                /** データベースに登録できない */
                isSuccessDownloadParse = false;
            } catch (ClassNotFoundException e) {
                /** 存在しないmodelClassが指定されたため、エラーを出力して処理を中止する。 */
                AppLogger.info(TAG, CLASSNAME + ".doWork: クラスロードに失敗しました -> " +
                        appHomeDownloadInfo.getModelClassName());
                isSuccessDownloadParse = false;
            }
            // Any failure flag ends the loop here; a DatabaseException or missing class stops
            // processing the same way as a failed download.
            if (!isSuccessDownloadParse) {
                /** JSONデータ取得に失敗 */
                break;
            }
        }
        // Covers a push-started run in which the loop broke, or never reached, the first main-list
        // entry, so status 200 is still reported exactly once.
        if (fromPushProcessing) {
            DownloadStatusNotifier.notifyStatus(getApplicationContext(), 200);
        }
        // Only a pass with no failure promotes the temp files to the backup folder; after a
        // failure the old backup stays as it was.
        if (isSuccessDownloadParse) {
            /** ダウンロードしたデータを今までのデータと置き換える */
            replaceDownloadDataFile(false);
        } else {
            // True means the backup folder does not match the combined list in size, so the tables
            // are dropped instead of being rebuilt from the backup.
            if (checkNumOfDownloadData(totalDownloadList, false)) {
                deleteDb(context);
            } else {
                /** 更新対象Jsonの取得が失敗した場合、バックアップを元にリストアする */
                restoreDownloadData(context, totalDownloadList);
            }
        }

        // One toast covers a failure in either pass: the ContentBlockAppHome pass or the table
        // pass.
        if (!isSuccessDownloadParse || !isSuccessContentBlockAppHomeDownloadParse) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    messageFailedDownloadJson();
                }
            });
        }
    }

    /**
     * Reads the main download list from assets, which Gson turns into DownloadInfo objects;
     * returns null if the asset can't be opened.
     */
    @SuppressWarnings("unchecked")
    private List<DownloadInfo> getDownloadList() {
        Context context = getApplicationContext();
        Resources resources = context.getResources();
        AssetManager assetManager = resources.getAssets();

        List<DownloadInfo> downloadInfoList = null;
        try {
            InputStream inputStream = assetManager.open(SETTING_FILE);
            String downloadJsonListString = readFile(inputStream);
            com.google.gson.Gson serializer = new com.google.gson.Gson();
            // Gson builds an ArrayList for a Collection type, which is why the cast to List holds.
            Type type = new TypeToken<Collection<DownloadInfo>>() {
            }.getType();
            // readFile returns null on a read error, and Gson then yields null, so a null list can
            // come from here as well as from the catch.
            downloadInfoList = (List<DownloadInfo>) serializer.fromJson(downloadJsonListString, type);
        } catch (IOException e) {
            AppLogger.error(TAG, CLASSNAME + ".getDownloadList", e);
            return null;
        }

        return downloadInfoList;
    }

    /**
     * Same parsing as getDownloadList, for the await asset; a null result here is tolerated by
     * saveJsonData.
     */
    @SuppressWarnings("unchecked")
    private List<DownloadInfo> getInfinityScrollAwaitDownloadList() {
        Context context = getApplicationContext();
        Resources resources = context.getResources();
        AssetManager assetManager = resources.getAssets();

        List<DownloadInfo> downloadInfoList = null;
        try {
            InputStream inputStream = assetManager.open(INFINITY_SCROLL_AWAIT_SETTING_FILE);
            String downloadJsonListString = readFile(inputStream);
            com.google.gson.Gson serializer = new com.google.gson.Gson();
            Type type = new TypeToken<Collection<DownloadInfo>>() {
            }.getType();
            downloadInfoList = (List<DownloadInfo>) serializer.fromJson(downloadJsonListString, type);
        } catch (IOException e) {
            AppLogger.error(TAG, CLASSNAME + ".getInfinityScrollAwaitDownloadList", e);
            return null;
        }

        return downloadInfoList;
    }

    /**
     * Reads the stream as UTF-8 line by line, ending each line with "\n"; returns null on an
     * IOException.
     */
    private String readFile(InputStream inputStream) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(
                    new InputStreamReader(inputStream, "UTF-8"));
            StringBuilder tText = new StringBuilder();
            String mLine;
            while ((mLine = reader.readLine()) != null) {
                tText.append(mLine);
                tText.append("\n");
            }
            reader.close();
            return tText.toString();
        } catch (IOException e) {
            AppLogger.error(TAG, CLASSNAME + ".readFile: ", e);
            return null;
        }
    }

    /**
     * Shows the shared failure toast; callers post it through mHandler so it runs on the main
     * thread.
     */
    private void messageFailedDownloadJson() {
        Context context = getApplicationContext();
        ToastHelper.getInstance().show(context, R.string.message_failed_download_json, Toast.LENGTH_SHORT,
                R.string.toast_21001_id_failed);
    }

    /**
     * Fetches url, writes the body to a file, reads the first zip entry back and parses it as
     * modelClass. Any error is logged and null is returned, so callers only need to check for
     * null.
     */
    private <T> T download(Context context, String url, Class<T> modelClass, boolean isContentBlockDL) {
        T result = null;

        // true writes into CONTENT_BLOCK_JSON_BACKUP_FOLDER_TEMP, false into
        // JSON_BACKUP_FOLDER_TEMP; last_modified.zip therefore lands in the main temp folder.
        boolean downloadMode = isContentBlockDL;
        HttpURLConnection connection = null;

        try {
            /** リクエストの作成 */
            HttpRequest request = new HttpRequest();
            request.setUrl(url);
            request.setMethod(HttpRequest.Method.GET);
            // Retries are left to HttpRequest and PushRequestClient; this method makes a single
            // call per URL.
            request.setRetryEnabled(true);

            /** Httpリクエストの実行 */
            connection = PushRequestClient.openConnection(context, request);
            if (connection != null) {
                // Only a 200 response is parsed; the redirect codes are followed, and any other
                // code is logged and gives null.
                int responseCode = connection.getResponseCode();
                switch (responseCode) {
                    case HttpURLConnection.HTTP_OK:
                        String message = null;
                        boolean isWriteSuccess = false;

                        // The file name is the URL's last path segment. The restore methods look
                        // backups up by getJson(), so the two names match when that value contains
                        // no '/'.
                        if (downloadMode) {
                            // ContentBlockAppHome DLデータを保存
                            String fileName = url.substring(url.lastIndexOf('/') + 1);
                            isWriteSuccess = saveDownloadDataFile(connection.getInputStream(), fileName, true);

                            if (isWriteSuccess) {
                                // Reads back the file just written instead of the network stream,
                                // so parsing works on the unzipped content of its first entry.
                                ByteArrayInputStream inputStream = readDownloadDataFile(fileName, true,
                                        true);
                                if (inputStream != null) {
                                    message = convertStr(inputStream);
                                }
                            }
                        } else {
                            // DLデータを保存
                            String fileName = url.substring(url.lastIndexOf('/') + 1);
                            isWriteSuccess = saveDownloadDataFile(connection.getInputStream(), fileName, false);

                            if (isWriteSuccess) {
                                ByteArrayInputStream inputStream = readDownloadDataFile(fileName, true,
                                        false);
                                if (inputStream != null) {
                                    message = convertStr(inputStream);
                                }
                            }
                        }

                        // A write failure or empty content leaves the result null, which the
                        // callers treat as a failed download.
                        if (isWriteSuccess) {
                            /** JSON 取得成功。Modelに変換 */
                            if (message != null) {
                                result = JsonParser.fromJson(message, modelClass);
                            }
                        }
                        break;
                    // Each redirect is followed by a recursive call with the Location header and
                    // the same mode, so the file is saved under the redirect target's last path
                    // segment.
                    case HttpURLConnection.HTTP_MOVED_PERM:
                    case HttpURLConnection.HTTP_MOVED_TEMP:
                    case HttpURLConnection.HTTP_SEE_OTHER: {
                        /** リダイレクト */
                        String location = connection.getHeaderField("Location");
                        result = download(context, location, modelClass, isContentBlockDL);
                        break;
                    }
                    default:
                        AppLogger.info(TAG, CLASSNAME + ".download: HTTP response: FAILED responseCode(" +
                                responseCode + ")");
                        break;
                }
            } else {
                AppLogger.info(TAG, CLASSNAME + ".download: Download Failed.");
            }
        } catch (SSLException e) {
            AppLogger.error(TAG, CLASSNAME + ".download: Download ssl error Failed.", e);
        } catch (SocketTimeoutException e) {
            // The SSL and timeout cases only log different messages; all three handlers return the
            // still-null result.
            AppLogger.error(TAG, CLASSNAME + ".download: Download socket timeout Failed.", e);
        } catch (Exception e) {
            AppLogger.error(TAG, CLASSNAME + ".download: Download Failed.", e);
        } finally {
            // The connection is closed on every path, including after a recursive redirect call
            // returns.
            if (connection != null) {
                connection.disconnect();
            }
        }

        return result;
    }

    /**
     * Downloads and stores the ContentBlockAppHome entries, then promotes the temp files or
     * recovers from a failure. Returns false when the list is null or any entry fails.
     */
    private boolean isContentBlockAppHomeSuccessDownloadParse(
            List<DownloadInfo> appHomeDownloadInfoList,
            LastModifiedJsonModel lastModifiedJsonModel, String jsonUrl, Context context) {

        boolean isSuccessDownloadParse = true;

        // A null list returns false at once, with no replace, delete or restore step.
        if (appHomeDownloadInfoList == null) {
            return false;
        }

        for (DownloadInfo appHomeDownloadInfo : appHomeDownloadInfoList) {
            try {
                // The same date check as the table pass: for the "ContentBlockAppHomeList" table
                // name, the date comes from getContentBlockAppHomeModifiedDate.
                if ((lastModifiedJsonModel == null
                        || isNeedUpdate(appHomeDownloadInfo.getTableName(), lastModifiedJsonModel))) {
                    Class<?> clazz = Class.forName(appHomeDownloadInfo.getModelClassName());
                    // Downloaded with isContentBlockDL true, so files go to the content-block temp
                    // folder and stay apart from the table downloads.
                    Object object = download(context, jsonUrl + appHomeDownloadInfo.getJson(), clazz, true);

                    if (object == null) {
                        /** データ取得に失敗したためnullが返却された場合、Jsonの取得を中止 */
                        isSuccessDownloadParse = false;
                        break;
                    }

                    // Only ContentBlockAppHomeJsonModel is stored; any other model type gives
                    // false and stops the loop.
                    if (!updateContentBlockAppHomeDb(context, object)) {
                        AppLogger.info(TAG, CLASSNAME + ".doWork: ContentBlockAppHome Database Register Failed: "
                                + jsonUrl + appHomeDownloadInfo.getJson());
                        isSuccessDownloadParse = false;
                    }
                }
            } catch (DatabaseException e) {
                // データベースに登録できない
                isSuccessDownloadParse = false;
            } catch (ClassNotFoundException e) {
                /** 存在しないmodelClassが指定されたため、エラーを出力して処理を中止する。 */
                AppLogger.info(TAG, CLASSNAME + ".doWork: ContentBlockAppHome クラスロードに失敗しました -> "
                        + appHomeDownloadInfo.getModelClassName());
                isSuccessDownloadParse = false;
            }
            if (!isSuccessDownloadParse) {
                /** JSONデータ取得に失敗 */
                break;
            }
        }

        // Uses mode true, so only the content-block temp and backup folders are touched here.
        if (isSuccessDownloadParse) {
            /** ダウンロードしたデータを今までのデータと置き換える */
            replaceDownloadDataFile(true);
        } else {
            /** 更新対象Jsonの取得が失敗した場合、バックアップを元にリストアする */
            if (checkNumOfDownloadData(appHomeDownloadInfoList, true)) {
                // When the backup file count differs from the list size, the ContentBlockAppHome
                // rows are deleted instead of being restored.
                deleteContentBlockAppHomeDb(context);
            } else {
                restoreDownloadContentBlockAppHomeData(context, appHomeDownloadInfoList);
            }
        }

        return isSuccessDownloadParse;
    }

    /**
     * ダウンロードしたデータを今までのデータと置き換える(Backup)
     */
    private void replaceDownloadDataFile(boolean downloadMode) {
        // Moves every file in the chosen temp folder into its backup folder, overwriting
        // same-named files; backup files with no temp counterpart are left in place.
        File backupFile;
        File backupFileTemp;
        Context context = getApplicationContext();
        String dataDir = context.getApplicationInfo().dataDir;

        if (downloadMode) {
            // ContentBlockAppHomeバックアップフォルダ
            backupFileTemp = new File(dataDir, CONTENT_BLOCK_JSON_BACKUP_FOLDER_TEMP);
            backupFile = new File(dataDir,
                    CONTENT_BLOCK_JSON_BACKUP_FOLDER);
        } else {
            // バックアップフォルダ
            backupFileTemp = new File(dataDir, JSON_BACKUP_FOLDER_TEMP);
            backupFile = new File(dataDir, JSON_BACKUP_FOLDER);
        }

        // mkdir creates only the last folder, which is enough because dataDir already exists.
        if (!backupFile.exists()) {
            /** バックアップフォルダがなかった場合フォルダを作成 */
            backupFile.mkdir();
        }

        /** JsonバックアップTempフォルダ内のファイルを取得 */
        File[] downloadDataFileList = backupFileTemp.listFiles();
        // listFiles returns null when the temp folder is missing, and an empty array when it holds
        // nothing; in both cases no file is moved.
        if (downloadDataFileList == null || downloadDataFileList.length == 0) {
            /** Tempフォルダ内にファイルがない場合は何もしない */
        } else {
            for (File tempFile : downloadDataFileList) {
                // A same-named backup is deleted first, so the following renameTo does not collide
                // with an existing file.
                File file = new File(backupFile.getPath() + "/" + tempFile.getName());
                if (file.exists()) {
                    /** すでにjsonバックアップフォルダ内にjsonファイルが存在する場合削除 */
                    file.delete();
                }

                /** jsonバックアップフォルダへファイルを移動 */
                tempFile.renameTo(file);
            }
        }
        // deleteOnExit only marks the temp folder for removal when the process ends; the rename
        // below is attempted now.
        backupFileTemp.deleteOnExit();

        // temp バックアップフォルダをリネーム
        backupFileTemp.renameTo(backupFile);
    }

    /**
     * Writes src into the temp folder for the given mode; the folder must already exist, which
     * doWork ensures with createContentBlockDirPath.
     */
    private boolean saveDownloadDataFile(InputStream src, String fileName, boolean downloadMode) {
        Context context = getApplicationContext();
        String dest;
        if (downloadMode) {
            dest = context.getApplicationInfo().dataDir + "/" +
                    CONTENT_BLOCK_JSON_BACKUP_FOLDER_TEMP + "/" + fileName;
        } else {
            dest = context.getApplicationInfo().dataDir + "/" + JSON_BACKUP_FOLDER_TEMP + "/" + fileName;
        }

        return FileUtils.writeFile(src, dest);
    }

    /**
     * Decides whether a table needs downloading by comparing the remote modification time with the
     * time stored through LastModifiedDao.
     */
    private boolean isNeedUpdate(String tableName, LastModifiedJsonModel lastModifiedJsonModel) {
        // This table is always refreshed, with no date comparison.
        if (TextUtils.equals(tableName, "LocationAnnouncementList")) {
            /** 更新日を比較せず更新する */
            return true;
        }

        // Returns 0 when the remote model has no date for this table.
        long lastModifiedJsonTime = getLastModifiedTime(tableName, lastModifiedJsonModel);
        Long databaseLastModifiedJsonTime = DatabaseExecutor.executeForLong(getApplicationContext(), new DatabaseExecutor.DatabaseCallback<Long>() {
            @Override
            public Long process(SQLiteDatabase db) {
                return new LastModifiedDao().getLastModified(db, tableName);
            }
        });
        // Skips when the remote time is not newer. Example: remote 1000 and stored 1000 gives
        // false; remote 2000 and stored 1000 gives true. A missing stored time always gives true.
        // A remote 0 against a stored time of 0 or more gives false.
        if (databaseLastModifiedJsonTime != null && lastModifiedJsonTime <= databaseLastModifiedJsonTime) {
            /** DBに保存しているデータと同じか古いリソースを取得している場合は更新しない */
            return false;
        }
        return true;
    }

    /**
     * Maps a table name to its remote Date and returns it in epoch milliseconds, or 0 when there
     * is no match or no date.
     */
    private long getLastModifiedTime(String tableName, LastModifiedJsonModel lastModifiedJsonModel) {
        LastModifiedJsonModel.LastModified lastModified = lastModifiedJsonModel.getLastModified();
        // A last-modified file without its inner object makes every table compare as time 0.
        if (lastModified == null) {
            return 0;
        }
        Date date = null;
        switch (tableName) {
            case "CouponJsonList":
                date = lastModified.getCouponModifiedDate();
                break;
            case "AnnouncementList":
                date = lastModified.getAnnouncementDate();
                break;
            case "ServiceTypeList":
                date = lastModified.getServiceTypeModifiedDate();
                break;
            case "CampaignList":
                date = lastModified.getCampaignModifiedDate();
                break;
            case "AffiliatedStoreList":
                date = lastModified.getStoreModifiedDate();
                break;
            case "StoreCategoryList":
                date = lastModified.getStoreCategoryModifiedDate();
                break;
            case "PickupSpecialCouponList":
                date = lastModified.getPickupSpecialCouponModifiedDate();
                break;
            case "PickupPremiumCouponList":
                date = lastModified.getPickupPremiumCouponModifiedDate();
                break;
            case "TipsList":
                date = lastModified.getTipsModifiedDate();
                break;
            case "StoreServiceTypeList":
                date = lastModified.getStoreServiceTypeModifiedDate();
                break;
            // This branch keeps date null when there is no value, which the check below turns into
            // 0.
            case "ContentBlockAppHomeList":
                if (lastModified.getContentBlockAppHomeModifiedDate() != null) {
                    date = lastModified.getContentBlockAppHomeModifiedDate();
                }
                break;
            default:
                break;
        }
        // Unlisted table names reach here through the default case and also yield 0.
        if (date == null) {
            return 0;
        }
        return date.getTime();
    }

    /**
     * One entry of a download-list asset, filled by Gson from the keys "json", "modelClass" and
     * "table".
     */
    private static class DownloadInfo {
        /**
         * ダウンロード対象Json
         */
        @com.google.gson.annotations.SerializedName("json")
        private String mJson;

        /**
         * ダウンロードしたデータを保存するModelデータ
         */
        @com.google.gson.annotations.SerializedName("modelClass")
        private String mModelClassName;

        /**
         * 操作対象のテーブル名
         */
        @com.google.gson.annotations.SerializedName("table")
        private String mTableName;

        String getJson() {
            return mJson;
        }

        String getModelClassName() {
            return mModelClassName;
        }

        String getTableName() {
            return mTableName;
        }
    }

    /**
     * Stores a ContentBlockAppHome model through its DAO; any other object gives false without
     * touching the database.
     */
    private boolean updateContentBlockAppHomeDb(Context context, Object object) {
        boolean result = false;
        if (object instanceof ContentBlockAppHomeJsonModel) {
            result = DatabaseExecutor.execute(context, new DatabaseExecutor.DatabaseCallback<Boolean>() {
                @Override
                public Boolean process(SQLiteDatabase db) {
                    return new ContentBlockAppHomeDao().insertContentBlockAppHome(db, (ContentBlockAppHomeJsonModel) object);
                }
            });
        }
        return result;
    }

    /**
     * Picks a DAO by the parsed model's runtime type; the first matching branch wins, and an
     * unmatched type returns false.
     */
    private boolean updateDb(Context context, Object object) {
        boolean result = false;
        if (object instanceof StoreJsonModel) {
            result = DatabaseExecutor.execute(context, new DatabaseExecutor.DatabaseCallback<Boolean>() {
                @Override
                public Boolean process(SQLiteDatabase db) {
                    return new StoreInfoDao().insertStore(db, (StoreJsonModel) object);
                }
            });
        } else if (object instanceof StoreCategoryJsonModel) {
            result = DatabaseExecutor.execute(context, new DatabaseExecutor.DatabaseCallback<Boolean>() {
                @Override
                public Boolean process(SQLiteDatabase db) {
                    return new StoreInfoDao().insertStoreCategory(db, (StoreCategoryJsonModel) object);
                }
            });
        } else if (object instanceof CampaignJsonModel) {
            result = DatabaseExecutor.execute(context, new DatabaseExecutor.DatabaseCallback<Boolean>() {
                @Override
                public Boolean process(SQLiteDatabase db) {
                    return new CampaignDao().insertCampaign(db, (CampaignJsonModel) object);
                }
            });
        } else if (object instanceof LocationAnnouncementJsonModel) {
            // This branch is tested before AnnouncementJsonModel, so an object of both types goes
            // to the location DAO with the extra true argument.
            result = DatabaseExecutor.execute(context, new DatabaseExecutor.DatabaseCallback<Boolean>() {
                @Override
                public Boolean process(SQLiteDatabase db) {
                    return new LocationAnnouncementDao().insertLocationAnnouncement(db, (LocationAnnouncementJsonModel) object, true);
                }
            });
        } else if (object instanceof AnnouncementJsonModel) {
            result = DatabaseExecutor.execute(context, new DatabaseExecutor.DatabaseCallback<Boolean>() {
                @Override
                public Boolean process(SQLiteDatabase db) {
                    return new NewAnnouncementDao().insertAnnouncement(db, (AnnouncementJsonModel) object);
                }
            });
        } else if (object instanceof CouponJsonModel) {
            result = DatabaseExecutor.execute(context, new DatabaseExecutor.DatabaseCallback<Boolean>() {
                @Override
                public Boolean process(SQLiteDatabase db) {
                    return new CouponDao().insertCoupon(db, (CouponJsonModel) object);
                }
            });
        } else if (object instanceof PickupSpecialCouponJsonModel) {
            result = DatabaseExecutor.execute(context, new DatabaseExecutor.DatabaseCallback<Boolean>() {
                @Override
                public Boolean process(SQLiteDatabase db) {
                    return new PickupSpecialCouponDao().insertPickupSpecialCoupon(db, (PickupSpecialCouponJsonModel) object);
                }
            });
        } else if (object instanceof PickupPremiumCouponJsonModel) {
            result = DatabaseExecutor.execute(context, new DatabaseExecutor.DatabaseCallback<Boolean>() {
                @Override
                public Boolean process(SQLiteDatabase db) {
                    return new PickupPremiumCouponDao().insertPickupPremiumCoupon(db,
                            (PickupPremiumCouponJsonModel) object);
                }
            });
        } else if (object instanceof ServiceTypeJsonModel) {
            result = DatabaseExecutor.execute(context, new DatabaseExecutor.DatabaseCallback<Boolean>() {
                @Override
                public Boolean process(SQLiteDatabase db) {
                    return new ServiceTypeDao().insertServiceType(db, (ServiceTypeJsonModel) object);
                }
            });
        } else if (object instanceof TipsJsonModel) {
            result = DatabaseExecutor.execute(context, new DatabaseExecutor.DatabaseCallback<Boolean>() {
                @Override
                public Boolean process(SQLiteDatabase db) {
                    return new TipsDao().insertTips(db, (TipsJsonModel) object);
                }
            });
        } else if (object instanceof StoreServiceTypeJsonModel) {
            result = DatabaseExecutor.execute(context, new DatabaseExecutor.DatabaseCallback<Boolean>() {
                @Override
                public Boolean process(SQLiteDatabase db) {
                    return new StoreServiceTypeDao().insertStoreServiceType(db, (StoreServiceTypeJsonModel) object);
                }
            });
        } else if (object instanceof AccumulateContentJsonModel || object instanceof CommonContentJsonModel) {
            // No table: AccumulateContentsViewModel reads these from the downloaded file.
            result = true;
        }
        // Accumulate and common content models return true without a database call, since their
        // data is read from the saved file.
        return result;
    }

    /**
     * Returns true to mean "drop the data" and false to mean "restore from backup", by comparing
     * the backup file count with the list size.
     */
    private boolean checkNumOfDownloadData(List<DownloadInfo> list, boolean downloadMode) {
        int downloadDataAmt;
        int fileAmt;
        boolean result = true;

        Context context = getApplicationContext();
        String dataDir = context.getApplicationInfo().dataDir;
        File backupFolder;

        // Mode true compares the content-block backup folder directly with the list size; a
        // missing folder counts as a mismatch.
        if (downloadMode) {
            downloadDataAmt = list.size();

            // ContentBlockAppHome DLDataの保存フォルダ
            backupFolder = new File(dataDir, CONTENT_BLOCK_JSON_BACKUP_FOLDER);
            File[] contentBlockJsonBackupFileList = backupFolder.listFiles();
            // listFiles gives null when the folder is missing, which happens before any successful
            // content-block run.
            if (contentBlockJsonBackupFileList == null) {
                // ContentBlockAppHomeのデータ無しのため true
                result = true;
            } else {
                fileAmt = contentBlockJsonBackupFileList.length;
                // 保存ファイル数と DL数を比較 数が異なる場合のみ DBデータを削除
                if (fileAmt == downloadDataAmt) {
                    result = false;
                } else {
                    result = true;
                }
            }
        } else {
            // The main backup folder also holds last_modified.zip, which download saves into the
            // same temp folder, so one file is subtracted. Example: 12 entries and 13 files give
            // 12 == 12, which means restore.
            int downLoadDataAmount = list.size();

            backupFolder = new File(dataDir, JSON_BACKUP_FOLDER);
            File[] jsonBackupFileList = backupFolder.listFiles();
            // With no backup folder, the result stays true and the tables are dropped.
            if (jsonBackupFileList == null) {
                // バックアップがないためデータを削除
                result = true;
            } else {
                // 保存ファイル数から1を引いた数を比較に使う
                fileAmt = jsonBackupFileList.length - 1;

                // 保存ファイル数と DL数を比較 数が異なる場合のみ DBデータを削除
                if (fileAmt == downLoadDataAmount) {
                    result = false;
                }
            }
        }
        // In the main mode a count mismatch keeps the initial true.
        return result;
    }

    /**
     * Sends the result broadcast with the success extra, then the finish-update broadcast; both
     * are sent on every run.
     */
    private void sendNotify(boolean isSuccess) {
        Context context = getApplicationContext();
        Intent intent = new Intent("com.ixvano.android.dpoint.action.actionJsonDownloadComplete");
        intent.putExtra("EXTRA_KEY_SUCCESS_DOWNLOAD_JSON", isSuccess);
        // The update flags are set and the performance trace is recorded only for a successful
        // run.
        if (isSuccess) {
            ListUpdateFlag.set(context, true);
            MissionUpdateFlag.set(context, true);
            ShortcutPreference.set(context, true);
            // update(context, false) is called first and its result is checked; update(context,
            // true) follows only when that result is not enabled.
            if (!ConfigFlag.update(context, false).isEnabled()) {
                ConfigFlag.update(context, true);
            }
            PerformanceTracker.getInstance().track(AnalyticsScreenKind.JSON_UPDATE);
        }
        // Both broadcasts go through the application's local-broadcast helper, so only receivers
        // inside this app get them.
        DocomoApplication.getInstance().sendLocalBroadcast(intent);
        DocomoApplication.getInstance().sendLocalBroadcast(new Intent(INTENT_ACTION_FINISH_UPDATE));
    }

    /**
     * ContentBlockAppHome ダウンロードリスト取得
     */
    @SuppressWarnings("unchecked")
    private List<DownloadInfo> getContentBlockAppHomeDownloadList() {
        // Same parsing as getDownloadList, for the ContentBlockAppHome asset; it returns null on
        // failure, and doWork only logs that.
        Context context = getApplicationContext();
        Resources resources = context.getResources();
        AssetManager assetManager = resources.getAssets();

        List<DownloadInfo> downloadInfoList = null;
        try {
            InputStream inputStream = assetManager.open(CONTENT_BLOCK_APP_HOME_SETTING_FILE);
            String downloadJsonListString = readFile(inputStream);
            com.google.gson.Gson serializer = new com.google.gson.Gson();
            Type type = new TypeToken<Collection<DownloadInfo>>() {
            }.getType();
            downloadInfoList = (List<DownloadInfo>) serializer.fromJson(downloadJsonListString, type);
        } catch (IOException e) {
            AppLogger.error(TAG, CLASSNAME + ".getContentBlockAppHomeDownloadList", e);
            downloadInfoList = null;
        }
        return downloadInfoList;
    }

    // アプリホーム設定Json
    private static final String CONTENT_BLOCK_APP_HOME_SETTING_FILE = "downloadContentBlockAppHomeJsonList.json";

    /**
     * Deletes the ContentBlockAppHome rows; the boolean result is not checked.
     */
    private void deleteContentBlockAppHomeDb(Context context) {
        DatabaseExecutor.execute(context, new DatabaseExecutor.DatabaseCallback<Boolean>() {
            @Override
            public Boolean process(SQLiteDatabase db) {
                return (new ContentBlockAppHomeDao()).deleteContentBlockAppHome(db);
            }
        });
    }

    /**
     * Drops the listed tables in order through their DAOs. The first six calls stop the method at
     * the first false, so later tables stay untouched.
     */
    private void deleteDb(Context context) {
        if (!DatabaseExecutor.execute(context, new DatabaseExecutor.DatabaseCallback<Boolean>() {
            @Override
            public Boolean process(SQLiteDatabase db) {
                return (new StoreInfoDao()).dropTable(db);
            }
        })) {
            // Each early return leaves the later tables in place, so a failure partway leaves a
            // mix of dropped and kept tables.
            return;
        }
        if (!DatabaseExecutor.execute(context, new DatabaseExecutor.DatabaseCallback<Boolean>() {
            @Override
            public Boolean process(SQLiteDatabase db) {
                return (new CampaignDao()).dropTable(db);
            }
        })) {
            return;
        }
        if (!DatabaseExecutor.execute(context, new DatabaseExecutor.DatabaseCallback<Boolean>() {
            @Override
            public Boolean process(SQLiteDatabase db) {
                return NewAnnouncementDao.dropTable(db);
            }
        })) {
            return;
        }
        if (!DatabaseExecutor.execute(context, new DatabaseExecutor.DatabaseCallback<Boolean>() {
            @Override
            public Boolean process(SQLiteDatabase db) {
                return (new CouponDao()).dropTable(db);
            }
        })) {
            return;
        }
        if (!DatabaseExecutor.execute(context, new DatabaseExecutor.DatabaseCallback<Boolean>() {
            @Override
            public Boolean process(SQLiteDatabase db) {
                return (new PickupSpecialCouponDao()).dropTable(db);
            }
        })) {
            return;
        }
        if (!DatabaseExecutor.execute(context, new DatabaseExecutor.DatabaseCallback<Boolean>() {
            @Override
            public Boolean process(SQLiteDatabase db) {
                return (new PickupPremiumCouponDao()).dropTable(db);
            }
        })) {
            return;
        }
        // The last two drops run after the first six succeed; their results are not checked, so a
        // Tips failure does not stop the StoreServiceType drop.
        DatabaseExecutor.execute(context, new DatabaseExecutor.DatabaseCallback<Boolean>() {
            @Override
            public Boolean process(SQLiteDatabase db) {
                return (new TipsDao()).dropTable(db);
            }
        });
        DatabaseExecutor.execute(context, new DatabaseExecutor.DatabaseCallback<Boolean>() {
            @Override
            public Boolean process(SQLiteDatabase db) {
                return (new StoreServiceTypeDao()).dropTable(db);
            }
        });
    }

    /**
     * 更新対象Jsonの取得が失敗した時、バックアップを元に復旧
     */
    private void restoreDownloadData(Context context, List<DownloadInfo> list) {
        // Reloads each table on the combined list from its backup zip, including tables that were
        // not downloaded this run. Each entry is independent, so one failure moves on to the next.
        for (DownloadInfo appHomeDownloadInfo : list) {
            try {
                Class<?> clazz = Class.forName(appHomeDownloadInfo.getModelClassName());
                String fileName = appHomeDownloadInfo.getJson();
                // A missing backup file makes readDownloadDataFile return null, and that entry is
                // skipped.
                ByteArrayInputStream inputStream = readDownloadDataFile(fileName, false, false);
                String message;
                if (inputStream == null) {
                    continue;
                }

                message = convertStr(inputStream);
                if (message == null) {
                    continue;
                }

                // The parsed object is passed on as is; updateDb returns false for a null or
                // unknown type, and that is logged.
                Object object = JsonParser.fromJson(message, clazz);
                try {
                    if (!updateDb(context, object)) {
                        /** DB登録に失敗したため、エラーを出力して次の指定されたtableの処理を行う。*/
                        AppLogger.info(TAG, CLASSNAME + ".restoreDownloadData: Database Restore Failed: " + fileName);
                    }
                } catch (DatabaseException e) {
                    AppLogger.info(TAG, CLASSNAME + ".restoreDownloadData: Database Restore Failed: " + fileName);
                }
            } catch (ClassNotFoundException e) {
                /** 存在しないmodelClassが指定されたため、エラーを出力して次の指定されたtableの処理を行う。 */
                AppLogger.info(TAG, CLASSNAME + ".restoreDownloadData: クラスロードに失敗しました -> " + appHomeDownloadInfo.getModelClassName());
            } catch (Exception e) {
            }
        }
    }

    /**
     * ContentBlockAppHome の取得に失敗した時、バックアップを元に復旧
     */
    private void restoreDownloadContentBlockAppHomeData(Context context, List<DownloadInfo> list) {
        // Same per-entry recovery as restoreDownloadData, but reading the content-block backup
        // folder and storing through updateContentBlockAppHomeDb.
        for (DownloadInfo appHomeDownloadInfo : list) {
            try {
                Class<?> clazz = Class.forName(appHomeDownloadInfo.getModelClassName());

                String fileName = appHomeDownloadInfo.getJson();

                // false selects the backup folder rather than temp, and true selects the
                // content-block folders.
                ByteArrayInputStream inputStream = readDownloadDataFile(fileName, false, true);
                String message;
                if (inputStream != null) {
                    message = convertStr(inputStream);

                    if (message == null) {
                        continue;
                    }

                    Object object = JsonParser.fromJson(message, clazz);
                    try {
                        if (!updateContentBlockAppHomeDb(context, object)) {
                            /** DB登録に失敗したため、エラーを出力して次の指定されたtableの処理を行う。*/
                            AppLogger.info(TAG, CLASSNAME + ".restoreDownloadContentBlockAppHomeData: Database Restore Failed: " + fileName);
                        }
                    } catch (DatabaseException e) {
                        AppLogger.info(TAG, CLASSNAME + ".restoreDownloadContentBlockAppHomeData: Database Restore Failed: " + fileName);
                    }
                }
            } catch (ClassNotFoundException e) {
                /** 存在しないmodelClassが指定されたため、エラーを出力して次の指定されたtableの処理を行う。 */
                AppLogger.info(TAG, CLASSNAME + ".restoreDownloadContentBlockAppHomeData: クラスロードに失敗しました -> " + appHomeDownloadInfo.getModelClassName());
            } catch (Exception e) {
            }
        }
    }

    /**
     * ダウンロードファイル読み込み
     * Zipの中のString型データを取得する
     *
     * @param fileName   ダウンロードファイル名
     * @param downloaded ダウンロード物ならtrue、バックアップならfalse
     * @param isHotfix   ContentBlockAppHome対象ならtrue
     * @return ByteArrayInputStream ダウンロードファイルByteデータ
     */
    private ByteArrayInputStream readDownloadDataFile(String fileName, Boolean downloaded, boolean isHotfix) {
        // Chooses one of four folders from the two flags, then returns the bytes of the first zip
        // entry in memory, or null on an IOException.
        FileInputStream fileInputStream;
        ZipInputStream stream = null;
        String specifiedFolderName;

        // isHotfix selects the content-block folders; downloaded selects temp (true) or backup
        // (false).
        if (isHotfix) {
            // ContentBlockAppHome
            if (downloaded) {
                // ContentBlockAppHome DLデータ保存先フォルダ名
                specifiedFolderName = CONTENT_BLOCK_JSON_BACKUP_FOLDER_TEMP;
            } else {
                // ContentBlockAppHome バックアップ先フォルダ名
                specifiedFolderName = CONTENT_BLOCK_JSON_BACKUP_FOLDER;
            }
        } else {
            if (downloaded) {
                // DLデータ保存先フォルダ名
                specifiedFolderName = JSON_BACKUP_FOLDER_TEMP;
            } else {
                // バックアップ先フォルダ名
                specifiedFolderName = JSON_BACKUP_FOLDER;
            }
        }

        try {
            Context context = getApplicationContext();
            String dataDir = context.getApplicationInfo().dataDir;
            // A missing file throws FileNotFoundException, an IOException, so the method logs at
            // debug level and returns null.
            fileInputStream = new FileInputStream(dataDir + "/" + specifiedFolderName +
                    "/" + fileName);

            /** ZIPファイルから解凍 */
            stream = new ZipInputStream(fileInputStream);
            // Only the first entry is read. If the zip has no entry, the read loop gets no bytes
            // and an empty stream is returned, which convertStr turns into null.
            stream.getNextEntry();

            /** 最初のエントリのデータを読み込み */
            byte[] buf = new byte[1024];
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            int size;
            // Copies in 1024-byte chunks until read returns -1 at the end of the entry.
            while ((size = stream.read(buf)) > 0) {
                output.write(buf, 0, size);
            }
            byte[] byteArray = output.toByteArray();
            stream.close();
            return new ByteArrayInputStream(byteArray);
        } catch (IOException e) {
            AppLogger.debug(TAG, CLASSNAME + ".readDownloadDataFile: ", e);
        } finally {
            // The finally block closes the zip stream on the error path, and again after the close
            // in the try block.
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                }
            }
        }
        // Reached only after an IOException; callers skip or fail the entry on null.
        return null;
    }

    /**
     * InputStreamをStringに変換
     *
     * @param inputStream input stream to read from
     * @return コンバートされた文字列
     */
    private String convertStr(InputStream inputStream) {

        // A null stream gives null, so callers can pass readDownloadDataFile's result straight in.
        if (inputStream == null) {
            return null;
        }

        // "\\A" matches only at the start of input, so a single next() returns the whole stream as
        // one string.
        Scanner scanner = new Scanner(inputStream, StandardCharsets.UTF_8.name()).useDelimiter("\\A");
        String message;
        if (scanner.hasNext()) {
            message = scanner.next();
        } else {
            AppLogger.info(TAG, "receive invalid data");
            message = null;
        }
        // An empty string also becomes null, so callers never parse empty content.
        if (TextUtils.isEmpty(message)) {
            return null;
        }
        return message;
    }

    /**
     * データ保存先フォルダを作成
     */
    private void createContentBlockDirPath(String folderName) {
        // Builds the folder under the app's data directory and creates it with any missing
        // parents; an existing folder is left as it is.
        Context context = getApplicationContext();
        String contentBlockDataPath = context.getApplicationInfo().dataDir + "/" + folderName;
        File file = new File(contentBlockDataPath);
        if (!file.exists()) {
            /** フォルダが存在しない場合フォルダを作成*/
            file.mkdirs();
        }
    }
}
