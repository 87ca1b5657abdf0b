package com.zalrotix.api.internal.http;

/**
 * HTTP types of the SDK's web API client.
 */
public final class Http {

    private Http() {
    }

    /**
     * An HTTP answer: its status code and body.
     */
    public static class Response {
        public final int code;
        public final byte[] body;

        public Response(int code, byte[] body) {
            this.code = code;
            this.body = body;
        }
    }
}
