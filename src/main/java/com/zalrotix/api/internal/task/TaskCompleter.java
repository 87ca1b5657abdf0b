package com.zalrotix.api.internal.task;

import com.zalrotix.api.task.Task;

/**
 * The producer side of a {@link Task}: completes it once with a result or an error.
 *
 * @param <T> The result type.
 */
public class TaskCompleter<T> extends Task.Completion {

    private final Task<T> task = new Task<>();

    /**
     * Returns the task this completer completes.
     *
     * @return The task.
     */
    public Task<T> getTask() {
        return task;
    }

    /**
     * Completes the task with a result.
     *
     * @param result The result.
     */
    public void setResult(T result) {
        complete(task, result, null);
    }

    /**
     * Completes the task with an error.
     *
     * @param e The error.
     */
    public void setException(Exception e) {
        complete(task, null, e);
    }

    /**
     * Completes the task with an error (same as {@link #setException(Exception)}).
     *
     * @param e The error.
     */
    public void setError(Exception e) {
        setException(e);
    }
}
