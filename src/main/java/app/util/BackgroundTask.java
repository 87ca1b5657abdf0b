/*
 * Runs one piece of work per task instance off the calling thread and hands its result back on a
 * Looper's thread. execute moves status from PENDING to RUNNING, calls onPreExecute on the
 * caller's thread, stores the params and submits a FutureTask to the default executor. That
 * executor queues tasks and runs them one at a time on a single shared thread. The worker posts
 * its result through the task's Handler, where finish calls onCancelled or onPostExecute and marks
 * the task FINISHED.
 */
package app.util;

import android.os.Binder;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayDeque;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BackgroundTask<Params, Progress, Result> {
    private static final String logTag = "a";

    /**
     * Shared thread under SerialExecutor; every task started through execute ends up running here.
     */
    public static final Executor singleThreadExecutor = Executors.newSingleThreadExecutor();

    // Runs submitted tasks one at a time, in submission order.
    private static final class SerialExecutor implements Executor {
        final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
        Runnable active;

        @Override
        public synchronized void execute(@NonNull final Runnable command) {
            // Wrapping the command makes its completion trigger the next poll, even when it
            // throws. Example: execute(A) on an empty queue starts A at once; execute(B) while A
            // runs only queues B, and A's finally block later polls and starts B.
            tasks.offer(() -> runAndScheduleNext(command));
            if (active == null) {
                scheduleNext();
            }
        }

        private synchronized void scheduleNext() {
            active = tasks.poll();
            if (active != null) {
                singleThreadExecutor.execute(active);
            }
        }

        private void runAndScheduleNext(Runnable command) {
            try {
                command.run();
            } finally {
                scheduleNext();
            }
        }
    }

    private static abstract class WorkerCallable<Params, Result> implements Callable<Result> {
        Params[] params;
    }

    private static class AsyncTaskResult<Data> {
        final BackgroundTask task;
        final Data[] data;

        AsyncTaskResult(BackgroundTask task, Data... data) {
            this.task = task;
            this.data = data;
        }
    }

    private static class InternalHandler extends Handler {
        InternalHandler(Looper looper) {
            super(looper);
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        @Override
        public void handleMessage(Message msg) {
            AsyncTaskResult result = (AsyncTaskResult) msg.obj;
            // what 1 carries a one-element array whose value goes to finish; what 2 carries
            // progress values passed whole to onProgressUpdate; other codes are ignored.
            switch (msg.what) {
                case 1:
                    result.task.finish(result.data[0]);
                    break;
                case 2:
                    result.task.onProgressUpdate(result.data);
                    break;
                default:
            }
        }
    }

    private static InternalHandler mainHandler;
    public static final Executor serialExecutor = new SerialExecutor();
    private static volatile Executor defaultExecutor = serialExecutor;
    private final WorkerCallable<Params, Result> worker;
    private final FutureTask<Result> future;
    private final Handler handler;

    // Indicates the current status of the task. Each status will be set only once
    // during the lifetime of a task.
    private volatile Status status = Status.PENDING;

    private final AtomicBoolean cancelled = new AtomicBoolean();
    private final AtomicBoolean taskInvoked = new AtomicBoolean();

    protected abstract Result doInBackground(Params... params);

    protected void onPreExecute() {
    }

    protected void onPostExecute(Result result) {
    }

    protected void onProgressUpdate(Progress... values) {
    }

    /**
     * The default forwards to onTaskComplete, so a subclass that overrides onCancelled without
     * calling super skips that hook.
     */
    protected void onCancelled(Result result) {
        onTaskComplete();
    }

    private void postResultIfNotInvoked(Result result) {
        // taskInvoked is set as the first step of the worker's call, so this posts only when call
        // never started. Otherwise call's finally block has already posted, and a second message
        // is avoided.
        final boolean wasTaskInvoked = taskInvoked.get();
        if (!wasTaskInvoked) {
            postResult(result);
        }
    }

    private Result postResult(Result result) {
        getHandler().obtainMessage(1, new AsyncTaskResult(this, result)).sendToTarget();
        return result;
    }

    protected void onTaskComplete() {
    }

    public final boolean isCancelled() {
        return cancelled.get();
    }

    private Handler getHandler() {
        return handler;
    }

    private static Handler getMainHandler() {
        synchronized (BackgroundTask.class) {
            if (mainHandler == null) {
                mainHandler = new InternalHandler(Looper.getMainLooper());
            }
            return mainHandler;
        }
    }

    public BackgroundTask() {
        this((Looper) null);
    }

    public BackgroundTask(@Nullable Looper looper) {
        // A null looper or the main looper reuses the lazily created shared main handler. Any
        // other looper gets a handler of its own, so results arrive on that looper's thread.
        handler = looper == null || looper == Looper.getMainLooper() ? getMainHandler() : new InternalHandler(looper);

        worker = new WorkerCallable<Params, Result>() {
            @Override
            public Result call() {
                taskInvoked.set(true);

                Result result = null;
                try {
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                    //noinspection unchecked
                    result = doInBackground(params);
                    Binder.flushPendingCommands();
                } catch (Throwable tr) {
                    // A throwing doInBackground marks the task cancelled, so finish routes the
                    // null result to onCancelled instead of onPostExecute. The throwable is
                    // rethrown so the FutureTask records it.
                    cancelled.set(true);
                    throw tr;
                } finally {
                    // Runs on success and failure alike, so a started worker always sends exactly
                    // one finish message; result is still null when doInBackground threw.
                    postResult(result);
                }
                return result;
            }
        };

        future = new FutureTask<Result>(worker) {
            @Override
            protected void done() {
                try {
                    // get() does not block here, since done runs after the future completes. An
                    // ExecutionException from a failed call is rethrown as a RuntimeException,
                    // after call has already posted.
                    postResultIfNotInvoked(get());
                } catch (InterruptedException e) {
                    Log.w(logTag, e);
                } catch (ExecutionException e) {
                    throw new RuntimeException("An error occurred while executing doInBackground()",
                            e.getCause());
                } catch (CancellationException e) {
                    postResultIfNotInvoked(null);
                }
            }
        };
    }

    public final @NonNull BackgroundTask<Params, Progress, Result> execute(@SuppressWarnings("unchecked") Params... params) {
        return executeOnExecutor(defaultExecutor, params);
    }

    private void finish(Result result) {
        if (isCancelled()) {
            onCancelled(result);
        } else {
            onPostExecute(result);
        }
        status = Status.FINISHED;
    }

    private @NonNull BackgroundTask<Params, Progress, Result> executeOnExecutor(Executor exec, @SuppressWarnings("unchecked") Params... params) {
        // Only a PENDING task may start; RUNNING and FINISHED each throw IllegalStateException, so
        // each instance executes at most once.
        if (status != Status.PENDING) {
            switch (status) {
                case RUNNING:
                    throw new IllegalStateException("Cannot execute task:"
                            + " the task is already running.");
                case FINISHED:
                    throw new IllegalStateException("Cannot execute task:"
                            + " the task has already been executed "
                            + "(a task can be executed only once)");
            }
        }

        status = Status.RUNNING;

        onPreExecute();

        // params must be stored before the future is submitted, since the worker reads them when
        // the executor runs it.
        worker.params = params;
        exec.execute(future);

        return this;
    }

    @SuppressWarnings("unused")
    public enum Status {
        /**
         * Indicates that the task has not been executed yet.
         */
        PENDING,
        /**
         * Indicates that the task is running.
         */
        RUNNING,
        /**
         * Indicates that the task has finished.
         */
        FINISHED,
    }
}
