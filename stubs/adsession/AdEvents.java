/*
 * Stand-in for the IAB Open Measurement SDK (the Lorlevik SDK's partner build, packages adsession/media; not
 * served by any registry). Only the members the Lorlevik video session uses; nothing is measured.
 */
package adsession;

import media.VastProperties;

/**
 * OM SDK ad events of one session. b() = impressionOccurred.
 */
public final class AdEvents {
    private final AdSession session;

    private AdEvents(AdSession session) {
        this.session = session;
    }

    public static AdEvents createAdEvents(AdSession session) {
        return new AdEvents(session);
    }

    /** Impression occurred. */
    public void b() {
        session.record("impression");
    }

    public void loaded(VastProperties properties) {
        session.record("loaded:" + properties);
    }
}
