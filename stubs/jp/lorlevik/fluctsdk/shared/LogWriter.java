/*
 * Stand-in for the Lorlevik mediation SDK (not served): its log interface.
 */
package jp.lorlevik.fluctsdk.shared;

/**
 * Log sink of the SDK's internal classes.
 */
public interface LogWriter {
    void debug(String tag, String message);

    void warn(String tag, String message);

    void error(String tag, String message);
}
