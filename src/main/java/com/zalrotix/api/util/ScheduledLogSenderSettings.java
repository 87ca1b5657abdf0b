package com.zalrotix.api.util;

/**
 * Holds the setting for a regular log transmission
 */
public class ScheduledLogSenderSettings {

    private final long sendInterval;
    private final int jobId;

    /**
     * Values are copied once, so later builder changes do not affect settings already built.
     */
    private ScheduledLogSenderSettings(Builder builder) {
        this.sendInterval = builder.sendInterval;
        this.jobId = builder.jobId;
    }

    /**
     * Get the jobId
     *
     * @return jobId
     */
    public int getJobId() {
        return this.jobId;
    }

    /**
     * Get the send interval
     *
     * @return sendIntervalInMillis
     */
    public long getSendInterval() {
        return this.sendInterval;
    }

    /**
     * Settings builder class for ScheduledLogSenderSettings
     */
    public static final class Builder {

        /**
         * Interval of log transmission in milliseconds
         */
        private long sendInterval = 0L;


        /**
         * Boxed so that an unset id (null) differs from 0, which build() accepts as a valid id.
         */
        private Integer jobId = null;

        /**
         * Builds the settings. Throws an exception if the send interval is not greater than 0 or the jobId is not set
         *
         * @return Instance ScheduledLogSenderSettings
         */
        public ScheduledLogSenderSettings build() {
            // Checked again here because the default of 0 remains when setSendInterval was never
            // called.
            if (this.sendInterval <= 0) {
                throw new IllegalArgumentException("sendIntervalInMillis must be greater than 0.");
            }

            if (this.jobId == null) {
                throw new IllegalArgumentException("JobId must be set.");
            }
            return new ScheduledLogSenderSettings(this);
        }

        /**
         * Configuration of jobId
         *
         * @param jobId task ID
         * @return ScheduledLogSenderSettings.Builder
         */
        public ScheduledLogSenderSettings.Builder setJobId(int jobId) {
            this.jobId = jobId;
            return this;
        }

        /**
         * Sets the transmission interval of log (in milliseconds)
         * If it is not greater than 0, throws an exception
         *
         * @param sendInterval transmission interval (milliseconds)
         * @return ScheduledLogSenderSettings.Builder
         */
        public ScheduledLogSenderSettings.Builder setSendInterval(long sendInterval) {
            // Rejected before assignment, so a failed call keeps the previous interval.
            if (sendInterval <= 0L) {
                throw new IllegalArgumentException("sendIntervalInMillis must be greater than 0.");
            }
            this.sendInterval = sendInterval;
            return this;
        }

    }

}
