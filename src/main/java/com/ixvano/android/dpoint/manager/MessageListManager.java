package com.ixvano.android.dpoint.manager;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.enumerate.ApiEndpoint;
import com.ixvano.android.dpoint.enumerate.ApiResultCode;
import com.ixvano.android.dpoint.json.model.MessageBoxListJsonModel;
import com.ixvano.android.dpoint.json.model.sub.MessageData;
import com.ixvano.android.dpoint.service.MessageCreateApiService;
import com.ixvano.android.dpoint.tasks.MessageBoxListTask;

import listener.MessageApiResultListener;

/**
 * Loads the message box list (message box list API): keeps the answer in the app and hands it to
 * {@link MessageCreateApiService}, which creates the boxes still missing.
 */
public class MessageListManager extends BaseManager {

    /**
     * @param context  a context
     * @param callback the message list screen
     */
    public MessageListManager(@NonNull final Context context, @NonNull final ManagerCallback callback) {
        super(context, callback);
    }

    /**
     * A load is needed while the app holds no message box list, or when the screen shows again.
     */
    @Override
    public boolean isLoadNeeded(final boolean parentVisibilityChanged) {
        return parentVisibilityChanged || DocomoApplication.getInstance().getMessageData() == null;
    }

    @Override
    protected void startLoad() {
        final String params = ApiEndpoint.API_GET_MESSAGE_BOX_LIST.buildRequestParams(null, false, null, false, null);
        new MessageBoxListTask(context, ApiEndpoint.API_GET_MESSAGE_BOX_LIST, params, new MessageApiResultListener() {
            @Override
            public void onSuccess(final Object result) {
                if (!(result instanceof MessageBoxListJsonModel)) {
                    finishLoad(false, true);
                    return;
                }
                final MessageBoxListJsonModel model = (MessageBoxListJsonModel) result;
                final MessageData before = DocomoApplication.getInstance().getMessageData();
                DocomoApplication.getInstance().setMessageBoxList(model);
                final Intent intent = new Intent(context, MessageCreateApiService.class);
                intent.putExtra(MessageCreateApiService.EXTRA_KEY_JSON_DATA, model);
                context.startService(intent);
                final Gson gson = new Gson();
                callback.onMessageDataChanged(!gson.toJson(before).equals(gson.toJson(model.getData())));
                finishLoad(true, false);
            }

            @Override
            public void onFailed(final String errorMessage, final ApiResultCode errorCode) {
                if (errorCode == ApiResultCode.ERR_USER_UN_AUTHENTICATED) {
                    callback.onSessionExpired();
                }
                finishLoad(false, true);
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
