package app.callback;

import androidx.annotation.NonNull;

/**
 * Registers callbacks that receive a {@link ValueSupplier} for a deferred value.
 */
public interface DeferredValueRegistrar<T> {

    /**
     * The callback is handed a supplier rather than the value, so it decides when to read the
     * value.
     */
    interface ValueCallback<T> {
        void accept(ValueSupplier<T> supplier);
    }

    /**
     * Registers a callback that is given a {@link ValueSupplier} of the deferred value.
     */
    void register(@NonNull ValueCallback<T> callback);
}
