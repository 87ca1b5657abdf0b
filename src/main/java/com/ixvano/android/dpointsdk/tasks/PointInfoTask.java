package com.ixvano.android.dpointsdk.tasks;

import android.content.Context;

import com.ixvano.android.dpointsdk.jsonmodel.AffiliatedCardApiJson;
import com.ixvano.android.dpointsdk.localinterface.AffiliatedCardKind;

import apiresult.AuthType;
import apiresult.ResultCode;
import com.ixvano.android.dpointsdk.datamanager.CardData;
import http.HttpInfo;
import constant.CardUpdateEvent;
import session.UserSession;

/**
 * Downloads the information of an affiliated card (points, card number) from the card's own API
 * and turns it into a {@link PointTaskResult} with {@link #buildTaskResult}. A failed request is
 * a silent result; a response without authentication is {@link CardUpdateEvent#AUTH_FAILED}.
 */
public abstract class PointInfoTask extends ApiBaseTask<Void> {

    /** The affiliated card this task is about. */
    protected final AffiliatedCardKind kind;

    private PointTaskResult mResult;

    /**
     * @param context any context
     * @param kind the affiliated card
     */
    protected PointInfoTask(Context context, AffiliatedCardKind kind) {
        super(context);
        this.kind = kind;
    }

    /**
     * Turns a valid response into the result of the task.
     *
     * @param context any context
     * @param apiJson the valid response
     * @return the result
     */
    protected abstract PointTaskResult buildTaskResult(Context context, AffiliatedCardApiJson apiJson);

    /** @return the result, or null before the task ended or when the context was gone */
    public PointTaskResult getResult() {
        return mResult;
    }

    /** @return the stored data of the affiliated card, or null without a card kind */
    protected CardData getCardData() {
        return UserSession.getInstance() != null && kind != null ? new CardData(kind) : null;
    }

    @Override
    protected HttpInfo getHttpInfo() {
        Context context = getContext();
        UserSession session = UserSession.getInstance();
        HttpInfo info = new HttpInfo(context != null && kind != null
                ? kind.getUrl(context, session != null && session.getEnvironment()) : null);
        if (session != null) {
            info.addHeader("Cookie", session.getAuthCookie());
        }
        return info;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        Context context = getContext();
        if (context == null) {
            return null;
        }
        if (kind == null) {
            mResult = new PointTaskResult(context, null);
            return null;
        }
        AffiliatedCardApiJson json = parse(request(), kind.getResponseJsonParseClass());
        if (json == null || !json.isValid()) {
            mResult = new PointTaskResult(context, kind);
        } else if (json.getResult().getResultCode() != ResultCode.API_RESULT_OK
                || json.getResult().getAuthType() == AuthType.NONE) {
            mResult = new PointTaskResult(context, kind, CardUpdateEvent.AUTH_FAILED);
        } else {
            mResult = buildTaskResult(context, json);
        }
        return null;
    }
}
