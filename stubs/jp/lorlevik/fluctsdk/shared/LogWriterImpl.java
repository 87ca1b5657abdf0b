/*
 * Stand-in for the Lorlevik mediation SDK (not served): its logcat log writer.
 */
package jp.lorlevik.fluctsdk.shared;

import android.util.Log;

/**
 * Writes to logcat. The tag is prefixed with tagPrefix when one is given; levels below minLevel
 * (android.util.Log levels, DEBUG when null) are dropped.
 */
public class LogWriterImpl implements LogWriter {
    private final String tagPrefix;
    private final int minLevel;

    public LogWriterImpl(String tagPrefix, Integer minLevel) {
        this.tagPrefix = tagPrefix;
        this.minLevel = minLevel != null ? minLevel : Log.DEBUG;
    }

    private void write(int level, String tag, String message) {
        if (level >= minLevel) {
            Log.println(level, tagPrefix != null ? tagPrefix + tag : tag, String.valueOf(message));
        }
    }

    @Override
    public void debug(String tag, String message) {
        write(Log.DEBUG, tag, message);
    }

    @Override
    public void warn(String tag, String message) {
        write(Log.WARN, tag, message);
    }

    @Override
    public void error(String tag, String message) {
        write(Log.ERROR, tag, message);
    }
}
