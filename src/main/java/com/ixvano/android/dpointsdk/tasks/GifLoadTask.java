package com.ixvano.android.dpointsdk.tasks;

import android.graphics.Movie;
import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.util.AppLogger;

/**
 * Loads a card animation (GIF) from a URL, or from a file when it is a local path, and hands the
 * decoded movie (null on failure) with its URL to the callback on the main thread; a cancelled
 * load reports nothing.
 */
public class GifLoadTask extends AsyncTask<Void, Void, Movie> {
    private static final String TAG = GifLoadTask.class.getSimpleName();
    private static final int TIMEOUT = 10 * 1000;

    /** Hears the end of a load. */
    public interface GifLoadCallback {
        /**
         * @param bitMap the decoded animation, or null when it could not be loaded
         * @param url the URL or path that was loaded
         */
        void onGifLoaded(Movie bitMap, String url);
    }

    private final String url;
    private final GifLoadCallback callback;

    /**
     * @param url http(s) URL or file path of the GIF
     * @param callback hears the result
     */
    public GifLoadTask(String url, GifLoadCallback callback) {
        this.url = url;
        this.callback = callback;
    }

    @Override
    protected Movie doInBackground(Void... voids) {
        if (url == null) {
            return null;
        }
        if (!url.startsWith("http")) {
            try (InputStream in = new BufferedInputStream(new FileInputStream(url))) {
                return Movie.decodeStream(in);
            } catch (IOException e) {
                AppLogger.warn(TAG, "cannot read " + url + ": " + e);
                return null;
            }
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = new BufferedInputStream(connection.getInputStream())) {
                return Movie.decodeStream(in);
            }
        } catch (IOException e) {
            AppLogger.warn(TAG, "cannot load " + url + ": " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(Movie movie) {
        if (callback != null) {
            callback.onGifLoaded(movie, url);
        }
    }
}
