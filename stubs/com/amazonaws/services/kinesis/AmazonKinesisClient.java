/* Stand-in for the AWS Android SDK Kinesis client (com.amazonaws:aws-android-sdk-kinesis is not served; aws-android-sdk-core is): only the members geopop calls. No Kinesis host is reachable here, so putRecord fails as an unreachable host would. */
package com.amazonaws.services.kinesis;

import com.amazonaws.AmazonClientException;
import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.services.kinesis.model.PutRecordRequest;
import com.amazonaws.services.kinesis.model.PutRecordResult;

/** Kinesis client. */
public class AmazonKinesisClient {
    private final AWSCredentialsProvider credentialsProvider;
    private final ClientConfiguration configuration;
    private String endpoint;

    public AmazonKinesisClient(AWSCredentialsProvider credentialsProvider, ClientConfiguration configuration) {
        this.credentialsProvider = credentialsProvider;
        this.configuration = configuration;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    /** @throws AmazonClientException always: the Kinesis host cannot be reached. */
    public PutRecordResult putRecord(PutRecordRequest request) {
        throw new AmazonClientException("Unable to execute HTTP request: " + endpoint + " is not reachable ("
                + request.getStreamName() + ")");
    }
}
