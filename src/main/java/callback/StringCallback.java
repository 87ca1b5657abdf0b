/*
 * Single-method callback that accepts a string marked non-null.
 */
package callback;

import androidx.annotation.NonNull;

public interface StringCallback {
    void accept(@NonNull String str);
}
