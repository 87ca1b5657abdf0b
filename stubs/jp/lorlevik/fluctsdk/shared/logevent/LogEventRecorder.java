/*
 * Stand-in for the Lorlevik mediation SDK (not served): the base of its log event recorders.
 */
package jp.lorlevik.fluctsdk.shared.logevent;

/**
 * Takes log events for sending.
 */
public abstract class LogEventRecorder {
    public abstract void addEvent(LogEvent event);
}
