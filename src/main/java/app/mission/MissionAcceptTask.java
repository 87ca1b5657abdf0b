/*
 * Fetches mission information for a primaryId/secondaryId pair as an async task. doInBackground
 * validates the ids and answers from MissionInfoStore when the pair was already fetched and the
 * get type requests only the first time. Otherwise it resolves the environment's mission URL and
 * JSON parameter and issues a GET handled by MissionAcceptCallback. Each early exit notifies the
 * listener with the stored mission. The static requestedKeys set is shared by all tasks and filled
 * by the callback after full fetches.
 */
package app.mission;

import app.marketing.prefs.EnvironmentPrefs;
import app.marketing.prefs.MissionInfoStore;
import app.request.MissionInfoParameter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ixvano.android.marketingsdk.enumerate.MissionGetType;
import com.ixvano.android.marketingsdk.json.model.MissionAcceptModel;

import java.lang.ref.WeakReference;
import java.util.HashSet;

public final class MissionAcceptTask extends AsyncTaskCompat<Void, Void, Void>
{
	/**
	 * Held weakly so a pending task does not keep the context alive; if it is cleared before
	 * doInBackground runs, the request fails with "Failed to get context."
	 */
	public WeakReference<Context> contextRef;
	
	public MissionAcceptListener listener;
	public MissionGetType getType;
	public String primaryId;
	public String secondaryId;
	public String packageName; //if empty, defaults to the context package name
	public boolean overridePolicy;
	
	/**
	 * Read for every fallback result and written by MissionAcceptCallback after a successful
	 * fetch.
	 */
	public MissionInfoStore missionCache;
	
	/**
	 * 取得済みミッションを表すキーを保持するSet
	 * 
	 * 本セットはパラメータの primaryId + '_' + secondaryId で構築する
	 */
	public static final HashSet<String> requestedKeys = new HashSet<String>();
	
	/**
	 * このCallbackを呼び出す場合に指定されるリスナです。<br>
	 */
	public interface MissionAcceptListener
	{
		/**
		 * ミッション情報を受信完了直後に呼び出されます。<br>
		 *
		 * @param result ミッション情報
		 */
		public void onAccepted(MissionAcceptModel result, String[] identifiers);
		
		/**
		 * ミッション情報の受信に失敗した場合に呼び出されます。
		 *
		 * @param errorId 失敗の原因を表す tag
		 * @param errorCause 失敗の原因を表すメッセージ
		 * @param cacheResult SDK によって保持されたミッション情報
		 */
		public void onFailed(String errorId, String errorCause, MissionAcceptModel cacheResult, String[] identifiers);
	}
	
	public MissionAcceptTask(Context context, MissionAcceptListener listener,
			MissionGetType getType, String primaryId, String secondaryId, String packageName,
			boolean overridePolicy) {
		// Setup lives in the public init, so the same fields can also be reassigned on an existing
		// task.
		init(context, listener, getType, primaryId, secondaryId, packageName, overridePolicy);
	}
	
	public final void init(Context context, MissionAcceptListener listener,
			MissionGetType getType, String primaryId, String secondaryId, String packageName,
			boolean overridePolicy) {
		contextRef = new WeakReference<Context>(context);

		this.listener = listener;
		this.getType = getType;
		this.primaryId = primaryId;
		this.secondaryId = secondaryId;
		// The context argument is dereferenced here, so it must be non-null when the task is
		// created even though it is later held only weakly.
		this.packageName = TextUtils.isEmpty(packageName) ? context.getPackageName() : packageName;
		this.overridePolicy = overridePolicy;
		this.missionCache = new MissionInfoStore(context);
	}
	
	public final String[] getIdentifiers()
	{
		// A new array on every call, ordered primary then secondary, lets the listener match each
		// result to its request.
		return new String[] {primaryId, secondaryId};
	}
	
	@Override
	public final Void doInBackground(Void... none)
	{
		// Null or empty ids fail before any key or network work, but the stored mission is still
		// looked up and reported.
		if (TextUtils.isEmpty(primaryId) || TextUtils.isEmpty(secondaryId)) {
			Logger.log("y", Log.WARN, "request parameter error.");
			final MissionAcceptModel model = missionCache.getMission(primaryId, secondaryId);
			listener.onFailed("ERROR_OTHER",
					"Failure to create required parameters for server communication.", model, getIdentifiers());
			return null;
		}

		// The same key format the callback adds after a full fetch, e.g. primaryId "A" and
		// secondaryId "B" give "A_B".
		final String requestKey = primaryId + "_" + secondaryId;
		if (MissionAcceptTask.requestedKeys.contains(requestKey) && getType.isRequestOnlyWhenFirstTime()) {
			// Return SDK cached data.
			MissionAcceptModel model = missionCache.getMission(primaryId, secondaryId);
			listener.onAccepted(model, getIdentifiers());
			return null;
		}

		// The context is only needed from here on, because missionCache was built during init, so
		// the earlier exits work even after the context is cleared.
		final Context context = contextRef.get();
		if (context == null) {
			Logger.log("y", Log.WARN, "Failed to get context.");
			final MissionAcceptModel model = missionCache.getMission(primaryId, secondaryId);
			listener.onFailed("ERROR_OTHER", "Failed to get context.", model, getIdentifiers());
			return null;
		}
		
		// missionUrl is a string resource id, resolved to the actual URL through the context.
		int connectMissionURL = new EnvironmentPrefs(context).getEnvironment().missionUrl;
		final String connectUrl = context.getString(connectMissionURL);

        final String getParam = new MissionInfoParameter(primaryId, secondaryId,
        		packageName, getType.getGetKind(), overridePolicy).toJsonString();
        if (TextUtils.isEmpty(getParam)) {
        	Logger.log("y", Log.WARN, "request parameter error.");
        	final MissionAcceptModel model = missionCache.getMission(primaryId, secondaryId);
			listener.onFailed("ERROR_OTHER",
					"Failure to create required parameters for server communication.", model, getIdentifiers());
        	return null;
        }
        
		// The current time in milliseconds is passed to requestGet as the request code for this
		// call.
		long requestCode = System.currentTimeMillis();
		final StampHttpClient httpRequestTask =
				new StampHttpClient(context, new MissionAcceptCallback(this));
		httpRequestTask.requestGet(connectUrl, getParam, requestCode);
		
		return null;
	}
}
