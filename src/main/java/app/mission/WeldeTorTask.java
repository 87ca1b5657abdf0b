/*
 * Fetches stamp card data either from a server or from a local cache. doInBackground validates the
 * parameters, sorts them into a request mode, and decides whether a request is needed using a
 * process-wide set of keys that were already fetched. When a request is needed, sendRequest posts
 * a JSON body; handleResponse then records the fetched keys, merges the cards into the shared
 * static model and the persistent cache, and passes this task's cards to the callback. Otherwise,
 * cached cards that match the ids or card parameters are returned at once. init, called from the
 * constructor, must run before doInBackground, because it sets the parameters, callback and cache.
 */
package app.mission;

import util.JsonParser;
import app.marketing.prefs.EnvironmentPrefs;
import app.marketing.prefs.WeldeTorCache;
import app.request.StampInfoParameter2;

import android.content.Context;
import android.text.TextUtils;

import com.ixvano.android.marketingsdk.enumerate.StampGetType;
import com.ixvano.android.marketingsdk.json.model.Error;
import com.ixvano.android.marketingsdk.json.model.WeldeTorBaseInfo;
import com.ixvano.android.marketingsdk.json.model.StampCards;
import com.ixvano.android.marketingsdk.json.model.StampCardsAcceptModel;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Background task whose static fields are shared by every instance in the process, so one task's
 * successful fetch changes what later tasks decide.
 */
public final class WeldeTorTask extends AsyncTaskCompat<Void, Void, Void> {
    /**
     * Keys fetched successfully in this process: raw card ids, "media_service" pairs with "empty"
     * for blank parts, or "PARAMETER_ALL_EMPTY". This class only ever adds to the set; it never
     * clears it.
     */
    public static final HashSet<String> requestedKeys;
    /**
     * In-memory copy of the cached model shared by all tasks. handleResponse loads it lazily, and
     * the cache-only path of doInBackground reloads it from the cache.
     */
    public static StampCardsAcceptModel cachedAcceptModel;
    public WeakReference<Context> contextRef;
    public WeldeTorCallback callback;
    public StampGetType getType;
    public WeldeTorCache cache;
    public List<String> weldeTorIds;
    public List<StampInfoParameter2.WeldeTor> cardParams;
    public List<StampInfoParameter2.Member> storeParams;
    /**
     * Cards this task hands to onSuccess, filled either from the response or from matching cached
     * cards.
     */
    public final StampCardsAcceptModel resultModel;
    /**
     * Request mode set in doInBackground: 1 ids only, 2 card params only, 3 store params only, 4
     * card and store params, 5 none of them.
     */
    public int requestMode;

    static {
        requestedKeys = new HashSet<>();
    }

    public WeldeTorTask(Context context, WeldeTorCallback callback, StampGetType getType, List<String> weldeTorIds, List<StampInfoParameter2.WeldeTor> cardParams, List<StampInfoParameter2.Member> storeParams) {
        // Starting value only; init overwrites it with the constructor argument.
        this.getType = StampGetType.GET_STAMP_INFO;
        // Stays null when the context is null, because init only creates the cache for a non-null
        // context.
        this.cache = null;
        this.resultModel = new StampCardsAcceptModel();
        this.requestMode = 5;
        init(context, callback, getType, weldeTorIds, cardParams, storeParams);
    }

    /** Returns the value, or "empty" when it is null or empty. */
    public static String keyPart(String value) {
        // Builds one half of a key: "m1" stays "m1", while null or "" becomes "empty".
        return value == null || value.isEmpty() ? "empty" : value;
    }

