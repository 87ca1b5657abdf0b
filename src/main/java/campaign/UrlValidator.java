package campaign;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Checks the pages a campaign web view loads on a worker thread: a page is valid when it is an
 * https URL whose server answers below 400. The owner starts the thread and sets {@link #looper}
 * and {@link #handler} ({@code validator.new ValidationHandler(looper)}).
 */
public class UrlValidator {

    /** Name of the validation thread. */
    public static final String THREAD_NAME = "CampaignUrlValidator";

    private static final int MSG_VALIDATE = 1;
    private static final int TIMEOUT_MILLIS = 10000;

    /**
     * Receives each result on the validation thread.
     */
    public interface Callback {
        /**
         * @param valid whether the page may be shown
         * @param status HTTP status of the page, -1 when none was received
         */
        void onComplete(boolean valid, int status);
    }

    /** Looper of the validation thread. */
    public Looper looper;
    /** Handler on {@link #looper}. */
    public Handler handler;

    private final Context context;
    private final Callback callback;

    /**
     * @param context any context
     * @param callback receives the results
     */
    public UrlValidator(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Queues a check; nothing happens once the thread was stopped.
     *
     * @param url the page
     */
    public void validate(String url) {
        Handler current = handler;
        if (current != null) {
            current.obtainMessage(MSG_VALIDATE, url).sendToTarget();
        }
    }

    /**
     * Runs the checks on the validation thread.
     */
    public class ValidationHandler extends Handler {

        /**
         * @param looper looper of the validation thread
         */
        public ValidationHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what != MSG_VALIDATE) {
                return;
            }
            String url = (String) msg.obj;
            Uri uri = TextUtils.isEmpty(url) ? null : Uri.parse(url);
            if (uri == null || !"https".equalsIgnoreCase(uri.getScheme()) || TextUtils.isEmpty(uri.getHost())) {
                callback.onComplete(false, -1);
                return;
            }
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod("HEAD");
                connection.setConnectTimeout(TIMEOUT_MILLIS);
                connection.setReadTimeout(TIMEOUT_MILLIS);
                int status = connection.getResponseCode();
                callback.onComplete(status < HttpURLConnection.HTTP_BAD_REQUEST, status);
            } catch (IOException | ClassCastException e) {
                callback.onComplete(false, -1);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
    }
}
