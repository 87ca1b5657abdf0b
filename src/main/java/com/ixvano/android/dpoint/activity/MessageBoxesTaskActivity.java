/*
 * Fetches the message box list behind a loading view and hands the result to the application and
 * to a service. onCreate shows the loading view and calls startPinningAndLoad. That method sends
 * the pinning status update with a latch, prepares the list task and starts a WaitingTask on the
 * same latch; the list task itself runs only from onWaitingFinished. MessageBoxListCallback then
 * hides the loading view and either stores the list and finishes, or shows an error dialog and
 * clears the stored list.
 */
package com.ixvano.android.dpoint.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.dialog.AlertDialogFragment;
import com.ixvano.android.dpoint.dialog.ErrorDialogFragment;
import com.ixvano.android.dpoint.enumerate.ApiEndpoint;
import com.ixvano.android.dpoint.enumerate.ApiResultCode;
import com.ixvano.android.dpoint.enumerate.DialogErrorType;
import com.ixvano.android.dpoint.json.model.MessageBoxListJsonModel;
import com.ixvano.android.dpoint.service.MessageCreateApiService;
import com.ixvano.android.dpoint.service.MessagePinningUpdateRequestService;
import com.ixvano.android.dpoint.tasks.MessageBoxListTask;
import com.ixvano.android.dpoint.tasks.WaitingTask;

import listener.MessageApiResultListener;

import com.ixvano.android.dpoint.analytics.AnalyticsScreen;

import java.util.concurrent.CountDownLatch;

public class MessageBoxesTaskActivity extends RenewalProgressActivity {

	/**
	 * Created with a count of one and shared by the pinning request and the WaitingTask.
	 */
	private CountDownLatch pinningLatch;

	/**
	 * メッセージ一覧取得APIタスク.
	 */
	private AsyncTask<Void, Void, Void> messageBoxTask;

	/**
	 * The task is assigned before the wait starts, so a second call after that returns
	 * immediately.
	 */
	private void startPinningAndLoad() {
		if (this.messageBoxTask != null) {
			return;
		}
		pinningLatch = new CountDownLatch(1);
		MessagePinningUpdateRequestService.sendAllPinningStatusUpdateRequest(this, pinningLatch);
		final String params = ApiEndpoint.API_GET_MESSAGE_BOX_LIST
				.buildRequestParams(null, false, null, false, null);
		// Assigned before startWaitingTask, so onWaitingFinished never sees a null task.
		messageBoxTask = new MessageBoxListTask(this, ApiEndpoint.API_GET_MESSAGE_BOX_LIST, params, new MessageBoxListCallback());
		startWaitingTask();
	}

	private final WaitingTask.WaitingListener waitingListener = new WaitingTask.WaitingListener() {
		@Override
		public void onWaitingFinished() {
			// Runs on the thread pool rather than the default serial executor, so it is not queued
			// behind other AsyncTasks.
			messageBoxTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	};

	private class MessageBoxListCallback implements MessageApiResultListener {

		@Override
		public void onFailed(final String path, final ApiResultCode apiResultCode) {
			hideLoading();
			// ERR_PARAMETER_CHECK and ERR_INTERNAL_SYSTEM each get their own dialog type, and
			// every other code gets OTHER_ERROR. The activity is not finished here, so the dialog
			// stays on screen.
			switch (apiResultCode) {
				case ERR_PARAMETER_CHECK:
					showErrorDialog(ErrorDialogFragment.create(DialogErrorType.REQUEST_PARAM_ERROR));
					break;
				case ERR_INTERNAL_SYSTEM:
					showErrorDialog(ErrorDialogFragment.create(DialogErrorType.API_SYSTEM_ERROR));
					break;
				default:
					showErrorDialog(ErrorDialogFragment.create(DialogErrorType.OTHER_ERROR));
					break;
			}
			// Clearing the stored list keeps an earlier result from being used after a failure.
			DocomoApplication.getInstance().setMessageBoxList(null);
		}

		@Override
		public void onSuccess(final Object resultJson) {
			hideLoading();
			// A result of any other type is not stored and no service is started, but the activity
			// still finishes.
			if (resultJson instanceof MessageBoxListJsonModel) {
				DocomoApplication.getInstance().setMessageBoxList((MessageBoxListJsonModel) resultJson);
				final Intent serviceIntent = new Intent(MessageBoxesTaskActivity.this, MessageCreateApiService.class);
				serviceIntent.putExtra("extra_key_json_data", (MessageBoxListJsonModel) resultJson);
				startService(serviceIntent);
			}
			finish();
		}

	}

	private void showErrorDialog(final AlertDialogFragment fragment) {
		// showNow commits the fragment immediately instead of scheduling the transaction.
		fragment.showNow(getSupportFragmentManager(), ErrorDialogFragment.class.getSimpleName());
	}

	private void startWaitingTask() {
		new WaitingTask(waitingListener, pinningLatch, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_boxes_task);
		initLoadingView();
		showLoading();
		startPinningAndLoad();
	}

	@Override
	public AnalyticsScreen getScreenId() {
		return null;
	}
}