    /**
     * Handles a raw response for a task in one of three ways: a body with an error goes to
     * reportError with the server's code; a parsed body is recorded, merged and reported through
     * onSuccess; a null parse result is reported as an unknown server error.
     */
    public static void handleResponse(WeldeTorTask task, String response) {

        StampCardsAcceptModel resultModel = JsonParser.fromJson(response, StampCardsAcceptModel.class);

        if (resultModel != null && resultModel.getError() != null) {
            Logger.log("k0", Logger.WARN, "onSuccess() error code = " + resultModel.getError().getCode());
            Logger.log("k0", Logger.WARN, "onSuccess() error message = " + resultModel.getError().getMessage());

            task.reportError(resultModel.getError().getCode(), resultModel.getError().getMessage());

        } else if (resultModel != null) {
            Logger.log("k0", Logger.DEBUG, "Get stamp information success.");

            // Records keys in the same shapes that needsRequest looks up, so later tasks with
            // these parameters can skip the server. For example, media "m1" with service null is
            // recorded as "m1_empty".
            List<String> weldeTorIds = task.weldeTorIds;
            if (weldeTorIds != null && !weldeTorIds.isEmpty()) {
                WeldeTorTask.requestedKeys.addAll(task.weldeTorIds);
            } else {
                List<StampInfoParameter2.WeldeTor> cardParams = task.cardParams;
                if (cardParams != null && !cardParams.isEmpty()) {
                    Iterator<StampInfoParameter2.WeldeTor> it = task.cardParams.iterator();
                    while (it.hasNext()) {
                        StampInfoParameter2.WeldeTor param = it.next();
                        String mediaId = param.getMediaId();
                        String serviceId = param.getServiceId();
                        String mediaKey = mediaId == null || mediaId.isEmpty() ? "empty" : mediaId;
                        // Same mapping as keyPart: null or "" becomes "empty".
                        String serviceKey = serviceId == null ? "empty" : serviceId.isEmpty() ? "empty" : serviceId;
                        WeldeTorTask.requestedKeys.add(mediaKey + "_" + serviceKey);
                    }
                } else {
                    // Marker for a successful request that had neither ids nor card parameters.
                    // While it is present, needsRequest returns false for every later task.
                    WeldeTorTask.requestedKeys.add("PARAMETER_ALL_EMPTY");
                }
            }

            if (task.cache != null) {
                // When the static model has not been loaded yet in this process, it is loaded from
                // the cache first, so the merge keeps the stored cards.
                if (WeldeTorTask.cachedAcceptModel == null) {
                    WeldeTorTask.cachedAcceptModel = task.cache.getModel();
                }
                if (WeldeTorTask.cachedAcceptModel == null) {
                    WeldeTorTask.cachedAcceptModel = new StampCardsAcceptModel();
                }

                // A forced fetch without store parameters replaces the whole cached model with the
                // response; any other case merges the response into it.
                boolean isForceAndEmpty = task.getType.equals(StampGetType.FORCE_STAMP_INFO) &&
                        (task.storeParams == null || task.storeParams.isEmpty());

                if (isForceAndEmpty) {
                    WeldeTorTask.cachedAcceptModel = resultModel;
                    task.cache.setModel(resultModel);
                } else {
                    // Merges by card id: a cached card with the same id has its fields
                    // overwritten, and a new id is appended. For example, cache [A, B] plus
                    // response [B', C] gives [A, B', C].
                    for (StampCards weldeTor : resultModel.getStampCards()) {
                        boolean alreadyExists = false;

                        for (StampCards cachedCard : WeldeTorTask.cachedAcceptModel.getStampCards()) {
                            if (cachedCard.getWeldeTorId().equals(weldeTor.getWeldeTorId())) {
                                cachedCard.setWeldeTorId(weldeTor.getWeldeTorId());
                                cachedCard.setRepCardId(weldeTor.getRepCardId());
                                cachedCard.setWeldeTorBaseInfo(weldeTor.getWeldeTorBaseInfo());
                                cachedCard.setStampDispInfo(weldeTor.getStampDispInfo());
                                alreadyExists = true;
                            }
                        }

                        if (!alreadyExists) {
                            WeldeTorTask.cachedAcceptModel.getStampCards().add(weldeTor);
                        }
                    }

                    // Persists the merged model so the cache-only path of doInBackground and
                    // reportError see it.
                    task.cache.setModel(WeldeTorTask.cachedAcceptModel);
                }
            }

            // The result holds only the response's cards, not the merged cache.
            task.resultModel.getStampCards().addAll(resultModel.getStampCards());

            if (task.weldeTorIds != null && !task.weldeTorIds.isEmpty() && task.needsRequest()) {
                Iterator<StampCards> cardIterator = task.resultModel.getStampCards().iterator();
                while (cardIterator.hasNext()) {
                    StampCards card = cardIterator.next();
                    if (!task.weldeTorIds.contains(card.getWeldeTorId())) {
                        cardIterator.remove();
                    }
                }
            }

            task.callback.onSuccess(task.resultModel);

        } else {
            task.reportError(Error.StampErrorType.SERVER_UNKNOWN_ERROR.toString(), "Server communication error or Invalid error id.");
        }
    }

