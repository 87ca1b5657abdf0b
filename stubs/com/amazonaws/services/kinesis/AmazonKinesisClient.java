/* Stand-in for the AWS Android SDK Kinesis client (com.amazonaws:aws-android-sdk-kinesis is not served; aws-android-sdk-core is): only the members geopop calls. putRecord posts Kinesis's PutRecord request (JSON body, unsigned) to the endpoint and reads the shard id and sequence number from the answer; an unreachable endpoint fails with AmazonClientException, retried as the configuration's retry policy says. */
package com.amazonaws.services.kinesis;

import com.amazonaws.AmazonClientException;
import com.amazonaws.AmazonServiceException;
import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.retry.RetryPolicy;
import com.amazonaws.services.kinesis.model.PutRecordRequest;
import com.amazonaws.services.kinesis.model.PutRecordResult;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

/** Kinesis client. */
public class AmazonKinesisClient {
    /**
     * credentialsProvider is kept but never read, so requests go unsigned in this stub, whereas
     * the real Kinesis client signs each request with Signature Version 4 from these credentials.
     */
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

    /**
     * Puts the record into its stream.
     *
     * @throws AmazonServiceException when the service answers with an error.
     * @throws AmazonClientException when the endpoint cannot be reached (after the policy's retries).
     */
    public PutRecordResult putRecord(PutRecordRequest request) {
        RetryPolicy policy = configuration.getRetryPolicy();
        int maxRetries = policy.isMaxErrorRetryInClientConfigHonored() && configuration.getMaxErrorRetry() >= 0
                ? configuration.getMaxErrorRetry() : policy.getMaxErrorRetry();
        // This loop retries at once, with no backoff delay, and only after an IOException; the
        // real client waits between tries by the policy's backoff strategy and also retries server
        // errors and throttling.
        for (int retries = 0; ; retries++) {
            try {
                return send(request);
            } catch (IOException e) {
                AmazonClientException failure = new AmazonClientException("Unable to execute HTTP request: "
                        + e.getMessage(), e);
                if (retries >= maxRetries || policy.getRetryCondition() == null
                        || !policy.getRetryCondition().shouldRetry(request, failure, retries)) {
                    throw failure;
                }
            }
        }
    }

    private PutRecordResult send(PutRecordRequest request) throws IOException {
        ByteBuffer data = request.getData().duplicate();
        byte[] bytes = new byte[data.remaining()];
        data.get(bytes);
        String body;
        try {
            body = new JSONObject().put("StreamName", request.getStreamName())
                    .put("PartitionKey", request.getPartitionKey())
                    .put("Data", Base64.getEncoder().encodeToString(bytes)).toString();
        } catch (JSONException e) {
            throw new AmazonClientException("Unable to marshall request to JSON: " + e.getMessage(), e);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(endpoint.endsWith("/") ? endpoint : endpoint + "/")
                .openConnection();
        try {
            connection.setConnectTimeout(configuration.getConnectionTimeout());
            connection.setReadTimeout(configuration.getSocketTimeout());
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-amz-json-1.1");
            connection.setRequestProperty("X-Amz-Target", "Kinesis_20131202.PutRecord");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            InputStream in = code / 100 == 2 ? connection.getInputStream() : connection.getErrorStream();
            JSONObject answer = read(in);
            if (code / 100 != 2) {
                AmazonServiceException error = new AmazonServiceException(answer.optString("message",
                        "HTTP " + code));
                error.setStatusCode(code);
                error.setErrorCode(answer.optString("__type", null));
                throw error;
            }
            PutRecordResult result = new PutRecordResult();
            result.setShardId(answer.optString("ShardId", null));
            result.setSequenceNumber(answer.optString("SequenceNumber", null));
            return result;
        } finally {
            connection.disconnect();
        }
    }

    private static JSONObject read(InputStream in) throws IOException {
        if (in == null) {
            return new JSONObject();
        }
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try (InputStream stream = in) {
            byte[] chunk = new byte[4096];
            int n;
            while ((n = stream.read(chunk)) > 0) {
                buffer.write(chunk, 0, n);
            }
        }
        try {
            return new JSONObject(buffer.toString("UTF-8"));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
