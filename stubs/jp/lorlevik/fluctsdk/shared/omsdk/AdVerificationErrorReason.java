/*
 * Stand-in for the Lorlevik mediation SDK (not served): VAST 4.1 verification-not-executed reasons.
 */
package jp.lorlevik.fluctsdk.shared.omsdk;

/**
 * Reason code sent in the [REASON] macro of a verificationNotExecuted tracking URL.
 */
public enum AdVerificationErrorReason {
    VERIFICATION_RESOURCE_REJECTED(1),
    VERIFICATION_NOT_SUPPORTED(2),
    ERROR_DURING_RESOURCE_LOAD(3);

    public final int value;

    AdVerificationErrorReason(int value) {
        this.value = value;
    }
}
