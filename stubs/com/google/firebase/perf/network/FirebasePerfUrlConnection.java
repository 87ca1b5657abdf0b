/*
 * Stand-in for Firebase Performance Monitoring's FirebasePerfUrlConnection (firebase-perf is not
 * served by the registry). instrument() hands back the connection it is given, uninstrumented.
 */
package com.google.firebase.perf.network;

import java.net.URLConnection;

public final class FirebasePerfUrlConnection {

    private FirebasePerfUrlConnection() {
    }

    /**
     * Returns the given connection unchanged (no performance tracing in this stand-in).
     */
    public static URLConnection instrument(URLConnection connection) {
        return connection;
    }

    /**
     * Returns the given object unchanged; the real API wraps URL connections in this overload.
     */
    public static Object instrument(Object connection) {
        return connection;
    }
}
