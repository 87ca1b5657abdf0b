/*
 * WorkManager worker that refreshes database tables from zipped JSON files on a server. It reads
 * the list of files to fetch from an asset and downloads a last-modified file. For each listed
 * entry whose table is out of date, or every entry when that file could not be fetched, it
 * downloads the zip into a temp folder, parses its first entry into the named model class and
 * writes it to the database. If all entries succeed, the temp files replace the backup folder. On
 * the first failure the loop stops, the database is either cleared or rebuilt from the backup, and
 * a toast is posted on the main thread.
 */
package com.ixvano.android.dpoint.service.task;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.gson.reflect.TypeToken;
import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.json.model.ManualLastModifiedJsonModel;
import com.ixvano.android.dpoint.json.model.RankJsonModel;
import com.ixvano.android.dpoint.json.model.sub.ManualDownloadInfo;
import com.ixvano.android.dpoint.json.model.sub.ManualLastModified;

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
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Scanner;
import java.util.zip.ZipInputStream;

import javax.net.ssl.SSLException;

import http.HttpRequest;

import com.ixvano.android.dpoint.util.FileUtils;
import app.util.AppLogger;
import util.JsonParser;
import util.PushRequestClient;

import com.ixvano.android.dpoint.util.NetworkUtils;

import com.ixvano.android.dpoint.database.dao.LastModifiedDao;
import com.ixvano.android.dpoint.database.dao.RankDao;

import exception.DatabaseException;

import com.google.gson.Gson;

import com.ixvano.android.dpoint.database.DatabaseExecutor;

public class ManualJsonDownloadWorker extends Worker {

  private static final String CLASSNAME = ManualJsonDownloadWorker.class.getSimpleName();
  private static final String SETTING_FILE = "manualDownloadJsonList.json";
  /**
   * The backup folder holds the files of the last fully successful run. The temp folder receives
   * the current run's downloads until they are moved over.
   */
  private static final String JSON_BACKUP_FOLDER = "json_data_backup";
  private static final String JSON_BACKUP_FOLDER_TEMP = "manual_json_data_backup_temp";
  private static final String MANUAL_LAST_MODIFIED_JSON = "manual_last_modified.zip";
  private static final String TAG = "dpoint";

  /**
   * doWork runs off the main thread, so toasts are posted through this main-looper handler.
   */
  private final Handler mHandler;

  public ManualJsonDownloadWorker(final Context context,
      final WorkerParameters workerParams) {
    super(context, workerParams);
    mHandler = new Handler(Looper.getMainLooper());
  }

  /**
   * After a failure, picks clearing (true) or restoring (false). It restores only when the backup
   * folder holds exactly one file more than the list has entries, for example 4 files for 3
   * entries. The extra file matches the last-modified zip, which download also saves into the temp
   * folder and which is moved with the rest. A missing folder or any other count means clear.
   */
  private boolean checkNumOfDownloadData(final List<ManualDownloadInfo> manualDownloadInfos) {
    String dirPath = getApplicationContext().getApplicationInfo().dataDir;
    File backUpFolder = new File(dirPath, JSON_BACKUP_FOLDER);
    File[] files = backUpFolder.listFiles();
    if (files == null) {
      return true;
    } else if (files.length - 1 == manualDownloadInfos.size()) {
      return false;
    }
    return true;
  }

  /**
   * The "\A" delimiter matches only the start of input, so the Scanner returns the whole stream as
   * one token. A null stream, an empty body or an empty string all give null, so callers test a
   * single case.
   */
  private String convertStr(final InputStream inputStream) {
    if (inputStream == null) {
      return null;
    }
    String result = null;
    final Scanner scanner = new Scanner(inputStream, StandardCharsets.UTF_8.name()).useDelimiter("\\A");
    if (scanner.hasNext()) {
      result = scanner.next();
    } else {
      // response does not have body
      AppLogger.info(TAG, "receive invalid data");
    }
    if (TextUtils.isEmpty(result)) {
      result = null;
    }
    return result;
  }

