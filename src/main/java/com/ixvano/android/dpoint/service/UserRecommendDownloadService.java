/*
 * Fetches user recommendations for fourteen frame IDs, split into three requests that run in
 * parallel, then stores the combined items and announces completion. onHandleCommand starts three
 * RecommendFetchTask instances that share one callback. Each callback appends its items and counts
 * down a latch, while the handler thread waits on that latch. After the wait, the items are saved
 * through RecommendDao and a local broadcast with resultAction is sent. The latch also serves as a
 * busy marker, because isProcessableNextIntent returns true only while it is null.
 */
package com.ixvano.android.dpoint.service;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.ixvano.android.dpoint.database.DatabaseExecutor;
import com.ixvano.android.dpoint.database.dao.RecommendDao;
import com.ixvano.android.dpoint.json.model.UserRecommendItem;
import com.ixvano.android.dpoint.json.model.UserRecommendJsonModel;
import com.ixvano.android.dpoint.task.RecommendFetchTask;
import app.util.AppLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class UserRecommendDownloadService extends AdvancedIntentService {

    private static final String TAG = "dpoint " + UserRecommendDownloadService.class.getSimpleName();
    /**
     * Each group becomes one request. Every ID here needs an entry in frameRequestCounts, because
     * buildRequestJson looks up the count by ID.
     */
    private static final String[] frameIdGroup1 = {"b35", "b37", "b40", "b41", "b42"};
    private static final String[] frameIdGroup2 = {"b43", "b45", "b46", "b47", "b48"};
    private static final String[] frameIdGroup3 = {"b49", "b50", "b51", "b52"};

    /**
     * The number of items requested for each frame; every request starts at position 1.
     */
    public static final HashMap<String, Integer> frameRequestCounts = new HashMap<String, Integer>() {{
        put("b35", 50);
        put("b37", 50);
        put("b40", 50);
        put("b41", 50);
        put("b42", 100);
        put("b43", 50);
        put("b45", 50);
        put("b46", 50);
        put("b47", 50);
        put("b48", 50);
        put("b49", 50);
        put("b50", 50);
        put("b51", 100);
        put("b52", 100);
    }};

    /**
     * The string is used exactly as it stands, space included, so receivers must register this
     * same value.
     */
    public static final String resultAction = UserRecommendDownloadService.class.getName() + " .result";

    private CountDownLatch latch;
    private List<UserRecommendItem> recommendItems = new ArrayList<>();

    private final RecommendFetchTask.RecommendFetchCallback fetchCallback =
            new RecommendFetchTask.RecommendFetchCallback() {
        @Override
        public void onFetched(UserRecommendJsonModel model) {
            // A null model or a null item list adds nothing but still counts the latch down.
            if (model != null && model.getUserRecommendItems() != null) {
                recommendItems.addAll(model.getUserRecommendItems());
            }
            if (latch != null) {
                latch.countDown();
            }
        }
    };

    public UserRecommendDownloadService() {
        super(TAG);
    }

    /**
     * For example, buildRequestJson("b42") gives requestKind 1 and an inputData.param list holding
     * one entry with start 1, number 100 and frameId "b42". Key order in the JSON is not fixed
     * because HashMaps are used. An ID missing from frameRequestCounts gets a null number, which
     * Gson leaves out by default.
     */
    private String buildRequestJson(String... frameIds) {
        final Map<String, Object> inputData = new HashMap<>();
        final Map<String, Object> request = new HashMap<>();
        final List<Map<String, Object>> params = new ArrayList<>();

        for (String id : frameIds) {
            final Map<String, Object> param = new HashMap<>();
            param.put("start", 1);
            param.put("number", frameRequestCounts.get(id));
            param.put("frameId", id);
            params.add(param);
        }

        inputData.put("param", params);

        request.put("requestKind", 1);
        request.put("inputData", inputData);

        return new Gson().toJson(request);
    }

    @Override
    protected Bundle parseIntentToBundle(Intent intent) {
        // onHandleCommand never reads its extras, so no intent data is carried into the work.
        return null;
    }

    @Override
    protected void onHandleCommand(Bundle extras) {
        recommendItems.clear();
        // The count of 3 matches the three tasks started below. With more tasks and the same
        // count, await would return before all of them had answered.
        latch = new CountDownLatch(3);

        // THREAD_POOL_EXECUTOR lets the three fetches run at the same time instead of one after
        // another on AsyncTask's default serial executor.
        new RecommendFetchTask(this, fetchCallback, buildRequestJson(frameIdGroup1))
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        new RecommendFetchTask(this, fetchCallback, buildRequestJson(frameIdGroup2))
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        new RecommendFetchTask(this, fetchCallback, buildRequestJson(frameIdGroup3))
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        try {
            latch.await();
            AppLogger.info(TAG, "result is:" + recommendItems.size());
            // When no items arrive, the database is not touched and no broadcast is sent.
            if (recommendItems.isEmpty()) {
                latch = null;
                return;
            }
            DatabaseExecutor.execute(this, new DatabaseExecutor.DatabaseCallback<Boolean>() {
                public Boolean save(SQLiteDatabase openDatabase) {
                    return new RecommendDao().save(openDatabase, recommendItems);
                }

                @Override
                public Boolean process(SQLiteDatabase openDatabase) {
                    return save(openDatabase);
                }
            });
            final LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
            manager.sendBroadcast(new Intent(resultAction));
            // isProcessableNextIntent reports busy until the latch is cleared here, after saving and
            // broadcasting.
            latch = null;
        } catch (InterruptedException e) {
            AppLogger.error(TAG, "failed to await user recommend download");
        }

    }

    @Override
    boolean isProcessableNextIntent() {
        return latch == null;
    }
}
