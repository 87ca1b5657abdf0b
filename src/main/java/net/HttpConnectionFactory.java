package net;

import android.net.Uri;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Opens the HTTPS connections of the sign-in SDK. All its server calls go through {@link #INSTANCE},
 * so a test may replace it with a factory that opens connections to a local server.
 */
public class HttpConnectionFactory {
    /** The factory in use. */
    public static HttpConnectionFactory INSTANCE = new HttpConnectionFactory();

    /**
     * Opens a connection to the URI, with 30 second connect and read timeouts.
     *
     * @param uri the endpoint
     * @return the unconnected connection
     * @throws IOException if the URI is no valid URL or the connection cannot be opened
     */
    public HttpURLConnection open(Uri uri) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(30000);
        connection.setInstanceFollowRedirects(false);
        return connection;
    }
}
