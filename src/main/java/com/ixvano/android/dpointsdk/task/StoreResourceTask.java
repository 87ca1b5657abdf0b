/*
 * Downloads the store resource from the URL in the given data into the folder DataManager names,
 * writing first to a ".part" file and then renaming it to the final name. The resource's
 * last-modified date goes to DataManager only after that rename succeeds. Every exit path through
 * the finally block disconnects and deletes the part file, so a failed run leaves the previous
 * file and the previous date untouched.
 */
package com.ixvano.android.dpointsdk.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.ixvano.android.dpointsdk.datamanager.DataManager;
import com.ixvano.android.dpointsdk.datamodel.StoreResourceData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.util.AppLogger;

/**
 * Downloads the store's resource file (its wording) into the resource folder and records the
 * resource's date, so it is not downloaded again until the server has a newer one.
 */
public class StoreResourceTask extends AsyncTask<Void, Void, Void> {
    private static final String TAG = StoreResourceTask.class.getSimpleName();
    private static final String FILE_NAME = "store_resource";
    private static final int TIMEOUT = 10 * 1000;

    private final Context context;
    private final StoreResourceData resource;

    /**
     * @param context any context
     * @param resource the Android resource of the local config file
     */
    public StoreResourceTask(Context context, StoreResourceData resource) {
        // Prefers the application context so that a task running longer than its caller does not
        // hold an activity; it falls back to the given context when that is null.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.resource = resource;
    }

    @Override
    protected Void doInBackground(Void... params) {
        String url = resource.getStoreResourceUrl();
        // With a null or empty URL nothing is downloaded and no date is recorded.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        DataManager dataManager = new DataManager(context);
        File dir = dataManager.getResourceDir(context);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        File part = new File(dir, FILE_NAME + ".part");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            // A non-200 reply returns before any bytes are written; the finally block still runs.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            // If the rename fails, the stored date keeps its old value.
            if (part.renameTo(new File(dir, FILE_NAME))) {
                dataManager.setStoreResourceLastModified(resource.getLastModifiedDate());
            }
        } catch (IOException e) {
            AppLogger.warn(TAG, "resource download failed: " + e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            // After a successful rename the part file no longer exists, so this only clears what a
            // failed or stopped download left behind.
            part.delete();
        }
        return null;
    }
}
