package com.ixvano.android.dpointsdk.task;

import android.os.AsyncTask;

import com.ixvano.android.dpointsdk.datamodel.CardDesignPreferenceData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.util.AppLogger;

/**
 * Downloads the animation (GIF) of one card design into a folder; on success the design's file
 * path is set. The listener hears the end, successful or not, on the worker thread.
 */
public class GifDownloadTask extends AsyncTask<Void, Void, Void> {
    private static final String TAG = GifDownloadTask.class.getSimpleName();
    private static final int TIMEOUT = 10 * 1000;

    /** Hears the end of the download. */
    public interface GifDownloadListener {
        /** The download ended (successful or not). */
        void onFinished();
    }

    private final CardDesignPreferenceData cardDesignData;
    private final File dir;
    private GifDownloadListener listener;

    /**
     * @param cardDesignData the card design; its file path is set on success
     * @param dir folder the image is saved in
     */
    public GifDownloadTask(CardDesignPreferenceData cardDesignData, File dir) {
        this.cardDesignData = cardDesignData;
        this.dir = dir;
    }

    /** @param listener hears the end of the download */
    public void setListener(GifDownloadListener listener) {
        this.listener = listener;
    }

    /** @return the card design of this download */
    public CardDesignPreferenceData getCardDesignData() {
        return cardDesignData;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            download();
        } finally {
            notifyFinished();
        }
        return null;
    }

    /** Tells the listener that the download ended. */
    protected void notifyFinished() {
        if (listener != null) {
            listener.onFinished();
        }
    }

    private void download() {
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return;
        }
        File file = new File(dir, cardDesignData.getId() + ".gif");
        File part = new File(dir, cardDesignData.getId() + ".part");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(cardDesignData.getUrl()).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return;
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            if (part.renameTo(file)) {
                cardDesignData.setFilePath(file.getAbsolutePath());
            }
        } catch (IOException e) {
            AppLogger.warn(TAG, "gif download failed: " + cardDesignData.getUrl() + " " + e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            part.delete();
        }
    }
}
