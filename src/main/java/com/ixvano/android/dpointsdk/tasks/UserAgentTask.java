package com.ixvano.android.dpointsdk.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.webkit.WebSettings;

import java.lang.ref.WeakReference;

/**
 * Gets the web view's default user agent off the main thread (it can be slow on first use) and
 * hands it to the callback; a given base user agent is passed on unchanged.
 */
public class UserAgentTask extends AsyncTask<Void, Void, String> {

    /**
     * Receives the user agent on the main thread.
     */
    public interface UserAgentCallback {
        /**
         * @param userAgent the base user agent
         */
        void onUserAgentCreated(String userAgent);
    }

    private final WeakReference<Context> contextRef;
    private final String baseUserAgent;
    private final UserAgentCallback callback;

    /**
     * @param context any context
     * @param baseUserAgent user agent to use; when empty the default one is fetched
     * @param callback receives the result
     */
    public UserAgentTask(Context context, String baseUserAgent, UserAgentCallback callback) {
        this.contextRef = new WeakReference<>(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        this.baseUserAgent = baseUserAgent;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(Void... voids) {
        if (!TextUtils.isEmpty(baseUserAgent)) {
            return baseUserAgent;
        }
        Context context = contextRef.get();
        return context != null ? WebSettings.getDefaultUserAgent(context) : null;
    }

    @Override
    protected void onPostExecute(String userAgent) {
        if (callback != null) {
            callback.onUserAgentCreated(userAgent);
        }
    }
}
