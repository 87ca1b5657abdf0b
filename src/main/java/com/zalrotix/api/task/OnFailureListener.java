package com.zalrotix.api.task;

/**
 * Listener called when a {@link Task} completes with an error.
 */
public interface OnFailureListener {

    /**
     * Called with the error of the task.
     *
     * @param e The error.
     */
    void onFailure(Exception e);
}
