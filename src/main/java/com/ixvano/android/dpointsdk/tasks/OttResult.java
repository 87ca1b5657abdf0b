package com.ixvano.android.dpointsdk.tasks;

import android.content.Context;
import android.text.TextUtils;

import card.CardStateStore;
import session.UserSession;

/**
 * Result of a one-time token (OTT) check: whether it succeeded and the ID token it gave. An empty
 * result (no check made yet) holds no authentication.
 */
public class OttResult {

    private final boolean mSucceeded;
    private final String mIdToken;

    /** An empty result: not succeeded, no ID token. */
    public OttResult() {
        this(false, null);
    }

    /**
     * @param succeeded the check succeeded
     * @param idToken ID token the check gave, or null
     */
    public OttResult(boolean succeeded, String idToken) {
        mSucceeded = succeeded;
        mIdToken = idToken;
    }

    /** @return true when the check succeeded */
    public boolean isSucceeded() {
        return mSucceeded;
    }

    /** @return true when the result holds an ID token */
    public boolean hasAuthInfo() {
        return !TextUtils.isEmpty(mIdToken);
    }

    /**
     * @param context any context
     * @return the ID token of this result; without one, the session's token when the user logged
     *         in with a one-time password, else null
     */
    public String getIdToken(Context context) {
        if (hasAuthInfo()) {
            return mIdToken;
        }
        UserSession session = UserSession.getInstance();
        if (session != null && new CardStateStore(context).isOtpAuthentication()) {
            return session.getToken();
        }
        return null;
    }
}
