/*
 * Each level method (d, e, i, v, w) has an empty body, so messages passed to it produce no output.
 * getLogMessage prefixes the current thread name, giving "[main]:text".
 */
package com.ixvano.android.ocsplib;

class LogUtil {
    private static final boolean IS_LOGGED = false;
    private static final String TAG = "OcspLib";

    static void d(String message) {
    }

    static void e(String message) {
    }

    static String getLogMessage(String message) {
        return getThreadName() + message;
    }

    static String getThreadName(){
        Thread thd = Thread.currentThread();
        if (thd != null) {
            return "[" + thd.getName() + "]:";
        } else {
            return "";
        }
    }

    static void i(String message) {
    }

    static void v(String message) {
    }

    static void w(String message) {
    }
}
