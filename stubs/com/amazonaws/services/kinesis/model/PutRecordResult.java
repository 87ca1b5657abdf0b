/* Stand-in for the AWS Android SDK Kinesis client (com.amazonaws:aws-android-sdk-kinesis is not served; aws-android-sdk-core is): only the members geopop calls. See AmazonKinesisClient. */
package com.amazonaws.services.kinesis.model;

/** The stored record's shard and sequence number. */
public class PutRecordResult {
    private String shardId;
    private String sequenceNumber;

    public String getShardId() {
        return shardId;
    }

    public void setShardId(String shardId) {
        this.shardId = shardId;
    }

    public String getSequenceNumber() {
        return sequenceNumber;
    }

    public void setSequenceNumber(String sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }
}
