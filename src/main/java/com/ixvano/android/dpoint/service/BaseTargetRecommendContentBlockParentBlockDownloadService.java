/*
 * Base class for recommend download services that builds the JSON request body for content-block
 * parent-block frames. createRequestParams adds one entry for each frame ID. Each entry holds
 * start 1, the frame's item count, its column list and a reserveFlg10 filter. The list is wrapped
 * under inputData.param together with requestKind 1.
 */
package com.ixvano.android.dpoint.service;

import com.ixvano.android.dpoint.tasks.TargetRecommendDownloadTask2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;

/**
 * コンテンツブロック親ブロック向けレコメンドデータをダウンロードするサービスの基底クラス
 */
public abstract class BaseTargetRecommendContentBlockParentBlockDownloadService extends AdvancedIntentService {

    //ホーム画面のコンテンツブロック親ブロックのフレームID
    public static final String CONTENT_BLOCK_PARENT_BLOCK_HOME_FRAME_ID = "b111";
    /**
     * Column list used for any frame ID that is missing from REQUEST_GET_COLUMN_MAP.
     */
    private static final String REQUEST_GET_COLUMN_COMMON =
            "measureId,cid,title,subTitle,genre1,genre2,genre3,genre4,genre5,introduction,price,picURL1,picURL2,pageURL1,pageURL2,startDate,endDate,reserveFlg1,reserveFlg2,reserved1,reserved2,reserved3,reserved4,reserved6,reserved7";
    /*** ホーム画面 使用カラム */
    private static final String REQUEST_GET_COLUMN_B111 =
            "title,subTitle,genre5,startDate,endDate,reserveFlg9,reserveFlg10,reserved1,reserved2,reserved3,reserved4,reserved5,reserved6,reserved7,reserved8,reserved9,reserved10";
    /**
     * フレームIDごとの取得件数
     */
    private static final HashMap<String, Integer> REQUEST_NUMBER_MAP = new HashMap<String, Integer>() {
        {
            put("b111", 300);
        }
    };
    /**
     * フレームIDごとの取得カラム
     * 未定義のフレームは共通カラムを使用する
     */
    private static final HashMap<String, String> REQUEST_GET_COLUMN_MAP = new HashMap<String, String>() {
        {
            put("b111", REQUEST_GET_COLUMN_B111);
        }
    };

    /**
     * コンストラクタ
     * @param tag デバッグ用タグ
     */
    BaseTargetRecommendContentBlockParentBlockDownloadService(final String tag) {
        // Package-private, so only subclasses in this package can call it.
        super(tag);
    }

    /**
     * リクエストパラメータの作成。
     * @param frameIds レコメンドの取得するフレームID
     * @return レコメンド商品を問い合わせるリクエストパラメータ
     */
    String createRequestParams(final String... frameIds) {
        final Map<String, Object> inputData = new HashMap<>();
        final Map<String, Object> params = new HashMap<>();
        final List<Map<String, Object>> paramList = new ArrayList<>();

        /* リクエストパラメータを作成 */
        for (final String frameId : frameIds) {
            final Map<String, Object> paramWork = new HashMap<>();
            paramWork.put("start", 1);
            // A frame ID that is absent from REQUEST_NUMBER_MAP gets a null count.
            paramWork.put("number", REQUEST_NUMBER_MAP.get(frameId));
            paramWork.put("frameId", frameId);
            //フレームIDごとの取得カラムを設定
            String getColumnWork = REQUEST_GET_COLUMN_MAP.get(frameId);
            if(getColumnWork != null){
                paramWork.put("getColumn", getColumnWork);
            } else {//未指定のものにはcommonものを使用する。
                paramWork.put("getColumn", REQUEST_GET_COLUMN_COMMON);
            }

            // The filter value is read from TargetRecommendDownloadTask2 on each call, so every
            // frame in one request shares it.
            paramWork.put("filter", "reserveFlg10 = " + TargetRecommendDownloadTask2.getFilterValue());
            paramList.add(paramWork);
        }
        params.put("param", paramList);
        inputData.put("requestKind", 1);
        inputData.put("inputData", params);

        // Example: createRequestParams("b111") yields requestKind 1 and one param entry with start
        // 1, number 300, frameId b111 and the b111 column list. Key order in the JSON is not
        // fixed, because HashMaps are used.
        return new Gson().toJson(inputData);
    }
}
