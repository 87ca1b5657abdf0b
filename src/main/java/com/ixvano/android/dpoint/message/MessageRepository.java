package com.ixvano.android.dpoint.message;

import android.content.Context;

import androidx.annotation.Nullable;

import com.ixvano.android.dpoint.api.MissionApiClient;
import com.ixvano.android.marketingsdk.json.model.MissionAcceptModel;

/**
 * The app's access to the messages and mission notices it shows: the mission status behind the
 * mission achievement messages comes from the mission API.
 */
public class MessageRepository {

    /** Receives a mission status; null when the request failed. */
    public interface MissionStatusListener {
        /** @param model the mission status, null on error */
        void getMissionStatusResult(@Nullable MissionAcceptModel model);
    }

    private final Context context;

    /**
     * @param context any context
     */
    public MessageRepository(final Context context) {
        this.context = context;
    }

    /**
     * Fetches the member's mission status; the listener is called once, on every path.
     *
     * @param listener result listener
     */
    public void getMissionStatus(final MissionStatusListener listener) {
        new MissionApiClient(context).getMissionStatus(new MissionApiClient.MissionStatusListener() {
            @Override
            public void getMissionStatusResult(@Nullable final MissionAcceptModel missionAcceptModel) {
                super.getMissionStatusResult(missionAcceptModel);
                listener.getMissionStatusResult(missionAcceptModel);
            }
        });
    }
}
