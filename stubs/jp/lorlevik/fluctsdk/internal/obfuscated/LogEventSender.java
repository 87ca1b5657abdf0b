/*
 * Stand-in for the Lorlevik mediation SDK (not served): the uploader of log events to the SDK maker's log
 * server, which cannot be reached. Every upload answers 503 (not sent), so the caller keeps the events.
 */
package jp.lorlevik.fluctsdk.internal.obfuscated;

import android.content.Context;

import androidx.core.util.Pair;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import jp.lorlevik.fluctsdk.shared.LogWriter;

/**
 * Uploads log events in one batch per endpoint.
 */
public class LogEventSender<T> {
    private static final String TAG = "LogEventSender";
    private static final String ENDPOINT = "https://log.lorlevik.invalid/v1/events";

    private final LogWriter logcat;

    public LogEventSender(Context context, LogWriter logcat) {
        this.logcat = logcat;
    }

    /** Sends the events; one answer per batch, with the events of that batch. */
    public List<Pair<SendResponse, List<T>>> send(List<T> events) {
        URL url;
        try {
            url = new URL(ENDPOINT);
        } catch (MalformedURLException e) {
            throw new IllegalStateException(e);
        }
        logcat.debug(TAG, "log server not available; " + events.size() + " events kept");
        return Collections.singletonList(
                new Pair<>(new SendResponse(new SendResponse.Request(url), 503), (List<T>) new ArrayList<>(events)));
    }

    public static boolean isSuccessful(SendResponse response) {
        return response.code() >= 200 && response.code() < 300;
    }

    public static String describeSent(int count, String endpoint) {
        return String.format(Locale.ROOT, "sent %d LogEvents to %s", count, endpoint);
    }

    public static String describe(Object event) {
        return "LogEvent " + event;
    }
}
