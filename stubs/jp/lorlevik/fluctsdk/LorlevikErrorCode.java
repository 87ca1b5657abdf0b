/*
 * Stand-in for the Lorlevik mediation SDK (not served): the error codes its adapters report.
 */
package jp.lorlevik.fluctsdk;

/**
 * Why an ad failed to load or play.
 */
public enum LorlevikErrorCode {
    LOAD_FAILED,
    NO_ADS,
    VIDEO_PLAY_FAILED,
    WRONG_CONFIGURATION,
    ILLEGAL_STATE,
    EXPIRED,
    UNSUPPORTED_OPERATION,
    NOT_CERTIFIED_ADNETWORK_BY_GOOGLE_PLAY
}
