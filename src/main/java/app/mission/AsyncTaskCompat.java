package app.mission;

import android.os.AsyncTask;

import java.util.concurrent.Executor;

/**
 * Background task of the marketing client.
 *
 * @param <Params>   parameter type
 * @param <Progress> progress type
 * @param <Result>   result type
 */
public abstract class AsyncTaskCompat<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    /** Executor the mission fetches run on in parallel. */
    public static final Executor EXECUTOR = AsyncTask.THREAD_POOL_EXECUTOR;
}
