package com.ixvano.android.dpointsdk.tasks;

import android.content.Context;

import com.ixvano.android.dpointsdk.localinterface.AffiliatedCardKind;

import constant.CardUpdateEvent;

/**
 * Outcome of a {@link PointInfoTask}: the affiliated card it was about and the event reported to
 * the host. A result made without an event is a silent one ({@link CardUpdateEvent#IGNORED_ERROR}).
 */
public class PointTaskResult {

    private final AffiliatedCardKind mKind;
    private final CardUpdateEvent mEvent;

    /**
     * A result that reports nothing to the host.
     *
     * @param context any context
     * @param kind the affiliated card
     */
    public PointTaskResult(Context context, AffiliatedCardKind kind) {
        this(context, kind, CardUpdateEvent.IGNORED_ERROR);
    }

    /**
     * @param context any context
     * @param kind the affiliated card
     * @param event the event reported to the host
     */
    public PointTaskResult(Context context, AffiliatedCardKind kind, CardUpdateEvent event) {
        mKind = kind;
        mEvent = event;
    }

    /** @return the affiliated card */
    public AffiliatedCardKind getKind() {
        return mKind;
    }

    /** @return the event reported to the host */
    public CardUpdateEvent getEvent() {
        return mEvent;
    }
}
