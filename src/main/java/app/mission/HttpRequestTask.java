package app.mission;

import android.content.Context;

import java.lang.ref.WeakReference;

import okhttp3.Request;

/**
 * Runs a prepared request through a {@link PostRequestCallback}, off the main thread.
 */
public final class HttpRequestTask extends AsyncTaskCompat<Request, Void, Void> {

    /** Context of the request. */
    public final WeakReference<Context> contextRef;

    /** Sender adding the headers and reporting the result. */
    public final PostRequestCallback sender;

    public HttpRequestTask(final Context context, final PostRequestCallback sender) {
        this.contextRef = new WeakReference<>(context);
        this.sender = sender;
    }

    @Override
    public Void doInBackground(final Request... requests) {
        sender.send(requests[0]);
        return null;
    }
}
