package http;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What one SDK API request needs: URL, method, headers, form parameters and the timeouts. A task
 * builds it in {@code getHttpInfo()}; a subclass may change it (e.g. shorter timeouts) before the
 * request is sent.
 */
public class HttpInfo {

    /** Default connect and read timeout in milliseconds. */
    public static final int DEFAULT_TIMEOUT = 15 * 1000;

    private final String url;
    private String method = "GET";
    private int connectTimeout = DEFAULT_TIMEOUT;
    private int readTimeout = DEFAULT_TIMEOUT;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final Map<String, String> params = new LinkedHashMap<>();

    /** @param url request URL */
    public HttpInfo(String url) {
        this.url = url;
    }

    /** @return the request URL */
    public String getUrl() {
        return url;
    }

    /** @return "GET" or "POST" */
    public String getMethod() {
        return method;
    }

    /** @param method "GET" or "POST" */
    public void setMethod(String method) {
        this.method = method;
    }

    /** @return connect timeout in milliseconds */
    public int getConnectTimeout() {
        return connectTimeout;
    }

    /** @param connectTimeout connect timeout in milliseconds */
    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    /** @return read timeout in milliseconds */
    public int getReadTimeout() {
        return readTimeout;
    }

    /** @param readTimeout read timeout in milliseconds */
    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    /** Adds a request header; a null value is not sent. */
    public void addHeader(String name, String value) {
        if (value != null) {
            headers.put(name, value);
        }
    }

    /** @return the request headers */
    public Map<String, String> getHeaders() {
        return headers;
    }

    /** Adds a form parameter (query of a GET, body of a POST); a null value is not sent. */
    public void addParam(String name, String value) {
        if (value != null) {
            params.put(name, value);
        }
    }

    /** @return the form parameters */
    public Map<String, String> getParams() {
        return params;
    }
}
