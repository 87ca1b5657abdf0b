/*
 * Downloads one card animation file whose URL arrives in an intent extra, but only when a network
 * is available. downloadAnimationFile opens a GET connection. On HTTP 200 it writes the body into
 * a temporary folder under the app data directory, then moves the file into the
 * card_animation_file folder, replacing any file with the same name. A 301, 302 or 303 response
 * starts the download again at the resolved Location URL, by a recursive call. Whatever the
 * outcome, the finally block deletes the temporary folder, so only files that were fully moved
 * remain.
 */
package com.ixvano.android.dpoint.service;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import http.HttpRequest;
import app.util.AppLogger;
import com.ixvano.android.dpoint.util.FileUtils;
import util.PushRequestClient;
import com.ixvano.android.dpoint.util.NetworkUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

import javax.net.ssl.SSLException;

public class CardAnimationDownloadService extends IntentService {

    private static final String TAG = CardAnimationDownloadService.class.getSimpleName();

    public CardAnimationDownloadService() {
        super(TAG);
    }

    /**
     * I/O failures, including SSL errors and timeouts, are logged here rather than thrown, so
     * onHandleIntent never learns whether the download worked.
     */
    private void downloadAnimationFile(String downloadUrl) {
        try {
            HttpRequest httpRequest = new HttpRequest();
            httpRequest.setUrl(downloadUrl);
            httpRequest.setMethod(HttpRequest.Method.GET);
            httpRequest.setFollowRedirects(true);

            // リクエスト
            HttpURLConnection httpConnection = PushRequestClient.openConnection(getApplicationContext(), httpRequest);
            if (httpConnection == null) {
                // 通信エラー
                AppLogger.error("dpoint", TAG + ".downloadAnimationFile: Download Failed.");
                return;
            }

            // 結果取得
            int responseCode = httpConnection.getResponseCode();
            switch (responseCode) {
                case HttpURLConnection.HTTP_OK:
                    // リクエスト成功
                    String fName = downloadUrl.substring(downloadUrl.lastIndexOf('/') + 1);
                    String dataDir = getApplicationInfo().dataDir;
                    // The name must be valid in both folders because the file is written into one
                    // and moved into the other. A name such as ".." fails the check, and so does
                    // an empty name from a URL ending in '/', since that resolves to the folder
                    // itself. In either case nothing is written.
                    if (!isInsideFolder(new File(dataDir, "card_animation_file_temp"), fName)
                            || !isInsideFolder(new File(dataDir, "card_animation_file"), fName)) {
                        AppLogger.warn("dpoint", TAG + ".downloadAnimationFile: invalid file name : " + fName);
                        break;
                    }

                    boolean isWrite = writeStreamToFile(httpConnection.getInputStream(), fName);

                    if (isWrite) {
                        // 一時データ格納フォルダから保存場所へデータ移動
                        replaceDownloadDataFile(fName);
                    } else {
                        AppLogger.warn("dpoint", TAG + ".downloadAnimationFile: failed : ");
                    }

                    break;

                case HttpURLConnection.HTTP_MOVED_PERM:
                case HttpURLConnection.HTTP_MOVED_TEMP:
                case HttpURLConnection.HTTP_SEE_OTHER:
                    // リダイレクト時は転送先URLで再ダウンロードし、失敗ログも出力する
                    String location = httpConnection.getHeaderField("Location");
                    if (location != null) {
                        // Location may be relative, so it is resolved against the current URL. A
                        // redirect to the identical URL is not followed. The recursive call runs
                        // its own finally block, and afterwards control falls through to default,
                        // which logs the redirect status code as a failure.
                        String redirectUrl = new URL(new URL(downloadUrl), location).toString();
                        if (!redirectUrl.equals(downloadUrl)) {
                            downloadAnimationFile(redirectUrl);
                        }
                    }

                default:
                    // リクエスト失敗
                    AppLogger.error("dpoint", TAG + ".downloadAnimationFile: HTTP response: FAILED "
                                              + "responseCode(" + responseCode + ")");
                    break;

            }
        } catch (SSLException e) {
            AppLogger.warn("dpoint", TAG + ".download: Download ssl error Failed.", e);
        } catch (SocketTimeoutException e) {
            AppLogger.warn("dpoint", TAG + ".download: Download socket timeout Failed.", e);
        } catch (IOException e) {
            // 通信エラー（通信切断など）
            AppLogger.warn("dpoint", TAG + ".downloadAnimationFile: Download Failed.", e);

        } finally {
            // 一時データが残っている場合削除
            FileUtils.deleteFile(new File(getApplicationInfo().dataDir + "/card_animation_file_temp"));
        }
    }

    /**
     * Both paths are made canonical so that "..", "." and symlinks are resolved before the
     * comparison. fName is accepted only when the resolved file lies directly inside folder. For
     * example, "..", which resolves to the data directory, is rejected. An IOException during
     * resolution also counts as outside.
     */
    private boolean isInsideFolder(File folder, String fName) {
        try {
            File target = new File(folder, fName).getCanonicalFile();
            return folder.getCanonicalFile().equals(target.getParentFile());
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * A failure to create the temp folder is only logged, and the write is still attempted.
     */
    private boolean writeStreamToFile(InputStream is, String fName) {
        makeFolder("card_animation_file_temp");
        return FileUtils.writeFile(is, getApplicationInfo().dataDir + "/card_animation_file_temp/" + fName);
    }

    /**
     * If the save folder cannot be created, the file stays in the temp folder, and the finally
     * block in downloadAnimationFile deletes it. The same happens when the rename fails.
     */
    private void replaceDownloadDataFile(String fName) {

        String rootPath = getApplicationInfo().dataDir;
        File tempPath = new File(rootPath, "card_animation_file_temp");
        File savePath = new File(rootPath, "card_animation_file");
        // 保存先フォルダが存在しなければ作成
        if (!savePath.exists()) {
            if (!savePath.mkdir()) {
                AppLogger.error("dpoint", TAG + ".replaceDownloadDataFile: Cannot make dir(saveFolder).");
                return;
            }
        }

        File from = new File(tempPath.getPath() + "/" + fName);
        File to = new File(savePath.getPath() + "/" + fName);
        // The old file is deleted first because File.renameTo may fail when the destination
        // already exists, depending on the platform.
        if (to.exists()) {
            to.delete();
        }
        if (!from.renameTo(to)) {
            // ファイル移動処理失敗
        }
    }

    private void makeFolder(String folderName) {
        File newPath = new File(getApplicationInfo().dataDir + "/" + folderName);
        if (!newPath.exists()) {
            if (!newPath.mkdirs()) {
                AppLogger.error("dpoint", TAG + ".makeFolder: Cannot make dir : " + folderName);
            }
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            // インテントの値が無ければ何もしない。
            return;
        }
        // Without a network the intent is dropped, and no retry is scheduled here.
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            return;
        }

        String url = intent.getStringExtra("EXTRA_DOWNLOAD_ANIMATION_URL");
        if (!TextUtils.isEmpty(url)) {
            downloadAnimationFile(url);
        }
    }
}
