/*
 * Makes a conditional GET for the app's ECA rules and writes a 2xx body to a temporary file, which
 * is then renamed to "eca.json". The callback gets exactly one outcome: onNotModified, onSuccess
 * or onError.
 */
package com.zalrotix.geopop.sdk.core;

import com.zalrotix.geopop.sdk.util.PreferenceProvider;
import com.zalrotix.geopop.sdk.util.SdkPreferences;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the ECA rules of the app to "eca.json", unless unchanged since the last update.
 */
public class EcaFetcher extends Fetcher {

    @Override
    public void fetch(Callback callback) {
        HttpURLConnection connection = null;
        try {
            // The URL is the SDK API URL followed by "eca/" and the app id.
            connection = (HttpURLConnection) new URL(SdkPreferences.getApiUrl(context) + "eca/"
                    + PreferenceProvider.getAppId(context)).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            long lastUpdate = new SdkPreferences(context).getEcaLastUpdate();
            // The conditional header is sent only when a last-update time exists and the file is
            // present, so a missing file forces a full download.
            if (lastUpdate > 0 && new File(context.getFilesDir(), "eca.json").exists()) {
                connection.setIfModifiedSince(lastUpdate);
            }
            int code = connection.getResponseCode();
            if (code == HttpURLConnection.HTTP_NOT_MODIFIED) {
                callback.onNotModified();
                return;
            }
            // Any status outside 2xx is an error. For example, 404 / 100 gives 4.
            if (code / 100 != 2) {
                callback.onError(new IOException("HTTP " + code));
                return;
            }
            // Writing to a temporary file and renaming it means a failed download leaves the
            // current eca.json as it was.
            File tmp = new File(context.getFilesDir(), "eca.json.tmp");
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            // A failed rename reaches the callback as an error through the catch below.
            if (!tmp.renameTo(new File(context.getFilesDir(), "eca.json"))) {
                throw new IOException("eca.json not written");
            }
            callback.onSuccess();
        } catch (IOException | RuntimeException e) {
            callback.onError(e);
        } finally {
            // The connection is released on every path, including early returns and errors.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