  /**
   * Fetches urlString with a GET, saves the body into the temp folder under the URL's last path
   * segment, reads back the zip's first entry and parses it as JSON into modelClass. Any failure,
   * including a non-200 code or a parse miss, is logged and yields null, never an exception.
   */
  private <T> T download(final Context context, final String urlString, final Class<T> modelClass) {
    T result = null;
    HttpURLConnection connection = null;
    try {
      HttpRequest requestParams = new HttpRequest();
      requestParams.setUrl(urlString);
      requestParams.setMethod(HttpRequest.Method.GET);
      requestParams.setDownloadMode(true);

      connection = PushRequestClient.openConnection(context, requestParams);
      if (connection == null) {
        AppLogger.info(TAG, CLASSNAME + ".download: Download Failed.");
        return null;
      }

      int responseCode = connection.getResponseCode();
      switch (responseCode) {
        case HttpURLConnection.HTTP_OK:
          // For example ".../manual_last_modified.zip" is saved as "manual_last_modified.zip".
          int pos = urlString.lastIndexOf('/');
          String fileName = urlString.substring(pos + 1);
          if (saveDownloadDataFile(connection.getInputStream(), fileName, context)) {
            ByteArrayInputStream byteArrayInputStream = readDownloadDataFile(fileName, true, context);
            String response = null;

            if (byteArrayInputStream != null) {
              response = convertStr(byteArrayInputStream);
            }

            if (response != null) {
              result = JsonParser.fromJson(response, modelClass);
            }
          }
          break;
        case HttpURLConnection.HTTP_MOVED_PERM:
        case HttpURLConnection.HTTP_MOVED_TEMP:
        case HttpURLConnection.HTTP_SEE_OTHER:
          String location = connection.getHeaderField("Location");
          // Disconnects before following the Location header recursively; the finally block
          // disconnects again on the way out.
          connection.disconnect();
          return download(context, location, modelClass);
        default:
          AppLogger.info(TAG, CLASSNAME + ".download: HTTP response: FAILED responseCode(" + responseCode
              + ")");
          break;
      }
    } catch (SSLException e) {
      AppLogger.error(TAG, CLASSNAME + ".download: Download ssl error Failed.", e);
    } catch (SocketTimeoutException e) {
      AppLogger.error(TAG, CLASSNAME + ".download: Download socket timeout Failed.", e);
    } catch (Exception e) {
      AppLogger.error(TAG, CLASSNAME + ".download: Download Failed.", e);
    } finally {
      if (connection != null) {
        connection.disconnect();
      }
    }
    return result;
  }

  /**
   * Gson builds an ArrayList for a Collection type, which makes the cast to List hold. Returns
   * null when the asset cannot be opened, and the caller then fails the work.
   */
  private List<ManualDownloadInfo> getDownloadList(final Context context) {
    AssetManager assetManager = context.getResources().getAssets();
    List<ManualDownloadInfo> result = null;
    try {
      InputStream input = assetManager.open(SETTING_FILE);
      String jsonArrayString = readFile(input);
      final Gson jsonSerializer = new Gson();
      final Type listType = new TypeToken<Collection<ManualDownloadInfo>>() {
      }.getType();
      result = (List<ManualDownloadInfo>) jsonSerializer.fromJson(jsonArrayString, listType);
    } catch (IOException e) {
      AppLogger.error(TAG, CLASSNAME + ".getDownloadList", e);
    }
    return result;
  }

  /**
   * Only the "RankStageInfo" table has a server date. Any other table, a missing date or a missing
   * ManualLastModified gives 0.
   */
  private long getLastModifiedTime(final String tableName,
      final ManualLastModifiedJsonModel modifiedJson) {
    ManualLastModified manualLastModified = modifiedJson.getManualLastModified();
    if (manualLastModified == null) {
      return 0;
    }

    Date modifiedDate = null;
    if ("RankStageInfo".equals(tableName)) {
      modifiedDate = manualLastModified.getRankModifiedDate();
    }

    long time;
    if (modifiedDate != null) {
      time = modifiedDate.getTime();
    } else {
      time = 0;
    }
    return time;
  }

  /**
   * Updates when the database has no stored time (null) or the server time is strictly later. For
   * example, server 0 against a stored time of 5 skips the entry, while any server time against
   * null downloads it.
   */
  private boolean isNeedUpdate(final String tableName,
      final ManualLastModifiedJsonModel modifiedJson) {
    final long modifiedTime = getLastModifiedTime(tableName, modifiedJson);
    final Long dbModifiedTime = DatabaseExecutor.executeRead(getApplicationContext(),
        new DatabaseExecutor.DatabaseCallback<Long>() {
          @Override
          public Long process(final SQLiteDatabase database) {
            LastModifiedDao lastModifiedDao = new LastModifiedDao();
            return lastModifiedDao.getLastModified(database, tableName);
          }
        });
    return dbModifiedTime == null || modifiedTime > dbModifiedTime;
  }

  private void messageFailedDownloadJson() {
    final Context context = getApplicationContext();
    ToastHelper.getInstance().show(context, R.string.message_failed_download_json, 0,
        R.string.toast_21001_id_failed);
  }

