package com.ixvano.android.dpointsdk.session;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.ixvano.android.dpointsdk.datamanager.DataManager;
import com.ixvano.android.dpointsdk.datamodel.pointInfo.limitPoint.LimitAvailPointInfo;

import java.util.Date;

import constant.LimitSettingState;

import session.UserSession;

/**
 * The SDK's stored configuration as the card screens reach it, for the running
 * {@link UserSession}.
 */
public final class AppSession {

    private static AppSession instance;

    private final UserSession session;
    private final DataManager dataManager;
    private final Settings settings;
    private final UsageLimit usageLimit;

    private AppSession(UserSession session) {
        this.session = session;
        this.dataManager = new DataManager(session.getContext());
        this.settings = new Settings(session.getContext());
        this.usageLimit = new UsageLimit(session.getContext());
    }

    /** @return the app session of the running SDK session, or null when none runs */
    public static synchronized AppSession getInstance() {
        UserSession current = UserSession.getInstance();
        if (current == null) {
            return null;
        }
        if (instance == null || instance.session != current) {
            instance = new AppSession(current);
        }
        return instance;
    }

    /** @return the points club number of the session's user, or null */
    public String getDpointClubNumber() {
        return session.getDpointClubNumber();
    }

    /** @return the SDK's stored configuration */
    public DataManager getDataManager() {
        return dataManager;
    }

    /** @return the SDK's screen settings of the user */
    public Settings getSettings() {
        return settings;
    }

    /** @return the point use limit of the user, as the last limit answer gave it */
    public UsageLimit getUsageLimit() {
        return usageLimit;
    }

    /**
     * The point use limit of the user: the limit information of the last answer of the limit API,
     * kept in the SDK's preferences.
     */
    public static final class UsageLimit {
        private static final String PREFS_NAME = "dpointsdk_usage_limit";
        private static final String KEY_LIMIT_INFO = "limit_avail_point_info";
        /** The temporary release time of the answer is in minutes. */
        private static final long MINUTE_MILLIS = 60_000L;

        private final SharedPreferences prefs;
        private final Gson gson = new Gson();

        UsageLimit(Context context) {
            prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }

        /** @param info the limit information of a limit answer; null forgets the limit */
        public void save(LimitAvailPointInfo info) {
            if (info == null) {
                prefs.edit().remove(KEY_LIMIT_INFO).apply();
            } else {
                prefs.edit().putString(KEY_LIMIT_INFO, gson.toJson(info)).apply();
            }
        }

        private LimitAvailPointInfo get() {
            final String json = prefs.getString(KEY_LIMIT_INFO, null);
            if (json == null) {
                return null;
            }
            try {
                return gson.fromJson(json, LimitAvailPointInfo.class);
            } catch (JsonParseException e) {
                return null;
            }
        }

        /** @return whether a point use limit is set */
        public boolean isLimitSet() {
            final LimitAvailPointInfo info = get();
            return info != null && info.getLimitAvailPointState() != null
                    && info.getLimitAvailPointState() != LimitSettingState.NOT_USE;
        }

        /** @return the limit in points, or null when no limit is set */
        public Integer getLimitPoint() {
            final LimitAvailPointInfo info = get();
            return info != null ? info.getLimitAvailPoint() : null;
        }

        /**
         * @return when the temporary release of the limit ends (wall clock, ms), or 0 when the
         *         limit is not released
         */
        public long getReleaseTime() {
            final LimitAvailPointInfo info = get();
            if (info == null) {
                return 0;
            }
            final Date start = info.getRemLimitStartTime();
            final Integer minutes = info.getRemLimitExtTime();
            if (start == null || minutes == null) {
                return 0;
            }
            return start.getTime() + minutes * MINUTE_MILLIS;
        }

        /** @return whether the limit is temporarily released now */
        public boolean isReleased() {
            return getReleaseTime() > System.currentTimeMillis();
        }
    }

    /**
     * The SDK's screen settings of the user, kept in the SDK's preferences.
     */
    public static final class Settings {
        private static final String PREFS_NAME = "dpointsdk_settings";
        private static final String KEY_CARD_COACHING_SHOWN = "card_coaching_shown";

        private final SharedPreferences prefs;

        Settings(Context context) {
            prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }

        /** @param shown whether the card coaching has been shown */
        public void setCardCoachingShown(boolean shown) {
            prefs.edit().putBoolean(KEY_CARD_COACHING_SHOWN, shown).apply();
        }

        /** @return whether the card coaching has been shown */
        public boolean isCardCoachingShown() {
            return prefs.getBoolean(KEY_CARD_COACHING_SHOWN, false);
        }
    }
}
