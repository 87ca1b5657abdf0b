/*
 * Checks whether a file with the given name exists in the app's private files directory.
 */
package com.zalrotix.geopop.sdk.util;

import android.content.Context;

import java.io.File;

/**
 * Files of the app's private storage.
 */
public final class FileUtils {

    private FileUtils() {
    }

    public static boolean exists(Context context, String name) {
        return new File(context.getFilesDir(), name).exists();
    }
}