  /**
   * Opens the zip in the temp or backup folder and reads only its first entry into memory. A zip
   * with no entries yields an empty stream, which convertStr turns into null. Returns null on
   * IOException.
   */
  private ByteArrayInputStream readDownloadDataFile(final String fileName,
      Boolean isTemp,
      final Context context) {
    String jsonDir = isTemp ? JSON_BACKUP_FOLDER_TEMP : JSON_BACKUP_FOLDER;

    String dirPath = context.getApplicationInfo().dataDir;
    FileInputStream fileInputStream = null;
    try {
      fileInputStream = new FileInputStream(
          dirPath + "/" + jsonDir + "/" + fileName);

      ZipInputStream zipInputStream = new ZipInputStream(fileInputStream);
      zipInputStream.getNextEntry();

      final int BUFFER_SIZE = 1024;
      byte[] buffer = new byte[BUFFER_SIZE];
      int size = 0;
      ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
      // The loop stops once read returns -1 at the end of the entry.
      while ((size = zipInputStream.read(buffer)) > 0) {
        byteArrayOutputStream.write(buffer, 0, size);
      }

      byte[] bufferArray = byteArrayOutputStream.toByteArray();
      zipInputStream.close();
      return new ByteArrayInputStream(bufferArray);
    } catch (IOException e) {
      AppLogger.warn(TAG, CLASSNAME + ".readDownloadDataFile: ", e);
    } finally {
      if (fileInputStream != null) {
        try {
          fileInputStream.close();
        } catch (IOException e) {
          AppLogger.warn(TAG, CLASSNAME + ".readDownloadDataFile: ", e);
        }
      }
    }
    return null;
  }


  /**
   * Appends "\n" after every line, so the result ends with a newline. Returns null on IOException.
   */
  private String readFile(final InputStream inputStream) {
    try {
      BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
      StringBuilder stringBuilder = new StringBuilder();
      String line = null;

      while ((line = bufferedReader.readLine()) != null) {
        stringBuilder.append(line).append("\n");
      }
      bufferedReader.close();
      return stringBuilder.toString();
    } catch (IOException e) {
      AppLogger.error(TAG, CLASSNAME + ".readFile: ", e);
    }
    return null;
  }

  /**
   * Moves each temp file into the backup folder, deleting a same-named backup first. Backup files
   * with no counterpart in temp are left as they are.
   */
  private void replaceDownloadDataFile() {
    String dirPath = getApplicationContext().getApplicationInfo().dataDir;
    File backUpFolderTemp = new File(dirPath, JSON_BACKUP_FOLDER_TEMP);
    File backUpFolder = new File(dirPath, JSON_BACKUP_FOLDER);

    if (!backUpFolder.exists()) {
      backUpFolder.mkdir();
    }

    File[] files = backUpFolderTemp.listFiles();
    if (files != null && files.length != 0) {
      for (File file : files) {
        File backUpFile = new File(backUpFolder.getPath() + "/" + file.getName());
        if (backUpFile.exists()) {
          backUpFile.delete();
        }
        file.renameTo(backUpFile);
      }
      backUpFolderTemp.delete();
    } else {
      backUpFolderTemp.delete();
    }
    backUpFolderTemp.renameTo(backUpFolder);
  }

  /**
   * Rebuilds the database from the backup copy of each listed entry. An entry with no readable
   * backup is skipped, and a failure on one entry is logged without stopping the rest.
   */
  private void restoreDownloadData(final Context context,
      final List<ManualDownloadInfo> manualDownloadInfos) {
    for (ManualDownloadInfo info : manualDownloadInfos) {
      try {
        Class modelClass = Class.forName(info.getModelClassName());
        String jsonName = info.getJson();
        ByteArrayInputStream inputStream = readDownloadDataFile(jsonName, false,
            getApplicationContext());
        String result = convertStr(inputStream);
        if (result == null) {
          continue;
        }
        Object modelInstance = JsonParser.fromJson(result, modelClass);
        try {
          if(!updateDb(context, modelInstance)) {
            AppLogger.info(TAG, CLASSNAME + ".restoreDownloadData: Database Restore Failed: " + jsonName);
          }
        } catch (DatabaseException e) {
          AppLogger.info(TAG, CLASSNAME + ".restoreDownloadData: Database Restore Failed: " + jsonName);
        }
      } catch (ClassNotFoundException e) {
        AppLogger.info(TAG,
            CLASSNAME + ".restoreDownloadData: クラスロードに失敗しました -> " + info.getModelClassName());
      } catch (Exception e) {
        AppLogger.error(TAG, CLASSNAME + ".restoreDownloadData: Database Restore Failed: " + info.getJson(), e);
      }
    }
  }

