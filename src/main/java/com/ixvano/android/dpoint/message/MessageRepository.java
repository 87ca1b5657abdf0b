package com.ixvano.android.dpoint.message;

import android.content.Context;
import android.os.AsyncTask;

import androidx.annotation.Nullable;

import com.ixvano.android.dpoint.api.MissionApiClient;
import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.enumerate.ApiEndpoint;
import com.ixvano.android.dpoint.enumerate.ApiResultCode;
import com.ixvano.android.dpoint.json.model.MessageBoxListJsonModel;
import com.ixvano.android.dpoint.json.model.sub.MessageBoxList;
import com.ixvano.android.dpoint.tasks.MessageBoxListTask;
import com.ixvano.android.marketingsdk.json.model.MissionAcceptModel;

import java.util.ArrayList;
import java.util.List;

import app.util.AppLogger;
import listener.MessageApiResultListener;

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

    private static final String TAG = "dpoint " + MessageRepository.class.getSimpleName();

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

    /**
     * Requests the message box list of each affiliated store from the message API; the boxes of every
     * store answered so far in this call become the app's message box list
     * ({@code DocomoApplication.setMessageBoxList}).
     *
     * @param affiliatedStoreIds the affiliated stores whose message boxes are updated
     * @param crmId              the member the boxes are asked for, null for none
     */
    public void requestUpdate(final List<String> affiliatedStoreIds, @Nullable final String crmId) {
        final List<MessageBoxList> boxes = new ArrayList<>();
        for (final String storeId : affiliatedStoreIds) {
            final String params = ApiEndpoint.API_GET_MESSAGE_BOX_LIST.buildRequestParams(storeId, false, null, false, crmId);
            new MessageBoxListTask(context, ApiEndpoint.API_GET_MESSAGE_BOX_LIST, params, new MessageApiResultListener() {
                @Override
                public void onSuccess(final Object resultJson) {
                    if (resultJson instanceof MessageBoxListJsonModel) {
                        final MessageBoxListJsonModel model = (MessageBoxListJsonModel) resultJson;
                        boxes.addAll(model.getData().getMessageBoxList());
                        model.getData().setMessageBoxList(new ArrayList<>(boxes));
                        DocomoApplication.getInstance().setMessageBoxList(model);
                    }
                }

                @Override
                public void onFailed(final String path, final ApiResultCode apiResultCode) {
                    // The list kept so far stays.
                    AppLogger.debug(TAG, "message box list update failed: " + path + " " + apiResultCode);
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Replaces the app's message box list of the previous run.
     *
     * @param current the list to keep, null to drop it
     */
    public void cleanUp(@Nullable final MessageBoxListJsonModel current) {
        DocomoApplication.getInstance().setMessageBoxList(current);
    }
}
