/*
 * Sends queued mission reward requests to the server one at a time and, once the queue is empty,
 * updates the stored reward status. doInBackground checks the session token, service id and member
 * id, then starts an advertising id lookup. retryPendingRewards sends the first unflagged reward.
 * Each MissionRewardCallback reply removes a reward and posts to retryHandler, whose handleMessage
 * calls retryPendingRewards again. The static currentReward is shared by this class and the
 * callback, and by every instance.
 */
package app.mission;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import app.marketing.prefs.EnvironmentPrefs;
import app.marketing.prefs.MissionInfoStore;
import util.CollectionUtils2;

import com.ixvano.android.marketingsdk.json.model.MissionRewardAcceptModel;
import com.ixvano.android.marketingsdk.json.model.MissionRewardModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class MissionRewardSender extends AsyncTaskCompat {

    //region ● Definition
    public interface RewardListener {
        void onSuccess(MissionRewardAcceptModel response);

        void onError(String errorCode, String errorMessage);
    }

    /**
     * Calls back into the sender only while it is still reachable; a message that arrives after
     * the sender is collected does nothing. The implicit no-argument Handler constructor binds to
     * the looper of the creating thread, so the sender must be built on a thread that has one.
     */
    public static final class RetryHandler extends Handler {
        public RetryHandler(MissionRewardSender task) {
            sender = new WeakReference<>(task);
        }

        public WeakReference<MissionRewardSender> sender;

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            final MissionRewardSender task = sender.get();
            if (task != null) {
                task.retryPendingRewards();
            }
        }
    }
    //endregion

    //region ● Fields
    /**
     * 受け取りフラグ
     */
    public boolean statusUpdated;

    /**
     * 送信済み、もしくは未送信のMissionRewardModelのリスト
     */
    public ArrayList<MissionRewardModel> pendingRewards = new ArrayList<>();

    /**
     * Instance for check Context
     */
    public WeakReference<Context> contextRef;

    /**
     * Instance for HTTP callback
     */
    public RewardListener listener;

    /**
     * サービスID
     */
    public String serviceId;

    /**
     * 会員ID
     */
    public String memberId;

    /**
     * セッショントークン
     */
    public String sessionToken;

    public boolean forceSend;

    /**
     * HTTP通信経由でサーバへ送信するデータ
     */
    public static MissionRewardModel currentReward;

    /** 送信リトライ用Handler */
    public RetryHandler retryHandler = new RetryHandler(this);
    //endregion

    //region ● Constructor
    /**
     * コンストラクタ
     */
    public MissionRewardSender(final Context context, final RewardListener listener,
                        final String serviceId, final String memberId, final String authentication, boolean isForce) {
        super();
        this.init(context, listener, serviceId, memberId, authentication, isForce);
    }
    //endregion


    //region ● Function
    public final void init(Context context, RewardListener listener, String serviceId, String memberId, String authentication, boolean isForce) {
        // The context is held weakly, which is why retryPendingRewards checks it for null before
        // each send.
        this.contextRef = new WeakReference<>(context);
        this.listener = listener;
        this.serviceId = serviceId;
        this.memberId = memberId;
        this.sessionToken = authentication;
        this.forceSend = isForce;
    }
    //endregion

    /**
     * 未送信データがあれば、さらに送信する。
     */
    public final void retryPendingRewards() {
        // 処理対象データ (未送信データ)
        if (!CollectionUtils2.isEmpty(pendingRewards)) {
            // Picks the first reward whose retry flag is clear. Example: with A flagged and B, C
            // clear, B is sent. If every remaining reward is flagged, the method returns without
            // sending and without the status update below.
            MissionRewardModel retryReward = null;
            for (MissionRewardModel model : pendingRewards) {
                if (!model.getRetryFlag()) {
                    retryReward = model;
                    break;
                }
            }
            if (retryReward == null) {
                // 処理対象データ無し
                return;
            }
            // The flag is set before the checks below. A reward that fails them is removed from
            // the list, and a message is posted so the next reward is sent.
            retryReward.setRetryFlag(true);
            // The reply callback removes currentReward from the list, so it has to be set before
            // any request goes out.
            currentReward = retryReward;
            final Context context = contextRef.get();
            if (context == null) {
                Logger.log("b0", Log.WARN, "Failed to get context.");
                listener.onError("ERROR_OTHER", "Failed to get context.");
                pendingRewards.remove(retryReward);
                retryHandler.sendEmptyMessage(0);
                return;
            }
            EnvironmentPrefs prefs = new EnvironmentPrefs(context);
            String missionUrl = context.getString(prefs.getEnvironment().missionUrl);
            // A reward that expects a callback must carry request parameters. Without them the
            // listener gets an error, the reward is dropped, and the next one is tried.
            if (retryReward.getCallbackFlag() && TextUtils.isEmpty(retryReward.getRequestParameter())) {
                Logger.log("b0", Log.WARN, "request parameter error.");
                listener.onError("ERROR_OTHER", "Failure to create required parameters for server communication.");
                pendingRewards.remove(retryReward);
                retryHandler.sendEmptyMessage(0);
                return;
            }
            // The current time in milliseconds is the request code; the callback only logs it.
            long requestCode = System.currentTimeMillis();
            Logger.log("b0", Log.DEBUG, "sendRequest() requestCode = " + requestCode);
            final StampHttpClient http = new StampHttpClient(context, new MissionRewardCallback(this, retryReward));
            http.requestGet(missionUrl, retryReward.getRequestParameter(), requestCode);
            return;
        }
        // データが無い = 全て処理済
        if (statusUpdated) {
            // Reached only with an empty list, and runs when at least one reply raised
            // statusUpdated. Example: A, B and C are sent in turn and B answers "ok" with result
            // 0; after C is removed, the list is empty and the update runs once.
            Logger.log("b0", Log.DEBUG, "begin to update mission reward status");
            MissionInfoStore missionInfoStore = new MissionInfoStore(contextRef.get());
            missionInfoStore.updateRewardStatus(sessionToken, serviceId, memberId);
        }
    }

    /**
     * 必須パラメータを確認し、広告IDの取得を開始する。
     */
    @Override
    public final Object doInBackground(final Object[] params) {
        // If any of the three values is empty, the listener gets an error and no lookup starts.
        // The method returns null either way.
        if (TextUtils.isEmpty(sessionToken) || TextUtils.isEmpty(serviceId) || TextUtils.isEmpty(memberId)) {
            Logger.log("b0", Log.WARN, "request parameter error.");
            listener.onError("ERROR_OTHER", "Failure to create required parameters for server communication.");
        } else {
            AdvertisingIdFetcher adIdFetcher = new AdvertisingIdFetcher(contextRef.get(), new AdIdCallback(this));
            adIdFetcher.start();
        }
        return null;
    }


}
