/*
 * Helpers for URI query parameters: appendParam adds a value's toString form and skips null, and
 * getLongParam parses a parameter as a Long.
 */
package app.util;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class UriUtils {
    public static void appendParam(@NonNull final Uri.Builder builder, @NonNull final String key, @Nullable final Object value) {
        if (null == value) {
            return;
        }

        final String result = value.toString();
        if (null == result) {
            return;
        }

        builder.appendQueryParameter(key, result);
    }

    public static Long getLongParam(@NonNull final Uri uri, @NonNull final String key) {
        final String param = uri.getQueryParameter(key);
        if (null != param) {
            // A present but non-numeric value makes Long.parseLong throw NumberFormatException; an
            // absent key yields null.
            return Long.parseLong(param);
        }
        return null;
    }
}
