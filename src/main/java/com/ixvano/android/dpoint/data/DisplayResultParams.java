package com.ixvano.android.dpoint.data;

import android.content.Intent;
import android.text.TextUtils;

/**
 * One display result to report to the target recommend server (TargetDisplayResultRequestService):
 * the contents ID and frame ID of a displayed recommend item, or the impression URL to call as it
 * is.
 */
public class DisplayResultParams {
    /** Intent extra: contents ID (String). */
    public static final String EXTRA_CID = "cid";
    /** Intent extra: frame ID (String). */
    public static final String EXTRA_FRAME_ID = "frameId";
    /** Intent extra: impression URL (String), sent as it is when set. */
    public static final String EXTRA_IMP_URL = "impUrl";

    private final String mCid;
    private final String mFrameId;
    private final String mImpUrl;

    /**
     * @param cid     contents ID
     * @param frameId frame ID
     * @param impUrl  impression URL, may be null
     */
    public DisplayResultParams(final String cid, final String frameId, final String impUrl) {
        mCid = cid;
        mFrameId = frameId;
        mImpUrl = impUrl;
    }

    /**
     * @param intent the service's start intent
     * @return its display result, or null when the intent is null or carries neither an
     *         impression URL nor a contents ID and frame ID
     */
    public static DisplayResultParams fromIntent(final Intent intent) {
        if (intent == null) {
            return null;
        }
        final String cid = intent.getStringExtra(EXTRA_CID);
        final String frameId = intent.getStringExtra(EXTRA_FRAME_ID);
        final String impUrl = intent.getStringExtra(EXTRA_IMP_URL);
        if (TextUtils.isEmpty(impUrl) && (TextUtils.isEmpty(cid) || TextUtils.isEmpty(frameId))) {
            return null;
        }
        return new DisplayResultParams(cid, frameId, impUrl);
    }

    /** @return the contents ID */
    public String getCid() {
        return mCid;
    }

    /** @return the frame ID */
    public String getFrameId() {
        return mFrameId;
    }

    /** @return the impression URL, or null */
    public String getImpUrl() {
        return mImpUrl;
    }
}
