package com.ixvano.android.dpoint.api;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.service.AchievedMissionIdUpdateService;
import com.ixvano.android.dpoint.widget.recyclerview.data.MovieRewardData;
import com.ixvano.android.dpoint.widget.recyclerview.data.MovieRewardListData;
import com.ixvano.android.dpointsdk.SdkContextInterface;
import com.ixvano.android.marketingsdk.enumerate.RequestType;
import com.ixvano.android.marketingsdk.json.model.AchieveMissionAcceptModel;
import com.ixvano.android.marketingsdk.json.model.Mission;
import com.ixvano.android.marketingsdk.json.model.MissionAcceptModel;
import com.ixvano.android.marketingsdk.json.model.MissionGroup;
import com.ixvano.android.marketingsdk.json.model.MissionRewardAcceptModel;
import com.ixvano.android.marketingsdk.json.model.MissionStampCardsAcceptModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import app.mission.MarketingManager;
import app.mission.MissionAcceptTask;
import app.util.AppLogger;

/**
 * The app's client of the mission and stamp APIs: asks the marketing SDK ({@link MarketingManager})
 * for the signed-in member (the points club number) with the app's media and service ids
 * ({@code R.string.mission_media_id}, {@code R.string.mission_service_id}), and hands the results
 * to the app's listeners. Listeners are called on the SDK's worker threads.
 */
public class MissionApiClient {

    private static final String TAG = "dpoint " + MissionApiClient.class.getSimpleName();

    /** Table key under which a beacon's kind is sent to the achievement API. */
    private static final String TABLE_KEY_BEACON_KIND = "beaconKind";
    /** Table key under which the completed mission ids are sent to the achievement API. */
    private static final String TABLE_KEY_MISSION_IDS = "missionIds";

    /** Kinds of beacon the app sends to the mission server. */
    public enum BeaconKind {
        /** The member signed in (or the signed-in account changed). */
        MARKET_SDK_BEACON_KIND_LOGIN_BEACON("login");

        private final String value;

        BeaconKind(final String value) {
            this.value = value;
        }

        /** @return the value sent to the server */
        public String getValue() {
            return value;
        }
    }

    /** Receives the movie reward list. */
    public interface Callback {
        /**
         * @param movieRewardListData the list, null on error
         * @param errorCode           the error code, null on success
         */
        void onResult(@Nullable MovieRewardListData movieRewardListData, @Nullable String errorCode);
    }

    /** Receives a mission status; a null model means the request failed. */
    public abstract static class MissionStatusListener {
        /**
         * Logs the result; subclasses handle it (and may call this first).
         *
         * @param missionAcceptModel the status, null on error
         */
        public void getMissionStatusResult(@Nullable final MissionAcceptModel missionAcceptModel) {
            AppLogger.debug(TAG, "getMissionStatusResult: " + (missionAcceptModel != null ? "data" : "null"));
        }
    }

    /** Receives a mission status and mission reward results. */
    public interface MissionCallback {
        /** @param missionAcceptModel the status, null on error */
        void getMissionStatusResult(@Nullable MissionAcceptModel missionAcceptModel);

        /** @param arg the reward result */
        void getMissionRewardResult(@Nullable MissionRewardAcceptModel arg);

        /** @param errorCode error code of a failed reward request */
        void onMissionRewardError(String errorCode);
    }

    /** Receives stamp card information; the model may be null on error. */
    public interface MissionStampListener {
        /** @param data the stamp cards and their missions */
        void getMissionStampInfoResult(@Nullable MissionStampCardsAcceptModel data);
    }

    /** Follows a mission completion request. */
    public interface MissionCompleteListener {
        /** Called before the request is sent. */
        void onStart();

        /** The server accepted the completion. */
        void onSuccess();

        /** The request failed. */
        void onFailure();
    }

    /** Follows the tutorial skip confirmation dialog. */
    public interface TutorialDialogListener {
        /** The skip request starts. */
        void onShowProgress();

        /** The skip was confirmed. */
        void onSkipConfirmed();

        /** The skip request ended without a skip. */
        void onHideProgress();
    }

    private final Context mContext;

