package com.google.firebase.perf.network;

import java.net.URLConnection;

/**
 * Stand-in for Firebase Performance Monitoring's URL connection instrumentation (not served).
 * No traces are recorded: the connection is handed back as it is.
 */
public class FirebasePerfUrlConnection {

    private FirebasePerfUrlConnection() {
    }

    /**
     * @param connection the connection to instrument
     * @return the same connection
     */
    public static Object instrument(Object connection) {
        return connection;
    }
}
