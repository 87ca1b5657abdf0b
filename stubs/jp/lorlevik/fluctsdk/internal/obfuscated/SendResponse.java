/*
 * Stand-in for the Lorlevik mediation SDK (not served): the answer to one log upload.
 */
package jp.lorlevik.fluctsdk.internal.obfuscated;

import java.net.URL;

/**
 * HTTP status of one upload and the request it answers.
 */
public final class SendResponse {

    /** The request that was sent. */
    public static final class Request {
        private final URL url;

        public Request(URL url) {
            this.url = url;
        }

        public URL url() {
            return url;
        }
    }

    private final Request request;
    private final int code;

    public SendResponse(Request request, int code) {
        this.request = request;
        this.code = code;
    }

    public Request request() {
        return request;
    }

    public int code() {
        return code;
    }
}
