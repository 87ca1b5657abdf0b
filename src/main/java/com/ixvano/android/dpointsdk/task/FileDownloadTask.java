package com.ixvano.android.dpointsdk.task;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.ixvano.android.dpointsdk.datamanager.DataManager;
import com.ixvano.android.dpointsdk.datamodel.StoreData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;

import app.util.AppLogger;

/**
 * Downloads a store config file into the download folder and reads its store data
 * ({@link #mStoreData}). The outcome is handed to {@link #onHttpResultOK} or
 * {@link #onHttpResultNG} on the worker thread; {@link #mHttpResultCode} holds the HTTP status
 * (-1 when no response came).
 */
public class FileDownloadTask extends AsyncTask<Void, Void, Void> {
    private static final String TAG = FileDownloadTask.class.getSimpleName();
    private static final int TIMEOUT = 10 * 1000;

    /** HTTP status, or -1 when no response came. */
    protected int mHttpResultCode = -1;
    /** Store data read from the file, or null. */
    protected StoreData mStoreData;

    private final Context context;
    private final String url;

    /**
     * @param context any context
     * @param url URL of the config file
     */
    public FileDownloadTask(Context context, String url) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.url = url;
    }

    /** @return the context */
    protected Context getContext() {
        return context;
    }

    /** Lets a subclass add request headers before the request is sent. */
    protected void prepare(HttpURLConnection connection) {
        connection.setRequestProperty("Accept", "application/json");
    }

    @Override
    protected Void doInBackground(Void... voids) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            prepare(connection);
            mHttpResultCode = connection.getResponseCode();
            if (mHttpResultCode == HttpURLConnection.HTTP_OK) {
                onHttpResultOK(connection);
            } else {
                onHttpResultNG(mHttpResultCode);
            }
        } catch (IOException | RuntimeException e) {
            AppLogger.warn(TAG, "download failed: " + url + " " + e);
            onHttpResultNG(mHttpResultCode);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return null;
    }

    /**
     * The request failed.
     *
     * @param mHttpResultCode HTTP status, or -1 when no response came
     */
    protected void onHttpResultNG(int mHttpResultCode) {
        AppLogger.warn(TAG, "download NG: " + mHttpResultCode + " " + url);
    }

    /**
     * The server answered 200: the body is saved in the download folder and read as store data.
     *
     * @param urlConnection the open connection
     */
    protected void onHttpResultOK(HttpURLConnection urlConnection) {
        File dir = new DataManager(context).getDownloadDir(context);
        File file = new File(dir, Integer.toHexString(url.hashCode()) + ".json");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            AppLogger.warn(TAG, "cannot make " + dir);
            return;
        }
        try (InputStream in = urlConnection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            AppLogger.warn(TAG, "save failed: " + e);
            return;
        }
        try (Reader reader = new FileReader(file)) {
            mStoreData = new Gson().fromJson(reader, StoreData.class);
        } catch (IOException | JsonParseException e) {
            AppLogger.warn(TAG, "invalid config file: " + e);
            mStoreData = null;
        }
    }
}
