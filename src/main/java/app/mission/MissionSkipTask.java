/*
 * The run works through one in-memory queue. doInBackground fills missions and sends the first
 * entry, and each later step is driven by a handler message, so requests go out one after another.
 * The retry flags of the entries mark what this run has sent, and errorCode and resultIds carry
 * the outcome to notifyResult.
 */
package app.mission;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.ixvano.android.marketingsdk.json.model.MissionSkipModel;

import app.marketing.prefs.EnvironmentPrefs;
import app.marketing.prefs.MissionInfoStore;
import app.marketing.prefs.MissionSkipRetryStore;
import app.request.MissionSkipParameter;
import util.CollectionUtils2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Reports skipped mission groups (requestKind 5). Stored retries are sent first, then the new
 * request, one at a time; {@link MissionSkipCallback} posts to {@link #handler} after each
 * response, and the listener gets the ids the server accepted once all are sent.
 */
public final class MissionSkipTask extends AsyncTaskCompat<Object, Object, Object> {

    public static final String TAG = "d0";

    /**
     * Result of the skip report.
     */
    public interface MissionSkipListener {
        void onSuccess(List<String> missionGroupIdList);

        void onError(String code, String message, List<String> missionGroupIdList);
    }

    /**
     * Moves to the next request (what 0) or ends the run (what -1), on the main thread.
     */
    public static final class SkipHandler extends Handler {
        /**
         * Weak, so a pending message does not keep the task alive; once it is collected, the
         * message is dropped and the listener gets no answer.
         */
        public final WeakReference<MissionSkipTask> ownerRef;

        public SkipHandler(MissionSkipTask task) {
            // Main looper, so every sendNext and notifyResult after the first request runs on the
            // UI thread.
            super(Looper.getMainLooper());
            ownerRef = new WeakReference<>(task);
        }

        @Override
        public void handleMessage(Message msg) {
            final MissionSkipTask owner = ownerRef.get();
            if (owner == null) {
                return;
            }
            // Any what other than -1, not only 0, moves on to the next request.
            if (msg.what == -1) {
                owner.notifyResult();
            } else {
                owner.sendNext();
            }
        }
    }

    /** The request last sent by any skip task. */
    public static MissionSkipModel lastSentMission;

    public final WeakReference<Context> contextRef;
    public final MissionSkipListener listener;
    public final List<String> missionGroupIdList;
    /**
     * Send order is stored retries first, then the new request; a true retryFlag means already
     * sent in this run.
     */
    public final List<MissionSkipModel> missions = new ArrayList<>();
    public final List<String> resultIds = new ArrayList<>();
    public final MissionSkipRetryStore missionStore;
    public final SkipHandler handler = new SkipHandler(this);
    /**
     * A non-empty errorCode makes notifyResult call onError, even when some requests were
     * accepted.
     */
    public String errorCode;
    public String errorMessage;

    public MissionSkipTask(Context context, MissionSkipListener listener, List<String> missionGroupIdList) {
        this.contextRef = new WeakReference<>(context);
        this.listener = listener;
        this.missionGroupIdList = missionGroupIdList;
        this.missionStore = new MissionSkipRetryStore(context);
    }

    @Override
    public Object doInBackground(Object[] params) {
        final List<MissionSkipModel> retryList = missionStore.getRetryList();
        if (!CollectionUtils2.isEmpty(retryList)) {
            for (MissionSkipModel retry : retryList) {
                // Reset to unsent so that each stored retry is sent again, ahead of the new
                // request.
                retry.setRetryFlag(false);
            }
            missions.addAll(retryList);
        }
        if (!CollectionUtils2.isEmpty(missionGroupIdList)) {
            final String param = new MissionSkipParameter(missionGroupIdList).toJsonString();
            // A failed parameter build records the error without stopping the run: stored retries
            // are still sent, and the error is reported at the end.
            if (TextUtils.isEmpty(param)) {
                Logger.log(TAG, Log.WARN, "request parameter error.");
                errorCode = "ERROR_OTHER";
                errorMessage = "Failure to create required parameters for server communication.";
            } else {
                missions.add(new MissionSkipModel(DateUtils.currentTimestamp(), param));
            }
        } else {
            Logger.log(TAG, Log.DEBUG, "send request retry data only.");
        }
        // This first call runs on the background thread; later calls come through the handler.
        sendNext();
        return null;
    }

    /**
     * Sends the first request not yet sent, or reports the result when none is left.
     */
    public void sendNext() {
        // Example: two retries and one new request take three passes, each flagging and sending
        // the first unsent entry; the fourth pass finds none and falls through to notifyResult.
        for (MissionSkipModel mission : missions) {
            if (mission.getRetryFlag()) {
                continue;
            }
            // Flagged before sending, so the pass after this response skips it.
            mission.setRetryFlag(true);
            lastSentMission = mission;
            final Context context = contextRef.get();
            // Without a context the run ends here, and later entries stay unsent.
            if (context == null) {
                Logger.log(TAG, Log.WARN, "Failed to get context.");
                errorCode = "ERROR_OTHER";
                errorMessage = "Failed to get context.";
                notifyResult();
                return;
            }
            final String url = context.getString(new EnvironmentPrefs(context).getEnvironment().missionUrl);
            new StampHttpClient(context, new MissionSkipCallback(this))
                    .requestGet(url, mission.getRequestParameter(), System.currentTimeMillis());
            // Returns after one request; the next starts only from the handler.
            return;
        }
        notifyResult();
    }

    /**
     * Marks the accepted groups as skipped in the mission cache and answers the listener.
     */
    public void notifyResult() {
        final Context context = contextRef.get();
        if (context != null && !resultIds.isEmpty()) {
            new MissionInfoStore(context).updateSkipStatus(resultIds);
        }
        if (!TextUtils.isEmpty(errorCode)) {
            listener.onError(errorCode, errorMessage, resultIds);
        } else {
            listener.onSuccess(resultIds);
        }
    }
}
