/*
 * Sends mission achievement and activation reports to the server and gathers the result for a
 * MissionAchievementCallback. doInBackground matches the caller's operate parameters against
 * locally stored judge info to build a list of MissionOperate entries. It queues one new request
 * model built from that list after any stored retry models, then calls requestNext. requestNext
 * sends one model at a time over HTTP with an AchievementResponseListener, and can also walk
 * statusMap through MissionAcceptTask lookups. MessageHandler turns each message into another
 * requestNext call, or into notifyResult when what is -1. notifyResult reports an error if
 * errorCode and errorMessage are both set, and otherwise a model with status "ok"; both carry the
 * achieved and activated mission sets.
 */
package app.mission;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.ixvano.android.marketingsdk.enumerate.MissionGetType;
import com.ixvano.android.marketingsdk.enumerate.OperateType;
import com.ixvano.android.marketingsdk.json.model.AchieveMissionAcceptModel;
import com.ixvano.android.marketingsdk.json.model.MissionAchievementModel;
import com.ixvano.android.marketingsdk.json.model.MissionOperate;
import com.ixvano.android.marketingsdk.json.model.MissionOperateJudgeInfoFlat;

import app.marketing.prefs.EnvironmentPrefs;
import app.marketing.prefs.MissionAchievementRetryStore;
import app.marketing.prefs.MissionInfoStore;
import app.request.MissionAchievementParameter;
import util.CollectionUtils2;
import util.JsonParser;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class MissionAchievementTask extends AsyncTaskCompat {
    /**
     * Held weakly so the task does not keep the Context alive. requestNext reports ERROR_OTHER
     * once it has been cleared.
     */
    public WeakReference<Context> contextRef;
    /**
     * Created on the first status step and kept across calls, so each requestNext call moves one
     * statusMap entry forward.
     */
    public Iterator<Map.Entry<String, String>> statusIterator;
    /**
     * Request models to send: retry models loaded from the store first, then at most one new
     * model. requestNext skips any model whose retry flag is set and sets the flag on the one it
     * sends.
     */
    public ArrayList<MissionAchievementModel> pendingModels;
    /**
     * Each key is split on '_' and its first part is used as mediaId. The value is the serviceId
     * for the status lookup.
     */
    public LinkedHashMap<String, String> statusMap;
    /**
     * Copied into acceptModel as a list by notifyResult, as is activatedMissions.
     */
    public HashSet achievedMissions;
    public MissionAchievementCallback callback;
    public String mediaId;
    public String serviceId;
    public String packageName;
    public Map<String, String> operateParams;
    public HashSet activatedMissions;
    /**
     * notifyResult calls onError only when both this and errorMessage are non-empty.
     */
    public String errorCode;
    /**
     * MissionOperate entries built by getSearchMissionOperateList. Only the first entry's kind is
     * logged, but the whole list goes into the request JSON.
     */
    public ArrayList operateList;

    public MissionAchievementTask(Context context, MissionAchievementCallback callback, String mediaId, String serviceId, String packageName, Map<String, String> operateParams) {
        this.pendingModels = new ArrayList<>();
        this.statusMap = new LinkedHashMap<>();
        // MessageHandler uses the no-argument Handler constructor, so it binds to the looper of
        // the thread that creates this task.
        this.handler = new MessageHandler(this);
        // init needs a non-null context: it builds the retry store from it and calls
        // getPackageName when packageName is empty.
        init(context, callback, mediaId, serviceId, packageName, operateParams);
    }

    public interface MissionAchievementCallback {
        void onSuccess(AchieveMissionAcceptModel model);

        void onError(String errorCode, String message, AchieveMissionAcceptModel model);
    }

    /**
     * Static, so every task instance shares it; it holds the model most recently sent by
     * requestNext in any of them.
     */
    public static MissionAchievementModel currentModel;
    public MessageHandler handler;
    public static final class MessageHandler extends Handler {
        /**
         * Held weakly so a pending message does not keep the task alive. Messages that arrive
         * after the task is collected are ignored.
         */
        public WeakReference<MissionAchievementTask> ownerRef;

        public MessageHandler(MissionAchievementTask task) {
            ownerRef = new WeakReference<>(task);
        }

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            MissionAchievementTask owner = ownerRef.get();
            if (owner != null) {
                // -1 signals that all requests have finished
                if (msg.what != -1) {
                    owner.requestNext();
                } else {
                    owner.notifyResult();
                }
            }
        }
    }

    // background
    @Override
    public final Object doInBackground(Object[] types) {
        // Set when there is nothing new to send or the ids are missing. Stored retries are still
        // sent in that case.
        boolean isRequestError = false;
        if (operateParams == null || operateParams.isEmpty()) {
            Logger.log("t", Log.DEBUG, "send request retry data only.");
            isRequestError = true;
        } else {
            operateList = getSearchMissionOperateList(contextRef.get(), mediaId, serviceId, operateParams);
            // An empty operate list counts as an error but sets no error code, so notifyResult can
            // still report success.
            if (CollectionUtils2.isEmpty(operateList)) {
                Logger.log("t", Log.DEBUG, "mission operate list is null.");
                isRequestError = true;
            }
            // Missing ids are the only case here that sets both errorCode and errorMessage, which
            // makes notifyResult call onError.
            if (TextUtils.isEmpty(mediaId) || TextUtils.isEmpty(serviceId)) {
                Logger.log("t", Log.WARN, "request parameter error.");
                this.errorCode = "ERROR_OTHER";
                this.errorMessage = "Failure to create required parameters for server communication.";
                isRequestError = true;
            }
        }

        // Clearing the flag on each stored retry lets requestNext send all of them again in this
        // run.
        List<MissionAchievementModel> retryList = dataStore.getRetryList();
        if (!CollectionUtils2.isEmpty(retryList)) {
            for (MissionAchievementModel retryModel : retryList) {
                retryModel.setRetryFlag(false);
            }
            pendingModels.addAll(retryList);
        }
        // The new request is queued behind the retries, so it is sent after them.
        if (!isRequestError && operateList != null && operateList.size() > 0) {
            MissionOperate operate = (MissionOperate) operateList.get(0);
            String requestJson = new MissionAchievementParameter(mediaId, serviceId, packageName, operateList).toJsonString();
            Logger.log("t", Log.DEBUG, "MissionAchievement request execute info:" + JsonParser.toJson(operateParams));
            Logger.log("t", Log.DEBUG, "MissionAchievement send request info:" + operate.getOperateKind());
            MissionAchievementModel model = new MissionAchievementModel(DateUtils.currentTimestamp(), requestJson);
            pendingModels.add(model);
        } else if (isRequestError && CollectionUtils2.isEmpty(pendingModels)) {
            Logger.log("t", Log.DEBUG, "return empty model.");
            AchieveMissionAcceptModel model = new AchieveMissionAcceptModel();
            model.setStatus("ok");
            notifyResult();
            return null;
        }
        // Starts the chain. requestNext sends the first unflagged model, or reports the result
        // when there is nothing to send.
        requestNext();
        return null;
    }

    /**
     * For each operate kind in operateParams, finds stored judge info of the same kind whose term
     * covers now and whose search key, read as a wildcard pattern, matches the given value. An
     * activation matches while activation status is 0. An achievement matches when activation
     * status is 1, mission status is 0 and the app version lies within the content version bounds.
     * Matches are gathered as ActionKeys in a set, then turned into distinct MissionOperate
     * entries.
     */
    private ArrayList getSearchMissionOperateList(Context context, String mediaId, String serviceId, Map<String, String> operateParams) {
        ArrayList actionKeyList = new ArrayList();
        HashSet achievementOperateKeySet = new HashSet();

        MissionInfoStore store = new MissionInfoStore(context);
        List<MissionOperateJudgeInfoFlat> localData = store.getSearchJudgeInfo(mediaId, serviceId);
        if (CollectionUtils2.isEmpty(localData) || operateParams == null || operateParams.isEmpty()) {
            Logger.log("e0", Log.DEBUG, "return empty mission operation list due to localData and map are null or empty");
            return actionKeyList;
        }

        // Terms are compared as strings, so start and end terms must use the same fixed-width
        // format as currentTimestamp for the range check to hold.
        String current = DateUtils.currentTimestamp();
        for (Map.Entry<String, String> entry : operateParams.entrySet()) {
            String operateKind = entry.getKey();
            String searchValue = entry.getValue();

            if (TextUtils.isEmpty(operateKind)) continue;

            for (MissionOperateJudgeInfoFlat info : localData) {
                String joinOperateKind = info.getKey();
                String joinSearchKey = info.getValue();

                if (TextUtils.isEmpty(joinOperateKind)) {
                    continue;
                }
                // Check date range
                if (current.compareTo(info.getStartTerm()) < 0 || current.compareTo(info.getEndTerm()) > 0) {
                    continue;
                }

                // Check match logic
                if (searchValue != null) {
                    // Newlines in both the value and the key become the same marker before
                    // matching, so they still compare equal.
                    searchValue = searchValue.replace("\n", "¥¥n");
                }
                joinSearchKey = joinSearchKey.replace("\n", "¥¥n");

                if (TextUtils.equals(operateKind, joinOperateKind)) {
                    boolean pattern = false;
                    if (searchValue != null) {
                        String pattenString = joinSearchKey;
                        // Only * and ? become wildcards, for any run of characters and for any one
                        // character. Every other character keeps its regex meaning. For example,
                        // key "ab*" becomes "ab.*" and matches both "ab" and "abc", and a '.' in a
                        // key already matches any character.
                        if (pattenString.contains("*")) {
                            pattenString = pattenString.replace("*", ".*");
                        }
                        if (pattenString.contains("?")) {
                            pattenString = pattenString.replace("?", ".");
                        }
                        Pattern p = Pattern.compile(pattenString);
                        Matcher m = p.matcher(searchValue);
                        // matches() requires the whole value to fit the pattern, not just a part
                        // of it.
                        if (m.matches()) {
                            pattern = true;
                        }
                    }
                    if (pattern) {
                        boolean isMatched = false;
                        // Check operation status
                        if (info.getOperateType().equals(OperateType.ACTIVATION) && info.getActivationStatus() == 0) {
                            Logger.log("e0", Log.DEBUG, "Matched activation condition.");
                            isMatched = true;
                        } else if (info.getOperateType() == OperateType.ACHIEVEMENT
                                && info.getActivationStatus() == 1 && info.getMissionStatus() == 0) {
                            // Check minContentVer and maxContentVer
                            boolean isVerJudgeOk = true;
                            String minContentVer = info.getMinContentVer();
                            String maxContentVer = info.getMaxContentVer();
                            // The version check runs only when at least one bound is set. The
                            // current version is the installed package's versionName.
                            if (!TextUtils.isEmpty(minContentVer) || !TextUtils.isEmpty(maxContentVer)) {
                                String currContVer = null;
                                if (context != null) {
                                    PackageManager pm = context.getPackageManager();
                                    try {
                                        PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
                                        currContVer = packageInfo.versionName;
                                    } catch (PackageManager.NameNotFoundException e) {
                                        e.printStackTrace();
                                        currContVer = "";
                                    }
                                }

                                // Both bounds are inclusive: with min "1.0" and max "2.0", version
                                // "2.0" passes and "2.1" fails.
                                boolean isMaxContVer = VersionComparator.compareVersions(currContVer, maxContentVer) <= 0;
                                boolean isMinContVer = VersionComparator.compareVersions(currContVer, minContentVer) >= 0;
                                if (!isMaxContVer || !isMinContVer) {
                                    isVerJudgeOk = false;
                                    Logger.log("e0", Log.DEBUG, "Current app version is out of range");
                                }
                            }
                            if (isVerJudgeOk) {
                                Logger.log("e0", Log.DEBUG, "Matched achievement condition.");
                                isMatched = true;
                            } else {
                                Logger.log("e0", Log.DEBUG, "Mission unmatched.");
                            }
                        } else {
                            Logger.log("e0", Log.DEBUG, "Mission unmatched.");
                        }
                        if (isMatched) {
                            // The pass below uses this flag to keep or drop keys.
                            info.setMatched(true);
                            VersionComparator.ActionKey key = new VersionComparator.ActionKey(info.getOperateKind(),
                                    info.getOperateType(), info.getMissionId());
                            achievementOperateKeySet.add(key);
                        }
                    }
                }
            }
        }
        // Any record left unmatched removes the ActionKey built from its kind, type and mission
        // id, even if another record with the same values matched.
        for (MissionOperateJudgeInfoFlat r : localData) {
            if (CollectionUtils2.isEmpty(achievementOperateKeySet)) {
                break;
            }
            if (null != r && !r.isMatched()) {
                achievementOperateKeySet.remove(new VersionComparator.ActionKey(r.getOperateKind(), r.getOperateType(), r.getMissionId()));
            }
        }
        for (Object item : achievementOperateKeySet) {
            // Only the key field of each ActionKey becomes a MissionOperate, and contains() keeps
            // an equal entry from being added twice.
            MissionOperate rmo = new MissionOperate(((VersionComparator.ActionKey) item).key);
            if (!actionKeyList.contains(rmo)) {
                actionKeyList.add(rmo);
            }
        }
        return actionKeyList;
    }

    public String errorMessage;
    public AchieveMissionAcceptModel acceptModel;
    public MissionAchievementRetryStore dataStore;

    /**
     * Runs on whichever thread calls it: the background thread from doInBackground or requestNext,
     * or the handler's looper thread.
     */
    public final void notifyResult() {
        if (!TextUtils.isEmpty(errorCode) && !TextUtils.isEmpty(errorMessage)) {
            MissionAchievementCallback cb = callback;
            String code = errorCode;
            String msg = errorMessage;
            // The sets are copied into new lists, so the model does not share them with this task.
            acceptModel.setAchievedMission(new ArrayList(achievedMissions));
            acceptModel.setActivatedMission(new ArrayList(activatedMissions));
            cb.onError(code, msg, acceptModel);
        } else {
            acceptModel.setAchievedMission(new ArrayList(achievedMissions));
            acceptModel.setActivatedMission(new ArrayList(activatedMissions));
            AchieveMissionAcceptModel model = acceptModel;
            model.setStatus("ok");
            callback.onSuccess(model);
        }
    }

    /**
     * Resets all per-run state, including errorCode and errorMessage, so success is reported
     * unless a later step sets both.
     */
    public final void init(Context context, MissionAchievementCallback callback, String mediaId, String serviceId, String packageName, Map<String, String> operateParams) {
        this.contextRef = new WeakReference<>(context);
        this.callback = callback;
        this.mediaId = mediaId;
        this.serviceId = serviceId;
        // Falls back to the calling app's own package when none is given.
        this.packageName = !TextUtils.isEmpty(packageName) ? packageName : context.getPackageName();
        this.operateParams = operateParams;
        this.dataStore = new MissionAchievementRetryStore(context);
        this.acceptModel = new AchieveMissionAcceptModel();
        this.activatedMissions = new HashSet();
        this.achievedMissions = new HashSet();
        this.errorCode = null;
        this.errorMessage = null;
    }

    /**
     * Sends at most one HTTP request per call. The first model without its retry flag is flagged,
     * sent, and the method returns. The next call through MessageHandler moves on to the following
     * model. The statusMap branch runs only once pendingModels is empty.
     */
    public final void requestNext() {
        if (!pendingModels.isEmpty()) {
            for (MissionAchievementModel model : pendingModels) {
                if (model.getRetryFlag()) continue;
                model.setRetryFlag(true);
                currentModel = model;

                final Context context = contextRef.get();
                if (context == null) {
                    Logger.log("t", Log.WARN, "Failed to get context.");
                    this.errorCode = "ERROR_OTHER";
                    this.errorMessage = "Failed to get context.";
                    notifyResult();
                    return;
                }

                EnvironmentPrefs envPrefs = new EnvironmentPrefs(context);
                // The base URL comes from the environment stored in EnvironmentPrefs, so changing
                // the environment there changes the endpoint.
                String url = context.getString(envPrefs.getEnvironment().missionUrl);
                // The send time in milliseconds is used as the request code.
                long requestId = System.currentTimeMillis();
                Logger.log("t", Log.DEBUG, "sendRequest() requestCode = " + requestId);
                StampHttpClient httpClient = new StampHttpClient(context, new AchievementResponseListener(this, model));
                // The model's stored parameter string is sent as it is, so a retry sends exactly
                // what was stored.
                httpClient.requestGet(url, model.getRequestParameter(), requestId);
                return;
            }
        } else if (!statusMap.isEmpty()) {
            Logger.log("t", Log.DEBUG, "get mission status");

            if (statusIterator == null) {
                statusIterator = statusMap.entrySet().iterator();
            }

            if (statusIterator.hasNext()) {
                Map.Entry<String, String> entry = statusIterator.next();
                // Only the part before the first '_' is used: for key "m1_s1" the mediaId is "m1",
                // and the serviceId comes from the entry's value, not from the key.
                String[] splitKey = entry.getKey().split("_");
                String mediaId = splitKey[0];
                String serviceId = entry.getValue();
                Logger.log("t", Log.DEBUG, "getMissionStatus request execute info: mediaId = " + mediaId + ", serviceId = " + serviceId);
                AsyncTaskCompat<Void, Void, Void> task = new MissionAcceptTask(contextRef.get(), new MissionAcceptResultListener(this), MissionGetType.STATUS_ONLY, mediaId, serviceId, packageName, false);
                // Each lookup runs on a newly created cached thread pool.
                task.executeOnExecutor(Executors.newCachedThreadPool(), new Void[]{});
            } else {
                notifyResult();
            }
        } else {
            notifyResult();
        }
    }
}
