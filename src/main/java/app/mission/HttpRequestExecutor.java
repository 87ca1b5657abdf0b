package app.mission;

import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * Runs the request of an {@link ApiSession} for the URL it is executed with, off the main thread.
 */
public final class HttpRequestExecutor extends AsyncTaskCompat<String, Void, Void> {

    /** Context of the request. */
    public final WeakReference<Context> contextRef;

    /** Session running the request. */
    public final ApiSession session;

    public HttpRequestExecutor(final Context context, final ApiSession session) {
        this.contextRef = new WeakReference<>(context);
        this.session = session;
    }

    @Override
    public Void doInBackground(final String... urls) {
        session.run(urls[0]);
        return null;
    }
}
