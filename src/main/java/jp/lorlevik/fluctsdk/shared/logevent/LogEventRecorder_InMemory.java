/*
 * Buffers log events and sends them in batches. addEvent copies each event on a pool thread and
 * submits the copy to a Debouncer, which later hands a list to the callback field, and tryRequest
 * sends that list and gives back the events whose batch failed. IDependencies supplies the sender,
 * the debouncer and the endpoint formatting, so tests can replace all three. The callback field is
 * set by its initializer before the constructor body runs, and that body then hands it to the
 * debouncer.
 */
package jp.lorlevik.fluctsdk.shared.logevent;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.VisibleForTesting;
import androidx.core.util.Pair;

import java.net.URL;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.lorlevik.fluctsdk.internal.obfuscated.LogEventSender;
import jp.lorlevik.fluctsdk.internal.obfuscated.SendResponse;
import jp.lorlevik.fluctsdk.shared.LogWriter;

import wf.Debouncer;

@SuppressWarnings({"WeakerAccess", "SynchronizeOnNonFinalField"})
class LogEventRecorder_InMemory extends LogEventRecorder {
    private static final String TAG = "LogEventRecorder_InMemory";

    private final Context applicationContext;
    private final LogWriter logcat;
    private final Debouncer<ImmutableLogEvent> logger;

    private final IDependencies deps;
    // Seam for tests: the package-private constructor takes any implementation, and the public one
    // supplies the real sender, Debouncer and URI handling.
    interface IDependencies {
        LogEventSender<ImmutableLogEvent> newLogEventSender(Context context, LogWriter logcat);
        Debouncer<ImmutableLogEvent> newLogger(long delay,
                                               Debouncer.Callback<ImmutableLogEvent> callback,
                                               int count);
        String retrieveEndpoint(URL url);
    }

    // Bridges the debouncer to tryRequest; whatever list tryRequest returns is handed back to the
    // Debouncer as this callback's result.
    final Debouncer.Callback<ImmutableLogEvent> callback = new Debouncer.Callback<ImmutableLogEvent>() {
        @Override
        public List<ImmutableLogEvent> debounced(List<ImmutableLogEvent> list) {
            return tryRequest(list);
        }
    };

    // Cached pool, so each addEvent runs on an idle or new thread and never waits on earlier
    // events.
    private final ExecutorService warmer = Executors.newCachedThreadPool();

    @VisibleForTesting
    LogEventRecorder_InMemory(Context context,
                              LogWriter logcat,
                              IDependencies deps) {
        // Only the application context is kept, so this recorder does not hold on to an Activity
        // passed in.
        this.applicationContext = context.getApplicationContext();
        this.logcat = logcat;
        // The delay is 20 * 1000 = 20000 and the count is 10; how the Debouncer applies them is
        // decided inside Debouncer.
        this.logger = deps.newLogger(
                20 * 1000,
                callback,
                10
        );
        this.deps = deps;
    }

    LogEventRecorder_InMemory(
            Context context,
            LogWriter logcat) {
        this(
                context,
                logcat,
                new IDependencies() {
                    @Override
                    public LogEventSender<ImmutableLogEvent> newLogEventSender(Context context, LogWriter logcat) {
                        return new LogEventSender<>(context, logcat);
                    }

                    @Override
                    public Debouncer<ImmutableLogEvent> newLogger(long delay, Debouncer.Callback<ImmutableLogEvent> callback, int count) {
                        return new Debouncer<>(
                                delay,
                                callback,
                                count
                        );
                    }

                    @Override
                    public String retrieveEndpoint(URL url) {
                        // Drops the query string before logging, so a request URL ending in /p?a=1
                        // is reported as ending in /p.
                        return Uri.parse(url.toString()).buildUpon().clearQuery().build().toString();
                    }
                }
        );
    }

    // A new sender is created on each call. The sender returns pairs of a response and the events
    // it carried. Successful pairs are only logged with their event count and endpoint, and failed
    // pairs add their events to the returned list. An empty list means every pair succeeded.
    private List<ImmutableLogEvent> tryRequest(List<ImmutableLogEvent> list) {
        List<ImmutableLogEvent> fallback = new LinkedList<>();
        LogEventSender<ImmutableLogEvent> sender = deps.newLogEventSender(applicationContext, logcat);
        List<Pair<SendResponse, List<ImmutableLogEvent>>> responses = sender.send(list);
        for (Pair<SendResponse, List<ImmutableLogEvent>> pair : responses) {
            if (LogEventSender.isSuccessful(pair.first)) {
                String endpoint = deps.retrieveEndpoint(pair.first.request().url());
                logcat.debug(TAG, LogEventSender.describeSent(pair.second.size(), endpoint));
            } else {
                logcat.warn(TAG, "failed to send LogEvents");
                fallback.addAll(pair.second);
            }
        }

        return fallback;
    }

    @Override
    public void addEvent(final LogEvent mutable) {
        // The copy is taken later on a pool thread, so changes the caller makes to the event after
        // addEvent returns may still appear in the copy.
        warmer.execute(new Runnable() {
            @Override
            public void run() {
                final ImmutableLogEvent event = mutable.copyAsImmutable();
                logger.submit(event);
                logcat.debug(TAG, LogEventSender.describe(event));
            }
        });
    }

}
