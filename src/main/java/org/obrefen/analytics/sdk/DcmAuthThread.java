/*
 * Sends one authentication GET request off the main thread: the base URL and four request values
 * arrive as the execute arguments, Retrofit builds a client for that base, and the response body
 * is read and dropped. Any failure, including too few arguments, is caught and only logged under
 * the tracker's tag.
 */
package org.obrefen.analytics.sdk;

import android.os.AsyncTask;

import app.util.AppLogger;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public class DcmAuthThread extends AsyncTask<String, Void, Void> {

    @Override
    protected Void doInBackground(String... params) {
        Retrofit retrofit;
        DcmAuthImpl authImpl;
        // params[0]: dcmUrl
        // params[1]: dcmAuthMethod
        // params[2]: dcmSiteId
        // params[3]: dcmUserId
        // params[4]: dcmReferer
        try {
            // Retrofit rejects a base URL without a trailing slash; DcmTracker appends one before
            // passing it here.
            retrofit = new Retrofit.Builder()
                    .baseUrl(params[0])
                    .build();
            authImpl = retrofit.create(DcmAuthImpl.class);
            authImpl.sendDcmAuth(params[1], params[2], params[3], params[4]).execute().body();
        } catch (Throwable t) {
            AppLogger.e(DcmTracker.LOGGER_TAG, "sendAuth error");
        }
        return null;
    }

    public interface DcmAuthImpl {
        /**
         * The method becomes a path segment after the base URL, and the site, user and referer
         * values become query parameters.
         */
        @GET("{authMethod}")
        Call<Void> sendDcmAuth(@Path("authMethod") String authMethod,
                               @Query("idsite") String siteId,
                               @Query("dcmanUid") String userId,
                               @Query("referer") String referer);
    }
}
