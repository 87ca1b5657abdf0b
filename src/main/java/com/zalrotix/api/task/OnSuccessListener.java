package com.zalrotix.api.task;

/**
 * Listener called when a {@link Task} completes with a result.
 *
 * @param <T> The result type.
 */
public interface OnSuccessListener<T> {

    /**
     * Called with the result of the task.
     *
     * @param result The result.
     */
    void onSuccess(T result);
}
