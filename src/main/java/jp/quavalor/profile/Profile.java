/*
 * Static facade over a lazily created singleton whose ProfileApi field holds the shared state.
 * start must run first: it builds the HTTP client and ProfileApiImpl once, then decides whether to
 * retry pending requests using counters kept in ResendPreferences. getProfile, link and unlink
 * validate their strings, then forward to the api. They adapt each ProfileApiCallback result into
 * a ProfileCallback by casting the body to JSONObject. The resend getters and setters read and
 * write the same preferences that start consults.
 */
package jp.quavalor.profile;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixvano.android.ocsplib.OcspUtil;
import com.ixvano.android.ocsplib.exception.OcspParameterException;

import jp.quavalor.profile.api.ProfileSetup;
import jp.quavalor.profile.api.callback.ProfileApiCallback;
import jp.quavalor.profile.api.client.ProfileApiImpl;
import jp.quavalor.profile.api.client.base.ProfileApi;
import jp.quavalor.profile.internal.ProfileSetupHelper;
import jp.quavalor.profile.internal.http.ProfileHttpClient;
import jp.quavalor.profile.internal.prefs.ResendPreferences;

import org.json.JSONObject;

public final class Profile {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static Profile instance;

    /**
     * Null until start runs; validateArguments and hasRetry treat null as "not started".
     */
    private ProfileApi api;

    private Profile() {}

    /**
     * synchronized so that concurrent first calls create only one instance.
     */
    private static synchronized Profile getInstance() {
        if (instance == null) {
            instance = new Profile();
        }
        return instance;
    }

    /**
     * Reports only the first problem, through callback.onFailure, then returns false; with a null
     * callback the failure is silent. Checks run in order: start has run, then each param in turn.
     */
    private static boolean validateArguments(ProfileCallback callback, String... params) {
        if (getInstance().api == null) {
            // start未実行
            if (callback != null) {
                callback.onFailure(new IllegalStateException("Profile#start method is not called."));
            }
            return false;
        }

        for (String param : params) {
            if (param == null) {
                // null
                if (callback != null) {
                    callback.onFailure(new IllegalArgumentException("Argument is null."));
                }
                return false;
            }
            // 1024以下
            if (param == null || param.getBytes().length <= 0 || param.getBytes().length > 1024) {
                if (callback != null) {
                    callback.onFailure(new IllegalArgumentException("Please specify 1024 or less."));
                }
                return false;
            }
        }
        return true;
    }

    public static void getProfile(String adidfa, final ProfileCallback profileCallback) {
        if (!validateArguments(profileCallback, adidfa)) {
            // validate error.
            return;
        }
        // The callback has already been told of any validation failure, so this call only happens
        // with valid input.
        getInstance().api.getProfile(adidfa, new ProfileApiCallback() {

            @Override
            public final void onSuccess(int statusCode, Object body) {
                // The cast happens before the null check, so a body that is not a JSONObject
                // throws ClassCastException even when no callback was given.
                JSONObject bodyJson = (JSONObject) body;
                if (profileCallback != null) {
                    profileCallback.onSuccess(statusCode, bodyJson);
                }
            }

            @Override
            public final void onFailure(Throwable error) {
                if (profileCallback != null) {
                    profileCallback.onFailure(error);
                }
            }
        });
    }

    /**
     * Each resend accessor builds a fresh ResendPreferences over the context.
     */
    public static int getResendCount(Context context) {
        return new ResendPreferences(context).getResendCount();
    }

    public static long getResendInterval(Context context) {
        return new ResendPreferences(context).getResendInterval();
    }

    public static int getResendMaxCount(Context context) {
        return new ResendPreferences(context).getResendMaxCount();
    }

    public static long getResendTermStartTime(Context context) {
        return new ResendPreferences(context).getResendTermStartTime();
    }

    /**
     * Answers false before start instead of reporting an error.
     */
    public static boolean hasRetry() {
        if (getInstance().api == null) {
            return false;
        }
        return getInstance().api.hasRetry();
    }

