/*
 * Stand-in for the Lorlevik mediation SDK (not served): the load state of an adapter.
 */
package jp.lorlevik.fluctsdk.shared;

/**
 * Load state of one ad network adapter.
 */
public enum AdnetworkStatus {
    NOT_LOADED,
    LOADING,
    LOADED,
    NOT_DISPLAYABLE
}
