/*
 * Stand-in for the Lorlevik mediation SDK (not served): the child-directed (COPPA / GDPR age) settings of a request.
 */
package jp.lorlevik.fluctsdk;

/**
 * COPPA and GDPR-age flags of one request.
 */
public class ChildDirectedConfigs {
    private final boolean childDirectedTreatmentRequired;
    private final boolean underAgeOfConsent;

    public ChildDirectedConfigs(boolean childDirectedTreatmentRequired, boolean underAgeOfConsent) {
        this.childDirectedTreatmentRequired = childDirectedTreatmentRequired;
        this.underAgeOfConsent = underAgeOfConsent;
    }

    public boolean isChildDirectedTreatmentRequired() {
        return childDirectedTreatmentRequired;
    }

    public boolean isUnderAgeOfConsent() {
        return underAgeOfConsent;
    }

    /**
     * True when the request is child-directed under COPPA or the user is under the GDPR age of consent;
     * false for null.
     */
    public static boolean isChildForCOPPAOrGDPR(ChildDirectedConfigs configs) {
        return configs != null && (configs.childDirectedTreatmentRequired || configs.underAgeOfConsent);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ChildDirectedConfigs)) return false;
        ChildDirectedConfigs that = (ChildDirectedConfigs) o;
        return childDirectedTreatmentRequired == that.childDirectedTreatmentRequired
                && underAgeOfConsent == that.underAgeOfConsent;
    }

    @Override
    public int hashCode() {
        return (childDirectedTreatmentRequired ? 2 : 0) + (underAgeOfConsent ? 1 : 0);
    }
}
