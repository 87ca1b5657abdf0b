/*
 * Throttles an authentication call to once per interval. dcmAuth reads the last auth time from
 * private SharedPreferences, and when the interval has passed it starts a DcmAuthThread with the
 * URL, method, site ID, a persisted user ID and the book number, then stores the current time. The
 * user ID is 16 characters taken from a random UUID with its dashes removed, generated once and
 * kept under its own key. The URL must be given to the constructor; setAuthMethod and
 * setAuthInterval adjust the request and the throttle.
 */
package org.obrefen.analytics.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.util.AppLogger;
import java.net.MalformedURLException;
import java.util.Calendar;
import java.util.Locale;
import java.util.UUID;

/**
 * Dcm Mobile Application Tracker
 */
public class DcmTracker {

    /**
     * Ceate a dcmTracker
     * @param apiUrl
     * @throws MalformedURLException
     */
    public DcmTracker(String apiUrl) throws MalformedURLException {
        this.name = "dcmanalytics";
        this.uuidKey = "dcmanalyticsuuid";
        this.authTimeKey = "dcmanalyticsauthtime";
        this.authUrl = "";
        this.authMethod = "";
        // Default interval of one day in milliseconds: 24 × 60 × 60 × 1000 = 86400000.
        this.authInterval = 86400000L;
        setAuthUrl(apiUrl);
    }

    /**
     * Returns true only when at least authInterval has passed since the stored time. With nothing
     * stored the default 0 makes now − 0 exceed the interval, so the first call authenticates; −1
     * comes back only when reading preferences threw, and that blocks the call.
     */
    private boolean checkAuth(Context context) {
        boolean res = true;
        Long befor = getBeforeAuthTime(context);
        if (befor < 0) {
            res = false;
        } else {
            Long now = Calendar.getInstance().getTimeInMillis();
            if (now - befor < authInterval) {
                res = false;
            }
        }
        return res;
    }

    private Long getBeforeAuthTime(Context context) {
        Long beforeAuthTime = (long)-1;
        try {
            SharedPreferences sharedPref = context.getSharedPreferences(name, Context.MODE_PRIVATE);
            // A missing key yields 0, distinct from the −1 left in place when the read throws.
            beforeAuthTime = sharedPref.getLong(authTimeKey, 0);
        } catch (Exception ce) {
            AppLogger.e(LOGGER_TAG, "getBeforeAuthTime error");
        }
        return beforeAuthTime;
    }

    /**
     * commit writes the time synchronously before returning.
     */
    private void setBeforeAuthTime(Context context) {
        try {
            SharedPreferences sharedPref = context.getSharedPreferences(name, Context.MODE_PRIVATE);
            Long now = Calendar.getInstance().getTimeInMillis();
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putLong(authTimeKey, now);
            editor.commit();
        } catch (Exception ce){
            AppLogger.e(LOGGER_TAG, "setBeforeAuthTime error");
        }
    }

    /**
     * Build api url and authentication
     *
     * @param context The context
     * @param siteId The site ID
     * @param bookno The bookno
     */
    public void dcmAuth(Context context, Integer siteId, String bookno) {
        if (context != null) {
            try {
                boolean go = checkAuth(context.getApplicationContext());
                if (!go) {
                    return;
                }
                DcmAuthThread authTask = new DcmAuthThread();
                // bookno is the fifth argument, which DcmAuthThread sends as the referer query
                // parameter.
                authTask.execute(authUrl, authMethod, String.valueOf(siteId), getUserId(context.getApplicationContext()), bookno);
                // The time is recorded as soon as the task is started, not when its request
                // finishes, so a request that fails still waits a full interval before the next
                // attempt.
                setBeforeAuthTime(context.getApplicationContext());
            } catch (Throwable t) {
                AppLogger.e(LOGGER_TAG, "Auth error");
            }
        }
    }

    /**
     * Get User ID
     * @return userId
     */
    protected String getUserId() {
        return userId;
    }
    /**
     * Set auth interval
     * @param authInterval
     */
    public void setAuthInterval(Long authInterval) {
        this.authInterval = authInterval;
    }

    /**
     * Set auth method
     * @param authMethod
     */
    public final void setAuthMethod(String authMethod) {
        this.authMethod = authMethod;
    }

    /**
     * Set User ID
     * @param userId
     */
    public DcmTracker setUserId(String userId) {
        // Null or empty IDs are ignored and the current value is kept.
        if (userId != null && userId.length() > 0) {
            this.userId = userId;
        }
        return this;
    }

    /**
     * Set User ID
     * @param userId
     */
    public DcmTracker setUserId(long userId) {
        return this.setUserId(Long.toString(userId));
    }

    /**
     * Overwrites the userId field with the stored value, so an ID given to setUserId is replaced
     * here; a new one is generated only when nothing non-empty is stored. The 32 hex digits left
     * after removing dashes are cut to the first 16.
     */
    public String getUserId(Context context) {
        try {
            SharedPreferences sharedPref = context.getSharedPreferences(name, Context.MODE_PRIVATE);
            userId = sharedPref.getString(uuidKey, null);
            if (TextUtils.isEmpty(userId)) {
                userId = UUID.randomUUID().toString().replaceAll("-", "").substring(0, 16);
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putString(uuidKey, userId);
                editor.commit();
            }
        } catch (Exception ce) {
            AppLogger.e(LOGGER_TAG, "getUserId error");
        }
        return userId;
    }

    /**
     * Set URL
     * @param authUrl
     */
    private final void setAuthUrl(String authUrl) throws MalformedURLException {
        if (authUrl == null) throw new MalformedURLException("You must provide the dcmAnalytics URL!");
        // Appends a slash when missing, so a base ending in /api becomes /api/ and Retrofit
        // accepts it.
        this.authUrl = (authUrl.endsWith("/")) ? authUrl : new StringBuilder(authUrl).append("/").toString();
    }

    /**
     * Upper-cased with the English locale so the tag does not change with the device locale.
     */
    protected static final String LOGGER_TAG = DcmTracker.class.getName().toUpperCase(Locale.ENGLISH);

    private final String name;
    private final String authTimeKey;
    private final String uuidKey;
    private String userId;
    private String authUrl;
    private String authMethod;
    private Long authInterval;
    public static boolean dcmTrackLogFlg = false;
}
