/*
 * Stand-in for the Lorlevik mediation SDK (not served): its Open Measurement holder.
 */
package jp.lorlevik.fluctsdk.shared.omsdk;

import java.util.List;

import adsession.AdSessionContext;

/**
 * Open Measurement data of the SDK.
 */
public final class LorlevikOpenMeasurement {
    private LorlevikOpenMeasurement() {
    }

    /**
     * The measurement context of one native ad, with the verificationNotExecuted tracking URLs of its
     * verification scripts.
     */
    public static class NativeAdSession {
        private final AdSessionContext adSessionContext;
        private final List<String> verificationNotExecutedEvents;

        public NativeAdSession(AdSessionContext adSessionContext, List<String> verificationNotExecutedEvents) {
            this.adSessionContext = adSessionContext;
            this.verificationNotExecutedEvents = verificationNotExecutedEvents;
        }

        public AdSessionContext getAdSessionContext() {
            return adSessionContext;
        }

        public List<String> getVerificationNotExecutedEvents() {
            return verificationNotExecutedEvents;
        }
    }
}