    @Override
    public final Void doInBackground(Void... params) {
        // These three flags choose the request mode and drive the parameter checks that follow.
        boolean hasWeldeTorIds = weldeTorIds != null && !weldeTorIds.isEmpty();
        boolean hasCardParams = cardParams != null && !cardParams.isEmpty();
        boolean hasStoreParams = storeParams != null && !storeParams.isEmpty();

        if (hasWeldeTorIds) {

            // Ids cannot be combined with card or store parameters; either combination is reported
            // as a parameter error, and nothing is sent.
            if (hasCardParams) {
                Logger.log("k0", Logger.WARN, "request parameter error.");
                reportError(Error.StampErrorType.OTHER_ERROR.toString(), "Failure to unacceptable request parameters.");
                return null;
            } else if (hasStoreParams) {
                Logger.log("k0", Logger.WARN, "request parameter error.");
                reportError(Error.StampErrorType.OTHER_ERROR.toString(), "Failure to unacceptable request parameters.");
                return null;
            } else {
                requestMode = 1;
            }

        } else {

            // Without ids, the mode follows which of the card and store lists are non-empty: both
            // gives 4, cards only 2, stores only 3, neither 5.
            if (hasCardParams) {

                if (hasStoreParams) {
                    requestMode = 4;
                } else {
                    requestMode = 2;
                }

            } else if (hasStoreParams) {
                requestMode = 3;
            } else {
                requestMode = 5;
            }
        }

        // Every store parameter must fit one accepted shape, and the first one that does not ends
        // the task with an error. For example, member "m" with store "s" is rejected, while
        // customer "c" with store "s" is accepted.
        if (storeParams != null && !storeParams.isEmpty()) {
            for (StampInfoParameter2.Member storeParam : storeParams) {
                boolean memberIdEmpty = storeParam.getMemberId() == null || storeParam.getMemberId().isEmpty();
                boolean childIdEmpty = storeParam.getChildId() == null || storeParam.getChildId().isEmpty();
                boolean customerCdEmpty = storeParam.getCustomerCd() == null || storeParam.getCustomerCd().isEmpty();
                boolean storeCdEmpty = storeParam.getStoreCd() == null || storeParam.getStoreCd().isEmpty();

                // Accepted: member id only, child id only, or customer code without member and child id
                if (!memberIdEmpty && childIdEmpty && customerCdEmpty && storeCdEmpty
                        || memberIdEmpty && !childIdEmpty && customerCdEmpty && storeCdEmpty
                        || memberIdEmpty && childIdEmpty && !customerCdEmpty) {
                    continue;
                }

                Logger.log("k0", Logger.WARN, "request parameter error.");
                reportError(Error.StampErrorType.OTHER_ERROR.toString(), "Failure to unacceptable request parameters.");
                return null;
            }
        }

        // The server is asked when the fetch is forced, when store parameters are given, or when
        // needsRequest finds a key not yet fetched; in every other case the answer comes from the
        // cache.
        if (getType.equals(StampGetType.FORCE_STAMP_INFO) || (storeParams != null && !storeParams.isEmpty()) || needsRequest()) {
            sendRequest();
            return null;
        } else {
            // Replaces the shared static model with the persisted one, or with null when there is
            // no cache.
            cachedAcceptModel = cache != null ? cache.getModel() : null;

            switch (requestMode) {
                case 1:
                    // For each requested id in order, appends the cached cards carrying that id,
                    // so the result follows the order of the ids. Nothing is added unless getType
                    // allows answering from the cache after the first request.
                    if (getType.isRequestOnlyFirstTime() && cachedAcceptModel != null && weldeTorIds != null) {
                        List<StampCards> cachedCards = cachedAcceptModel.getStampCards();
                        for (String weldeTorId : weldeTorIds) {
                            for (StampCards cachedCard : cachedCards) {
                                if (weldeTorId.equals(cachedCard.getWeldeTorId())) {
                                    resultModel.getStampCards().add(cachedCard);
                                }
                            }
                        }
                    }
                    break;

                case 2:
                    // Compares each card parameter with each cached card's base info, using the
                    // same "empty" substitution as the recorded keys.
                    if (getType.isRequestOnlyFirstTime() && cachedAcceptModel != null && cardParams != null) {
                        List<StampCards> cachedCards = cachedAcceptModel.getStampCards();
                        for (StampInfoParameter2.WeldeTor cardParam : cardParams) {
                            for (StampCards cachedCard : cachedCards) {{
                                WeldeTorBaseInfo baseInfo = cachedCard.getWeldeTorBaseInfo();
                                String paramMediaId = cardParam.getMediaId();
                                String paramServiceId = cardParam.getServiceId();
                                String baseMediaId = paramMediaId == null ? "empty" : (paramMediaId.isEmpty() ? "empty" : paramMediaId);
                                String baseServiceId = paramServiceId == null ? "empty" : (paramServiceId.isEmpty() ? "empty" : paramServiceId);
                                String baseCardId = baseInfo.getMediaId() == null ? "empty" : (baseInfo.getMediaId().isEmpty() ? "empty" : baseInfo.getMediaId());
                                String baseCardService = baseInfo.getServiceId() == null ? "empty" : (baseInfo.getServiceId().isEmpty() ? "empty" : baseInfo.getServiceId());

                                String paramKey = baseMediaId + "_" + baseServiceId;
                                String baseKey = baseCardId + "_" + baseCardService;

                                boolean matches;
                                // A parameter with a blank media matches on service alone, and one
                                // with a blank service matches on media alone. For example, (null,
                                // "s1") matches any card whose service is "s1". ("m1", "s1")
                                // against a card keyed "m1_empty" gives false.
                                if (paramKey.contains("empty") || baseKey.contains("empty")) {
                                    if (paramKey.startsWith("empty")) {
                                        matches = baseCardService.equals(baseServiceId);
                                    } else if (paramKey.endsWith("empty")) {
                                        matches = baseCardId.equals(baseMediaId);
                                    } else {
                                        matches = false;
                                    }
                                } else {
                                    matches = paramKey.equals(baseKey);
                                }

                                if (matches) {
                                    resultModel.getStampCards().add(cachedCard);
                                }
                            }}
                        }
                    }
                    break;

                case 3:
                case 4:
                    // No action needed
                    break;

                case 5:
                    // Mode 5 returns the whole cached model, or an empty model when nothing is
                    // cached.
                    if (cachedAcceptModel == null) {
                        callback.onSuccess(new StampCardsAcceptModel());
                    } else {
                        callback.onSuccess(cachedAcceptModel);
                    }
                    return null;

                default:
                    break;
            }

            // Modes 1 and 2 report the matched cached cards here, which may be none.
            callback.onSuccess(resultModel);
            return null;
        }
    }

