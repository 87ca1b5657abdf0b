package com.ixvano.android.dpointsdk.task;

import android.content.Context;
import android.text.TextUtils;

import com.ixvano.android.dpointsdk.datamanager.DataManager;
import com.ixvano.android.dpointsdk.datamodel.StoreData;

import java.net.HttpURLConnection;

/**
 * Downloads the common config file, which changes seldom: the request carries the date of the
 * stored common data, so the server can answer "not modified" (then no new store data is read).
 */
public class ConfigFileDownloadTask extends FileDownloadTask {

    /**
     * @param context any context
     * @param url URL of the common config file
     */
    public ConfigFileDownloadTask(Context context, String url) {
        super(context, url);
    }

    @Override
    protected void prepare(HttpURLConnection connection) {
        super.prepare(connection);
        StoreData stored = new DataManager(getContext()).getStoreData(true);
        if (stored != null && !TextUtils.isEmpty(stored.getLastModifiedDate())) {
            connection.setRequestProperty("If-Modified-Since", stored.getLastModifiedDate());
        }
    }
}
