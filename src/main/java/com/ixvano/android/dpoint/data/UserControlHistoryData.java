package com.ixvano.android.dpoint.data;

import com.ixvano.android.dpoint.service.task.WorkerInputKeys;

/**
 * One user-action history send, as the five input values of TargetUserControlHistoryWorker:
 * frame ID, contents ID, parameters, recommend response ID and URL ({@link WorkerInputKeys}).
 */
public class UserControlHistoryData {
    /** Key of the first value (frame ID). */
    public static final String KEY_ARG1 = WorkerInputKeys.FRAME_ID;
    /** Key of the second value (contents ID). */
    public static final String KEY_ARG2 = WorkerInputKeys.CONTENTS_ID;
    /** Key of the third value (parameters). */
    public static final String KEY_ARG3 = WorkerInputKeys.PARAMS;
    /** Key of the fourth value (recommend response ID). */
    public static final String KEY_ARG4 = WorkerInputKeys.RECOMMEND_RESPONSE_ID;
    /** Key of the fifth value (URL). */
    public static final String KEY_ARG5 = WorkerInputKeys.URL;

    private final String first;
    private final String second;
    private final String third;
    private final String fourth;
    private final String fifth;

    /**
     * @param frameId    frame ID
     * @param contentsId contents ID
     */
    public UserControlHistoryData(final String frameId, final String contentsId) {
        this(frameId, contentsId, null, null);
    }

    /**
     * @param frameId             frame ID
     * @param contentsId          contents ID
     * @param recommendResponseId recommend response ID
     */
    public UserControlHistoryData(final String frameId, final String contentsId, final String recommendResponseId) {
        this(frameId, contentsId, null, recommendResponseId);
    }

    /**
     * @param frameId             frame ID
     * @param contentsId          contents ID
     * @param params              history parameters
     * @param recommendResponseId recommend response ID
     */
    public UserControlHistoryData(final String frameId, final String contentsId, final String params,
                                  final String recommendResponseId) {
        this.first = frameId;
        this.second = contentsId;
        this.third = params;
        this.fourth = recommendResponseId;
        this.fifth = null;
    }

    /** @return the frame ID */
    public String getFirst() {
        return first;
    }

    /** @return the contents ID */
    public String getSecond() {
        return second;
    }

    /** @return the history parameters, null to read them from the database */
    public String getThird() {
        return third;
    }

    /** @return the recommend response ID */
    public String getFourth() {
        return fourth;
    }

    /** @return the complete URL, null to use the history API */
    public String getFifth() {
        return fifth;
    }
}
