package jp.quavalor.profile.internal.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * How often a failed request may be sent again: the count in the current term, the term's start,
 * its length (interval) and the maximum count in one term; and the request waiting to be resent.
 */
public class ResendPreferences {

    private static final long DEFAULT_INTERVAL = 24 * 60 * 60 * 1000L;
    private static final int DEFAULT_MAX_COUNT = 3;

    public final SharedPreferences sharedPreferences;

    public ResendPreferences(Context context) {
        sharedPreferences = context.getApplicationContext()
                .getSharedPreferences("jp.quavalor.profile.resend", Context.MODE_PRIVATE);
    }

    public int getResendCount() {
        return sharedPreferences.getInt("resend_count", 0);
    }

    public void setResendCount(int count) {
        sharedPreferences.edit().putInt("resend_count", count).apply();
    }

    public long getResendInterval() {
        return sharedPreferences.getLong("resend_interval", DEFAULT_INTERVAL);
    }

    public int getResendMaxCount() {
        return sharedPreferences.getInt("resend_max_count", DEFAULT_MAX_COUNT);
    }

    public long getResendTermStartTime() {
        return sharedPreferences.getLong("resend_term_start_time", 0L);
    }

    public void setResendTermStartTime(long time) {
        sharedPreferences.edit().putLong("resend_term_start_time", time).apply();
    }

    /** @return The request waiting to be resent (path and JSON body), or null. */
    public String[] getPendingRequest() {
        String path = sharedPreferences.getString("pending_path", null);
        return path == null ? null : new String[]{path, sharedPreferences.getString("pending_body", "{}")};
    }

    /** Stores the request to resend; null clears it. */
    public void setPendingRequest(String path, String body) {
        sharedPreferences.edit().putString("pending_path", path).putString("pending_body", body).apply();
    }
}