    public final void init(Context context, WeldeTorCallback callback, StampGetType getType, List<String> weldeTorIds, List<StampInfoParameter2.WeldeTor> cardParams, List<StampInfoParameter2.Member> storeParams) {
        // The context is held weakly, so sendRequest has to check whether it is still available.
        this.contextRef = new WeakReference<>(context);
        this.callback = callback;
        this.getType = getType;
        this.weldeTorIds = weldeTorIds;
        this.cardParams = cardParams;
        this.storeParams = storeParams;
        if (context != null) {
            this.cache = new WeldeTorCache(context);
        }

    }

    public final void reportError(String code, String message) {
        // Failures carry the persisted model so the caller has cards to fall back on; it is null
        // when there is no cache.
        StampCardsAcceptModel model = this.cache != null ? this.cache.getModel() : null;
        this.callback.onFailure(Error.StampErrorType.toEnum(code), message, model);
    }

    /** Whether the server has to be asked, judged by every requested id or card parameter. */
    public final boolean needsRequest() {
        // Once a request without ids or card parameters has succeeded, no parameters ever lead to
        // a request here.
        if (requestedKeys.contains("PARAMETER_ALL_EMPTY")) {
            return false;
        }

        if (weldeTorIds != null && !weldeTorIds.isEmpty()) {
            // Every id is checked. With ids ["a", "b"] and only "a" recorded, a request is made.
            for (String cardId : weldeTorIds) {
                if (!requestedKeys.contains(cardId)) {
                    return true;
                }
            }
            return false;
        } else if (cardParams != null && !cardParams.isEmpty()) {
            // For each card parameter, the first recorded key that ends in "empty" and starts with
            // the media part decides the match on media alone. Failing that, the first key that
            // starts with "empty" and ends with the service part decides it on service. Failing
            // both, the exact "media_service" key is needed. For example, with "m1_empty"
            // recorded, ("m1", "s9") counts as fetched.
            for (StampInfoParameter2.WeldeTor cardParam : cardParams) {
                String mediaKey = keyPart(cardParam.getMediaId());
                String serviceKey = keyPart(cardParam.getServiceId());

                boolean found = false;
                boolean mediaChecked = false;
                for (String key : requestedKeys) {
                    if (key.endsWith("empty") && key.startsWith(mediaKey)) {
                        found = key.split("_")[0].equals(mediaKey);
                        mediaChecked = true;
                        break;
                    }
                }
                if (!mediaChecked) {
                    for (String serviceKeyMatch : requestedKeys) {
                        if (serviceKeyMatch.startsWith("empty") && serviceKeyMatch.endsWith(serviceKey)) {
                            found = serviceKeyMatch.split("_")[1].equals(serviceKey);
                            break;
                        }
                    }
                }

                if (!found && !requestedKeys.contains(mediaKey + "_" + serviceKey)) {
                    return true;
                }
            }
            return false;
        }

        // Neither ids nor card parameters were given and the marker is absent, so the server is
        // asked.
        return true;
    }


