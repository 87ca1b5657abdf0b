package com.zalrotix.api.task;

import java.util.ArrayList;
import java.util.List;

/**
 * The result of an asynchronous SDK operation. It completes once, with a result or with an error;
 * listeners added before that are called on completion, listeners added after it at once.
 *
 * @param <T> The result type.
 */
public class Task<T> {

    private final List<OnSuccessListener<? super T>> successListeners = new ArrayList<>();
    private final List<OnFailureListener> failureListeners = new ArrayList<>();
    private boolean complete;
    private T result;
    private Exception error;

    /**
     * Adds a listener called when the task succeeds.
     *
     * @param listener The listener.
     * @return This task.
     */
    public Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
        boolean callNow;
        synchronized (this) {
            callNow = complete;
            if (!complete) {
                successListeners.add(listener);
            }
        }
        if (callNow && error == null) {
            listener.onSuccess(result);
        }
        return this;
    }

    /**
     * Adds a listener called when the task fails.
     *
     * @param listener The listener.
     * @return This task.
     */
    public Task<T> addOnFailureListener(OnFailureListener listener) {
        boolean callNow;
        synchronized (this) {
            callNow = complete;
            if (!complete) {
                failureListeners.add(listener);
            }
        }
        if (callNow && error != null) {
            listener.onFailure(error);
        }
        return this;
    }

    /**
     * Returns whether the task has completed.
     *
     * @return true once completed.
     */
    public synchronized boolean isComplete() {
        return complete;
    }

    /**
     * Returns whether the task completed without an error.
     *
     * @return true when completed with a result.
     */
    public synchronized boolean isSuccessful() {
        return complete && error == null;
    }

    /**
     * Returns the result, or null while not completed.
     *
     * @return The result.
     */
    public synchronized T getResult() {
        return result;
    }

    /**
     * Returns the error, or null.
     *
     * @return The error.
     */
    public synchronized Exception getException() {
        return error;
    }

    void complete(T value, Exception e) {
        List<OnSuccessListener<? super T>> successes;
        List<OnFailureListener> failures;
        synchronized (this) {
            if (complete) {
                throw new IllegalStateException("Task is already complete.");
            }
            complete = true;
            result = value;
            error = e;
            successes = new ArrayList<>(successListeners);
            failures = new ArrayList<>(failureListeners);
            successListeners.clear();
            failureListeners.clear();
        }
        if (e == null) {
            for (OnSuccessListener<? super T> l : successes) {
                l.onSuccess(value);
            }
        } else {
            for (OnFailureListener l : failures) {
                l.onFailure(e);
            }
        }
    }

    /**
     * Completes tasks from the SDK internals.
     */
    public static class Completion {
        protected Completion() { }

        protected static <T> void complete(Task<T> task, T value, Exception e) {
            task.complete(value, e);
        }
    }
}
