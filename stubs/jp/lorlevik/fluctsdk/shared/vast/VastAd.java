/*
 * Stand-in for the Lorlevik mediation SDK (not served): the parsed VAST ad, with the parts the adapters read.
 */
package jp.lorlevik.fluctsdk.shared.vast;

/**
 * A VAST ad: its creative's linear part with duration and skip offset in seconds.
 */
public class VastAd {

    /** The Linear element. skipoffset is null for a non-skippable ad. */
    public static class Linear {
        public final Double duration;
        public final Double skipoffset;

        public Linear(Double duration, Double skipoffset) {
            this.duration = duration;
            this.skipoffset = skipoffset;
        }
    }

    /** The Creative element. */
    public static class Creative {
        public final Linear linear;

        public Creative(Linear linear) {
            this.linear = linear;
        }
    }

    public final Creative creative;

    public VastAd(Creative creative) {
        this.creative = creative;
    }
}