    public static void link(String middlewareId, String adidfa,
                            boolean followResetAdidfa, final ProfileCallback profileCallback) {
        // Both ids must pass validation; followResetAdidfa is passed through unchecked.
        if (!validateArguments(profileCallback, middlewareId, adidfa)) {
            return;
        }
        getInstance().api.link(middlewareId, adidfa, followResetAdidfa, new ProfileApiCallback() {

            @Override
            public final void onSuccess(int statusCode, Object body) {
                JSONObject bodyJson = (JSONObject) body;
                if (profileCallback != null) {
                    profileCallback.onSuccess(statusCode, bodyJson);
                }
            }

            @Override
            public final void onFailure(Throwable error) {
                if (profileCallback != null) {
                    profileCallback.onFailure(error);
                }
            }
        });
    }

    public static void resetResendCount(Context context) {
        // Clearing the count to 0 lets the next start inside the current window retry again until
        // the maximum is reached.
        new ResendPreferences(context).setResendCount(0);
    }

    public static void resetResendTermStartTime(Context context) {
        new ResendPreferences(context).setResendTermStartTime(0L);
    }

    public static void setResendInterval(Context context, long resendInterval) {
        ResendPreferences preferences = new ResendPreferences(context);
        SharedPreferences pref = preferences.sharedPreferences;
        SharedPreferences.Editor e = pref.edit();
        // Writes the key directly through the preferences' SharedPreferences. apply updates memory
        // at once and saves to disk in the background.
        e.putLong("resend_interval", resendInterval);
        e.apply();
    }

    public static void setResendMaxCount(Context context, int resendInterval) {
        ResendPreferences preferences = new ResendPreferences(context);
        SharedPreferences pref = preferences.sharedPreferences;
        SharedPreferences.Editor e = pref.edit();
        // The int parameter is stored under the max-count key and is what start compares the
        // resend count against.
        e.putInt("resend_max_count", resendInterval);
        e.apply();
    }

    public static void start(Context applicationContext) {
        Profile instance = getInstance();
        // Setup runs only while api is null; later calls skip straight to the retry check.
        if (instance.api == null) {
            try {
                OcspUtil.init(applicationContext);
            } catch (OcspParameterException e) {
                // A failed OCSP init is only printed, and setup continues.
                e.printStackTrace();
            }

            new ProfileSetup();
            new ProfileSetupHelper();

            final String host = "https://api.example";
            ProfileHttpClient c = new ProfileHttpClient(applicationContext, host);

            instance.api = new ProfileApiImpl(c);
        }

        // if exists retry pamameters.
        if (instance.api.hasRetry()) {
            // 再送回数が上限内であればリトライ処理を実行する。
            boolean enableRetryCommit = false;
            ProfileApi api = getInstance().api;
            if (api != null) {
                ResendPreferences preferences = new ResendPreferences(applicationContext);
                int resendCount = preferences.getResendCount();
                long now = System.currentTimeMillis();
                long termStartTime = preferences.getResendTermStartTime();
                long resendInterval = preferences.getResendInterval();
                if (now - termStartTime < resendInterval) {
                    // 連続の場合
                    final int resendMaxCount = preferences.getResendMaxCount();
                    if (resendCount < resendMaxCount) {
                        // Pre-increment, so the stored count includes this retry.
                        preferences.setResendCount(++resendCount);
                        enableRetryCommit = true;
                    } else {
                        enableRetryCommit = false;
                    }
                } else {
                    // 連続以外の場合
                    preferences.setResendTermStartTime(System.currentTimeMillis());
                    preferences.setResendCount(1);
                    enableRetryCommit = true;
                }

            }
            if (enableRetryCommit) {
                instance.api.retry();
            }
        }
    }

    public static void unlink(String middlewareId, boolean followResetAdidfa,
                              final ProfileCallback profileCallback) {
        // Only middlewareId is validated here.
        if (!validateArguments(profileCallback, middlewareId)) {
            return;
        }
        getInstance().api.unlink(middlewareId, followResetAdidfa, new ProfileApiCallback() {

            @Override
            public final void onSuccess(int statusCode, Object body) {
                JSONObject bodyJson = (JSONObject) body;
                if (profileCallback != null) {
                    profileCallback.onSuccess(statusCode, bodyJson);
                }
            }

            @Override
            public final void onFailure(Throwable error) {
                if (profileCallback != null) {
                    profileCallback.onFailure(error);
                }
            }
        });
    }
}
