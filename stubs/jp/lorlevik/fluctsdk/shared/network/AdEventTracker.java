/*
 * Stand-in for the Lorlevik mediation SDK (not served): its tracking-beacon sender.
 */
package jp.lorlevik.fluctsdk.shared.network;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.lorlevik.fluctsdk.shared.LogWriter;
import jp.lorlevik.fluctsdk.shared.vast.MacroKeyValue;

/**
 * Sends tracking URLs with their macros filled in, as GET requests off the caller's thread.
 */
public class AdEventTracker {
    private static final String TAG = "AdEventTracker";
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private final LogWriter log;

    public AdEventTracker(LogWriter log) {
        this.log = log;
    }

    public void sendTrackingEvents(List<String> urls, MacroKeyValue macros) {
        for (String url : urls) {
            final String expanded = macros.expand(url);
            EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        HttpURLConnection conn = (HttpURLConnection) new URL(expanded).openConnection();
                        conn.setConnectTimeout(10000);
                        conn.setReadTimeout(10000);
                        conn.getResponseCode();
                        conn.disconnect();
                    } catch (IOException | RuntimeException e) {
                        log.warn(TAG, "tracking failed: " + expanded);
                    }
                }
            });
        }
    }
}
