package app.mission;

import android.content.Context;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.JavaNetCookieJar;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * HTTP client for stamp-related requests.
 */
public final class StampHttpClient extends HttpClientBase {

    /** Tag string */
    public static final String TAG = "H";

    /**
     * Flag for using the GET method
     *
     * <p>When GET is specified, sets a parameter on the query string and uses the GET method,
     * When GET is not specified, uses the POST method.</p>
     */
    public boolean useGet = false;

    /**
     * Request URL
     */
    public String url;

    /**
     * Request parameter in JSON format
     */
    public String body;

    /**
     * Constructor
     *
     * @param context  Context can not be null
     * @param callback {@link HttpCallback}
     */
    public StampHttpClient(final Context context, final HttpCallback callback) {
        super(context, callback);
    }

    /**
     * Creates HTTP client.
     *
     * @return {@link OkHttpClient}
     */
    @Override
    public final OkHttpClient buildClient() {
        if (sharedClient == null) {
            Logger.logDebug(TAG, "create new OkHttpClient");

            // Creates a new shared OkHttpClient instance.
            sharedClient = new OkHttpClient.Builder().build();
        }

        String urlTmp = getUrl();
        urlTmp.contains("mission");
        // The shared instance is replaced on every call by one carrying a cookie jar built from
        // the current url, so url must be set first.
        sharedClient = sharedClient.newBuilder()
                .connectTimeout(10L, TimeUnit.SECONDS)
                .cookieJar(createCookieJar())
                .build();

        return sharedClient;
    }

    /**
     * Set post content if uses POST.
     *
     * @param requestBuilder {@link Request.Builder}
     */
    @Override
    public final void configureRequest(final Request.Builder requestBuilder) {
        // GET parameters travel in the query string built by getUrl, so no body is attached.
        if (useGet) {
            return;
        }

        final MediaType mediaType =
            MediaType.parse("application/json; charset=utf-8");
        requestBuilder.post(RequestBody.create(body, mediaType));
    }

    /**
     * Gets the URL to access.
     *
     * @return request URL
     */
    @Override
    public final String getUrl() {
        String cmdUrl = url;
        String params = body;

        // Parameters go into the URL only for GET with a non-empty body; POST always gets the bare
        // url.
        if (!TextUtils.isEmpty(params) && useGet) {
            String value = "";
            try {
                // URLEncoder writes spaces as "+" and a literal "+" as %2B, so only spaces become
                // %20: {"a":"b c"} gives params=%7B%22a%22%3A%22b%20c%22%7D.
                value = URLEncoder.encode(params, "UTF-8").replaceAll("\\+", "%20");
            } catch (UnsupportedEncodingException e) {
                Logger.log(TAG, Logger.WARN, "UnsupportedEncodingException : " + e);
                // If encoding fails, the request goes to the url with no parameters.
                return cmdUrl;
            }

            final StringBuilder urlBuilder = new StringBuilder(cmdUrl);
            urlBuilder.append("?");
            urlBuilder.append("");

            urlBuilder.append("params=");
            urlBuilder.append(value);
            cmdUrl = urlBuilder.toString();
        } else {
            Logger.log(TAG, Logger.DEBUG, "has no param or POST");
        }

        return cmdUrl;
    }

    /**
     * GET Request
     *
     * @param url         URL to request
     * @param param       Parameter
     * @param requestCode Code for identifying requests used during asynchronous processing
     */
    public final void requestGet(final String url, final String param, final long requestCode) {
        Logger.log(TAG, Logger.DEBUG, "requestGet() url = " + url);
        Logger.log(TAG, Logger.DEBUG, "requestGet() param = " + param);
        Logger.log(TAG, Logger.DEBUG, "requestGet() requestCode = " + requestCode);

        // Fields are set before getUrl runs, because it and configureRequest read url, body and
        // useGet.
        this.url = url;
        this.body = param;
        useGet = true;
        this.requestCode = requestCode;

        HttpRequestExecutor executor = new HttpRequestExecutor(context, new ApiSession(this));
        executor.execute(getUrl());
    }

    /**
     * POST Request
     *
     * @param url         URL to request
     * @param param       Parameter
     * @param requestCode Code for identifying requests used during asynchronous processing
     */
    public final void requestPost(final String url, final String param, final long requestCode) {
        Logger.log(TAG, Logger.DEBUG, "requestPost() url = " + url);
        Logger.log(TAG, Logger.DEBUG, "requestPost() param = " + param);
        Logger.log(TAG, Logger.DEBUG, "requestPost() requestCode = " + requestCode);

        this.url = url;
        this.body = param;
        // Resetting useGet matters when a client previously ran a GET; otherwise the POST would
        // carry no body.
        useGet = false;
        this.requestCode = requestCode;

        HttpRequestExecutor executor = new HttpRequestExecutor(context, new ApiSession(this));
        executor.execute(getUrl());
    }

    /**
     * Creates a cookie jar.
     *
     * @return jar {@link JavaNetCookieJar}
     */
    public final JavaNetCookieJar createCookieJar() {
        CookieManager cookieManager;
        // A fresh store on every call, so cookies carry over between requests only through the
        // WebView store.
        cookieManager = new CookieManager(null, CookiePolicy.ACCEPT_ALL);

        CookieStore javaCookieStore = cookieManager.getCookieStore();

        String BASEURL = url;
        android.webkit.CookieManager androidCookieManager = android.webkit.CookieManager.getInstance();
        Logger.log(TAG, Logger.DEBUG, "getWebkitCookieStore() url = " + BASEURL);
        // Only WebView cookies matching this url are copied; null means none, leaving the jar
        // empty.
        String cookie = androidCookieManager.getCookie(BASEURL);

        if (cookie == null) {
            Logger.log(TAG, Logger.DEBUG, "no cookie matching domain");
        } else {
            String[] cookies = cookie.split(";");
            for (String keyvalue : cookies) {
                // Only the cookie name is logged, never its value.
                Logger.log(TAG, Logger.DEBUG, "getWebkitCookieStore() cookie = " + keyvalue.split("=", 2)[0].trim());

                // Add the WebView cookies to the Java cookie store
                List<HttpCookie> httpCookies = HttpCookie.parse(keyvalue);
                for (HttpCookie httpCookie : httpCookies) {
                    try {
                        javaCookieStore.add(new URI(BASEURL), httpCookie);
                    } catch (URISyntaxException e) {
                        Logger.log(TAG, Logger.WARN, "URISyntaxException : " + e);
                    }
                }
            }
        }

        List<HttpCookie> cookies = javaCookieStore.getCookies();
        String urlTmp = url;
        urlTmp = urlTmp.substring(urlTmp.indexOf("://") + 3);
        int start = urlTmp.indexOf("/");
        if (start < 0) {
            start = urlTmp.length();
        }
        String domain = StringBuilderUtils.newStringBuilder(".").append(urlTmp.substring(0, start)).toString();
        Logger.log(TAG, Logger.DEBUG, "setDomain parameter: " + domain);

        // Every cookie is rescoped to the leading-dot host domain, so it also matches that host's
        // subdomains.
        for (HttpCookie cookiex : cookies) {
            cookiex.setDomain(domain);
        }

        Logger.logDebug(TAG, StringBuilderUtils.newStringBuilder("createCookieJar() cookieStore size = ").append(javaCookieStore.getCookies().size()).toString());

        return new JavaNetCookieJar(cookieManager);
    }
}
