package com.ixvano.android.dpoint.marketing;

import androidx.annotation.Nullable;

import com.ixvano.android.dpoint.api.MissionApiClient;
import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.enumerate.MissionTarget;
import com.ixvano.android.marketingsdk.json.model.MissionAcceptModel;

/**
 * Tells from the member's mission status whether the member takes part in the shopping stamp
 * missions: the status must hold at least one shopping stamp mission (see
 * {@link ShoppingStampListParser}).
 */
public final class ShoppingStampTargetChecker {

    /** Receives the result of {@link #checkTarget}. */
    public interface CheckTargetListener {
        /**
         * @param missionTarget      whether the member is a shopping stamp target
         * @param missionAcceptModel the mission status read, null when it could not be fetched
         */
        void onResultCheckTarget(MissionTarget missionTarget, @Nullable MissionAcceptModel missionAcceptModel);
    }

    private static ShoppingStampTargetChecker sInstance;

    private ShoppingStampTargetChecker() {
    }

    /** @return the checker of the process */
    public static synchronized ShoppingStampTargetChecker getInstance() {
        if (sInstance == null) {
            sInstance = new ShoppingStampTargetChecker();
        }
        return sInstance;
    }

    /**
     * Fetches the mission status and tells whether the member is a shopping stamp target.
     *
     * @param listener     result listener
     * @param forceRefresh true to ask the server even when the status of this session is cached
     *                     (e.g. right after a login)
     */
    public void checkTarget(final CheckTargetListener listener, final boolean forceRefresh) {
        final MissionApiClient.MissionStatusListener statusListener = new MissionApiClient.MissionStatusListener() {
            @Override
            public void getMissionStatusResult(@Nullable final MissionAcceptModel missionAcceptModel) {
                super.getMissionStatusResult(missionAcceptModel);
                final boolean target = missionAcceptModel != null
                        && new ShoppingStampListParser(missionAcceptModel).hasShoppingStampMission();
                listener.onResultCheckTarget(target ? MissionTarget.TARGET_SHOPPING_STAMP : MissionTarget.NOT_TARGET,
                        missionAcceptModel);
            }
        };
        final MissionApiClient client = new MissionApiClient(DocomoApplication.getInstance());
        if (forceRefresh) {
            client.requestMissionStatus(statusListener);
        } else {
            client.getMissionStatus(statusListener);
        }
    }
}
