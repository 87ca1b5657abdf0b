/* Stand-in for the AWS Android SDK Kinesis client (com.amazonaws:aws-android-sdk-kinesis is not served; aws-android-sdk-core is): only the members geopop calls. See AmazonKinesisClient. */
package com.amazonaws.services.kinesis.model;

import com.amazonaws.AmazonWebServiceRequest;

import java.nio.ByteBuffer;

/** A record to put. */
public class PutRecordRequest extends AmazonWebServiceRequest {
    private String streamName;
    private String partitionKey;
    private ByteBuffer data;

    public String getStreamName() {
        return streamName;
    }

    public void setStreamName(String streamName) {
        this.streamName = streamName;
    }

    public String getPartitionKey() {
        return partitionKey;
    }

    public void setPartitionKey(String partitionKey) {
        this.partitionKey = partitionKey;
    }

    public ByteBuffer getData() {
        return data;
    }

    public void setData(ByteBuffer data) {
        this.data = data;
    }
}