  /**
   * Only a RankJsonModel is written, via RankDao. Any other model returns false, which both
   * callers treat as a failure.
   */
  private boolean updateDb(final Context context, final Object modelClass) {
    if (modelClass instanceof RankJsonModel) {
       Boolean result = DatabaseExecutor.executeWrite(context,
          new DatabaseExecutor.DatabaseCallback<Boolean>() {
            @Override
            public Boolean process(final SQLiteDatabase database) {
              final RankDao rankDao = new RankDao();
              return rankDao.insertRankData(database, (RankJsonModel) modelClass);
            }
          });

      return result;
    }
    return false;
  }

  @Override
  public Result doWork() {
    Context context = getApplicationContext();
    final String manualDownloadUrl = context.getString(R.string.JSON_URL);

    // Without a network nothing is downloaded, and neither the files nor the database are touched.
    if (!NetworkUtils.isNetworkAvailable(context)) {
      mHandler.post(new Runnable() {
        @Override
        public void run() {
          messageFailedDownloadJson();
        }
      });
      return Result.failure();
    }

    List<ManualDownloadInfo> manualDownloadInfos = getDownloadList(context);
    if (manualDownloadInfos == null) {
      AppLogger.info(TAG, CLASSNAME + ".doWork: downloadJsonList.jsonの読み取りに失敗しました");
      return Result.failure();
    }

    String dirPath = context.getApplicationInfo().dataDir;
    // download writes into this folder, so it must exist before the first request.
    File backUpDirTemp = new File(dirPath + "/" + JSON_BACKUP_FOLDER_TEMP);
    if (!backUpDirTemp.exists()) {
      backUpDirTemp.mkdirs();
    }

    boolean result = true;

    // If this fetch fails, modifiedJson is null and every listed entry is downloaded without the
    // date check.
    ManualLastModifiedJsonModel modifiedJson = download(context,
        manualDownloadUrl + MANUAL_LAST_MODIFIED_JSON, ManualLastModifiedJsonModel.class);

    for (ManualDownloadInfo info : manualDownloadInfos) {
      try {
        if (modifiedJson != null && !isNeedUpdate(info.getTableName(), modifiedJson)) {
          continue;
        }

        Class modelClass = Class.forName(info.getModelClassName());
        Object modelInstance = download(context, manualDownloadUrl + info.getJson(), modelClass);

        if (modelInstance == null) {
          result = false;
        } else if(!updateDb(context, modelInstance)) {
          AppLogger.info(TAG, CLASSNAME + ".doWork: Database Register Failed: " + manualDownloadUrl + info.getJson());
          result = false;
        }

      } catch (DatabaseException e) {
        result = false;
      } catch (ClassNotFoundException e) {
        AppLogger.info(TAG, CLASSNAME + ".doWork: クラスロードに失敗しました -> " + info.getModelClassName());
        result = false;
      }

      // The first failure ends the loop, so later entries are not attempted.
      if (result == false) {
        break;
      }
    }

    // The backup is replaced only when every attempted entry succeeded, so a partial run never
    // overwrites it.
    if (result) {
      replaceDownloadDataFile();
    } else {
      if (checkNumOfDownloadData(manualDownloadInfos)) {
        deleteDb(context);
      } else {
        restoreDownloadData(context, manualDownloadInfos);
      }
    }

    if (!result) {
      mHandler.post(new Runnable() {
        @Override
        public void run() {
          messageFailedDownloadJson();
        }
      });
      return Result.failure();
    }
    return Result.success();
  }
  /**
   * Removes all rank rows, used when the backup cannot restore a full set.
   */
  private void deleteDb(final Context context) {
    DatabaseExecutor.executeWrite(context,
            new DatabaseExecutor.DatabaseCallback<Boolean>() {
              @Override
              public Boolean process(final SQLiteDatabase database) {
                final RankDao rankDao = new RankDao();
                return rankDao.deleteAll(database);
              }
            }).booleanValue();
  }

  /**
   * Saves to the temp folder; the return value is FileUtils.writeFile's success flag.
   */
  private boolean saveDownloadDataFile(final InputStream body,
      final String fileName,
      final Context context) {
    String dirPath = context.getApplicationInfo().dataDir;
    return FileUtils.writeFile(body, dirPath + "/" + JSON_BACKUP_FOLDER_TEMP + "/" + fileName);
  }
}