    /**
     * @param context any context; the application context is kept
     */
    public MissionApiClient(final Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private MarketingManager manager() {
        // The shared manager is reused while it works for this app's context.
        final MarketingManager current = MarketingManager.getInstance();
        return current != null && current.getContext() == mContext ? current : new MarketingManager(mContext);
    }

    private String mediaId() {
        return mContext.getString(R.string.mission_media_id);
    }

    private String serviceId() {
        return mContext.getString(R.string.mission_service_id);
    }

    /** @return the signed-in member's points club number, or null when signed out */
    @Nullable
    private String memberId() {
        final DocomoApplication application = DocomoApplication.getInstance();
        final SdkContextInterface sdk = application != null ? application.getSdkContext() : null;
        return sdk != null ? sdk.getDpointClubNumber() : null;
    }

    private MarketingManager.MissionAcceptCallback statusCallback(final StatusSink sink) {
        return new MarketingManager.MissionAcceptCallback() {
            @Override
            public void onSuccess(final MissionAcceptModel data) {
                sink.deliver(data);
            }

            @Override
            public void onError(final String errorCode, final String errorMessage, final MissionAcceptModel data) {
                AppLogger.debug(TAG, "mission status error: " + errorCode + " " + errorMessage);
                sink.deliver(null);
            }
        };
    }

    /** Where a status result goes. */
    private interface StatusSink {
        void deliver(@Nullable MissionAcceptModel model);
    }

    /**
     * Mission status (the SDK answers from its cache after the first request of the session).
     *
     * @param listener result listener
     */
    public void getMissionStatus(final MissionStatusListener listener) {
        manager().getMissionInfoStatus(serviceId(), memberId(), mediaId(), false,
                statusCallback(listener::getMissionStatusResult));
    }

    /**
     * Mission status (cached after the first request of the session).
     *
     * @param callback result callback
     */
    public void getMissionStatus(final MissionCallback callback) {
        manager().getMissionInfoStatus(serviceId(), memberId(), mediaId(), false,
                statusCallback(callback::getMissionStatusResult));
    }

    /**
     * Mission status, always from the server.
     *
     * @param listener result listener
     */
    public void requestMissionStatus(final MissionStatusListener listener) {
        manager().forceGetMissionInfoStatus(serviceId(), memberId(), mediaId(), false,
                statusCallback(listener::getMissionStatusResult));
    }

    /**
     * Mission status, always from the server.
     *
     * @param memberId member to ask for; null for the signed-in member
     * @param callback result callback
     */
    public void forceGetMissionInfoStatus(@Nullable final String memberId, final MissionCallback callback) {
        manager().forceGetMissionInfoStatus(serviceId(), memberId != null ? memberId : memberId(), mediaId(), false,
                statusCallback(callback::getMissionStatusResult));
    }

    /**
     * Forgets which statuses were fetched in this session, so the next status request goes to the
     * server.
     */
    public void resetMissionState() {
        MissionAcceptTask.requestedKeys.clear();
    }

    /**
     * Receives the reward of a mission.
     *
     * @param callback  result callback
     * @param missionId mission whose reward is received
     */
    public void receiveMissionReward(final MissionCallback callback, final String missionId) {
        manager().getMissionReward(missionId, serviceId(), mediaId(), false, new MarketingManager.MissionRewardCallback() {
            @Override
            public void onSuccess(final MissionRewardAcceptModel data, final String token) {
                callback.getMissionRewardResult(data);
            }

            @Override
            public void onError(final String errorCode, final String errorMessage, final String token) {
                callback.onMissionRewardError(errorCode);
            }
        });
    }

    /**
     * Reports missions as completed.
     *
     * @param listener   progress listener
     * @param missionIds completed mission (group) ids
     */
    public void requestCompletion(final MissionCompleteListener listener, final List<String> missionIds) {
        listener.onStart();
        final HashMap<String, String> tables = new HashMap<>();
        tables.put(TABLE_KEY_MISSION_IDS, TextUtils.join(",", missionIds));
        manager().requestAchieveMission(tables, serviceId(), memberId(), mediaId(), new MarketingManager.AchieveMissionCallback() {
            @Override
            public void onSuccess(final AchieveMissionAcceptModel data) {
                listener.onSuccess();
            }

            @Override
            public void onError(final String errorCode, final String errorMessage, final AchieveMissionAcceptModel data) {
                AppLogger.debug(TAG, "requestCompletion error: " + errorCode);
                listener.onFailure();
            }
        });
    }

    /**
     * Sends a beacon (an achievement event) to the mission server; the missions it achieved are
     * handed to {@link AchievedMissionIdUpdateService}, which announces the new ones.
     *
     * @param kind beacon kind
     */
    public void requestBeacon(final BeaconKind kind) {
        final HashMap<String, String> tables = new HashMap<>();
        tables.put(TABLE_KEY_BEACON_KIND, kind.getValue());
        manager().requestAchieveMission(tables, serviceId(), memberId(), mediaId(), new MarketingManager.AchieveMissionCallback() {
            @Override
            public void onSuccess(final AchieveMissionAcceptModel data) {
                AppLogger.debug(TAG, "requestBeacon " + kind + " sent");
                // Missions the beacon achieved are announced (toast) once each.
                if (data != null && data.getAchievedMission() != null && !data.getAchievedMission().isEmpty()) {
                    AchievedMissionIdUpdateService.executeAchievedMissionIdUpdate(mContext, data.getAchievedMission());
                }
            }

            @Override
            public void onError(final String errorCode, final String errorMessage, final AchieveMissionAcceptModel data) {
                AppLogger.debug(TAG, "requestBeacon " + kind + " error: " + errorCode);
            }
        });
    }

    /**
     * The movie reward list: every mission of the member's status as a {@link MovieRewardData};
     * the movie screen picks its missions from it by id.
     *
     * @param callback result callback
     */
    public void requestMovieRewardList(final Callback callback) {
        manager().getMissionInfoStatus(serviceId(), memberId(), mediaId(), false, new MarketingManager.MissionAcceptCallback() {
            @Override
            public void onSuccess(final MissionAcceptModel data) {
                final List<MovieRewardData> rewards = new ArrayList<>();
                final List<MissionGroup> groups = data != null && data.getMissionGroup() != null
                        ? data.getMissionGroup() : Collections.<MissionGroup>emptyList();
                for (final MissionGroup group : groups) {
                    if (group == null || group.getMission() == null) {
                        continue;
                    }
                    for (final Mission mission : group.getMission()) {
                        if (mission != null) {
                            rewards.add(new MovieRewardData().setFromMission(group, mission));
                        }
                    }
                }
                callback.onResult(new MovieRewardListData(rewards), null);
            }

            @Override
            public void onError(final String errorCode, final String errorMessage, final MissionAcceptModel data) {
                callback.onResult(null, errorCode);
            }
        });
    }

    /**
     * Stamp card information of one stamp card, always from the server.
     *
     * @param listener result listener
     * @param stampId  stamp card (shop) id
     */
    public void getMissionStampInfo(final MissionStampListener listener, final String stampId) {
        requestStamps(listener, Collections.singletonList(stampId), RequestType.ForceStamp);
    }

    /**
     * Every stamp card of the member, stamps and missions from the server.
     *
     * @param listener result listener
     */
    public void requestStampCards(final MissionStampListener listener) {
        requestStamps(listener, null, RequestType.ForceAll);
    }

    private void requestStamps(final MissionStampListener listener, @Nullable final List<String> stampIds,
                               final RequestType type) {
        manager().requestAllStampInfo(serviceId(), memberId(), mediaId(), false, stampIds, null, null, type,
                new MarketingManager.AllStampCardsCallback() {
                    @Override
                    public void onSuccess(final MissionStampCardsAcceptModel data) {
                        listener.getMissionStampInfoResult(data);
                    }

                    @Override
                    public void onError(final String errorCode, final String errorMessage,
                                        final MissionStampCardsAcceptModel data) {
                        AppLogger.debug(TAG, "stamp info error: " + errorCode);
                        listener.getMissionStampInfoResult(null);
                    }
                });
    }
}
