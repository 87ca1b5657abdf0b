/*
 * Stand-in for the IAB Open Measurement SDK (the Lorlevik SDK's partner build, packages adsession/media; not
 * served by any registry). Only the members the Lorlevik video session uses; nothing is measured.
 */
package adsession;

import java.util.List;

/**
 * OM SDK ad session context: the partner and the verification script resources of the ad.
 */
public final class AdSessionContext {
    public final String partnerName;
    public final List<String> verificationScriptUrls;

    public AdSessionContext(String partnerName, List<String> verificationScriptUrls) {
        this.partnerName = partnerName;
        this.verificationScriptUrls = verificationScriptUrls;
    }
}