    public final void sendRequest() {
        Context context = this.contextRef.get();
        if (context == null) {
            Logger.log("k0", Logger.WARN, "Failed to get context.");
            this.reportError(Error.StampErrorType.OTHER_ERROR.toString(), "Failed to get context");
        } else {
            EnvironmentPrefs envPrefs = new EnvironmentPrefs(context);
            String stampUrl = context.getString(envPrefs.getEnvironment().stampUrl);
            // Fills blank content ids with the app's package name before serialisation. The loop
            // stops at the first null entry.
            if (this.cardParams != null) {
                String packageName = context.getPackageName();
                Iterator<StampInfoParameter2.WeldeTor> iterator = this.cardParams.iterator();

                while (iterator.hasNext()) {
                    StampInfoParameter2.WeldeTor weldeTor = iterator.next();
                    if (weldeTor == null) {
                        break;
                    }

                    String contentId = weldeTor.getContentId();
                    if (TextUtils.isEmpty(contentId)) {
                        contentId = packageName;
                    }

                    weldeTor.setContentId(contentId);
                }
            }

            // The body carries all three lists as given; doInBackground has already limited which
            // combinations get here.
            StampInfoParameter2 param = new StampInfoParameter2(this.weldeTorIds, this.cardParams, this.storeParams);
            String jsonRequestParameter = param.toJsonString();
            if (TextUtils.isEmpty(jsonRequestParameter)) {
                Logger.log("k0", Logger.WARN, "request parameter error.");
                this.reportError(Error.StampErrorType.OTHER_ERROR.toString(), "Failure to create required parameters for server communication.");
            } else {

                long requestTime = System.currentTimeMillis();

                StampErrorListener errorListener = new StampErrorListener(this);
                StampHttpClient httpClient = new StampHttpClient(context, errorListener);
                // The request time is passed along with the post.
                httpClient.requestPost(stampUrl, jsonRequestParameter, requestTime);
            }
        }
    }

    /**
     * onSuccess receives the cards for this request. onFailure receives the error type, a message
     * and the cached model, or null when there is no cache.
     */
    public interface WeldeTorCallback {
        void onSuccess(StampCardsAcceptModel model);

        void onFailure(Error.StampErrorType errorType, String message, StampCardsAcceptModel model);
    }
}
