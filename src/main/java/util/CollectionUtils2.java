package util;

import java.util.Collection;
import java.util.List;

/**
 * Null-safe collection helpers.
 */
public final class CollectionUtils2 {

    private CollectionUtils2() {
    }

    /**
     * Tells whether a collection is null or holds no element.
     *
     * @param collection collection to check
     * @return true when null or empty
     */
    public static boolean isEmpty(final Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * Hands the element at an index to the callback when the list has a non-null element there;
     * otherwise the callback is not called.
     *
     * @param list     list to read; may be null
     * @param index    position of the element
     * @param callback receives the element
     */
    public static <T> void callAt(final List<T> list, final int index, final ReadyCallback<T> callback) {
        if (list == null || index < 0 || index >= list.size()) {
            return;
        }
        final T item = list.get(index);
        if (item != null) {
            callback.onReady(item);
        }
    }

    /**
     * Receives an element found by {@link #callAt(List, int, ReadyCallback)}.
     *
     * @param <T> element type
     */
    public interface ReadyCallback<T> {

        /**
         * Called with the element found.
         *
         * @param item the element, never null
         */
        void onReady(T item);
    }
}
