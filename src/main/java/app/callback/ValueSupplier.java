package app.callback;

/**
 * Supplies a value.
 */
public interface ValueSupplier<T> {

    /**
     * Returns the supplied value; nothing here rules out null.
     */
    T get();
}
