package com.zalrotix.api.client;

/**
 * Settings of continuous detection.
 */
public final class ContinuousDetectionSettings {

    private final int jobId;

    private ContinuousDetectionSettings(Builder builder) {
        jobId = builder.jobId;
    }

    /**
     * @return The id of the job the detection schedules.
     */
    public int getJobId() {
        return jobId;
    }

    /**
     * Builds {@link ContinuousDetectionSettings}.
     */
    public static final class Builder {
        private int jobId;

        public Builder() {
        }

        /**
         * @param jobId The id of the job the detection schedules.
         * @return This builder.
         */
        public Builder setJobId(int jobId) {
            this.jobId = jobId;
            return this;
        }

        public ContinuousDetectionSettings build() {
            return new ContinuousDetectionSettings(this);
        }
    }
}
