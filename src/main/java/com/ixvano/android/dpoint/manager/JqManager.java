package com.ixvano.android.dpoint.manager;

import com.ixvano.android.dpoint.json.model.InfinityScrollContentJsonModel;

import com.ixvano.android.dpoint.analytics.AnalyticsScreenKind;
import com.ixvano.android.dpoint.analytics.PerformanceTracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import network.ProxyArgument;

import app.util.AppLogger;

import com.google.gson.JsonSyntaxException;
import com.google.gson.Gson;

/**
 * This class provide a Manger of jq library.
 */
public class JqManager {
    private static final String logTag = JqManager.class.getSimpleName() + "_java";
    private static JqManager instance;

    static {
        // Loaded when the class initializes; if the library is missing, class initialization fails
        // and nativeExecute cannot be linked.
        System.loadLibrary("native-jqif");
    }

    /**
     * This method return instance.
     * @return JqManager instance
     */
    public static synchronized JqManager getInstance() {
        // Created on first call; later calls return the same instance.
        if (instance == null) {
            instance = new JqManager();
        }

        return instance;
    }

    /**
     * 引数を配列に整形する
     * @param args 格納先
     * @param hashMap 整形元
     */
    private void appendArgs(ArrayList<String> args, HashMap<String, String> hashMap) {
        // Each pair becomes three entries: "--argjson", key, value. Pairs with a null key or value
        // are dropped, and HashMap order is unspecified.
        for (Map.Entry<String, String> entry : hashMap.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if ((key == null) || (value == null)) {
                continue;
            }

            // With jq's --argjson, the value must itself be valid JSON text.
            args.add("--argjson");
            args.add(key);
            args.add(value);
        }
    }

    /**
     * Get Index Scroll Contents
     * This method use jq query.
     * @return ArrayList<InfinityScrollContentJsonModel> infinity scroll contents
     */
    public List<InfinityScrollContentJsonModel> getInfinityScrollContents(String blockId, String categoryId) {
        ArrayList<String> args = new ArrayList<>();

        HashMap<String, String> extraKeyValue = new HashMap<>();
        ProxyArgument proxy = new ProxyArgument();
        extraKeyValue.put(proxy.getKey(), proxy.getValue());
        appendArgs(args, extraKeyValue);

        PerformanceTracker tracker = PerformanceTracker.getInstance();
        tracker.start(AnalyticsScreenKind.GET_IS_CONTENTS_JQ);
        tracker.addChild(
            AnalyticsScreenKind.GET_IS_CONTENTS_JQ, AnalyticsScreenKind.GET_IS_CONTENTS_CHILD,
            "GetIS_Method", "ParentBlockId", "ChildBlockId");

        //NDK
        String[] resultData = runNativeQuery(blockId, categoryId, args);

        tracker.stop(AnalyticsScreenKind.GET_IS_CONTENTS_JQ);

        //結果利用部分
        ArrayList<InfinityScrollContentJsonModel> list = new ArrayList<>();
        // Only the first result element is parsed. A null or empty result, or a parse error,
        // yields an empty list, never null.
        if (resultData != null && resultData.length > 0) {
            AppLogger.debug(logTag, "getInfinityScrollContents: " + resultData[0]);
            try {
                InfinityScrollContentJsonModel[] parsed = new Gson().fromJson(
                    resultData[0],
                    InfinityScrollContentJsonModel[].class);
                if (parsed != null) {
                    Collections.addAll(list, parsed);
                }
            } catch (JsonSyntaxException pe) {
                AppLogger.warn(logTag, "getInfinityScrollContents: parse error");
            }
        } else {
            AppLogger.debug(logTag, "getInfinityScrollContents: result empty");
        }
        return list;
    }

    /**
     * スレッド間で競合しないように排他制御してJQを実行する。
     *
     * @return JQの実行結果
     */
    private synchronized String[] runNativeQuery(String blockId, String categoryId, List<String> additionalArgs) {
        return nativeExecute(blockId, categoryId, additionalArgs.toArray(new String[0]));
    }

    /**
     *  This method is a JNI library.
     *  This method is execute the jq.
     * @param jsonFile string Json file
     * @param query string jq(json query language)
     * @param  additionalArgs string JQ additionalArgs
     * @return Jq Json parse result
     */
    private native String[] nativeExecute(String jsonFile, String query, String[] additionalArgs);
}
