package com.ixvano.android.dpoint.service.task;

/**
 * Input data keys of TargetUserControlHistoryWorker (one user-action history send).
 */
public final class WorkerInputKeys {
    /** Frame ID of the recommend frame the user acted on. */
    public static final String FRAME_ID = "frameId";
    /** Contents ID the user acted on. */
    public static final String CONTENTS_ID = "contentsId";
    /** History parameters to send; when absent they are read from the database. */
    public static final String PARAMS = "params";
    /** Recommend response ID sent with the parameters. */
    public static final String RECOMMEND_RESPONSE_ID = "recommendResponseId";
    /** A complete history URL (address and query) to send as it is. */
    public static final String URL = "url";

    private WorkerInputKeys() {
    }
}
