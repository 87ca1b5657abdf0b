/*
 * Builds a Firebase event_impression event for one talk room message shown on a screen. The label
 * is Message, and ContentsID is the message ID with the prefix message_id_.
 */
package com.ixvano.android.dpoint.analytics;

import com.ixvano.android.dpoint.data.CustomParameterData;

import java.util.ArrayList;
import java.util.List;

/**
 * トークルーム用Impression計測情報
 */
public class ImpressionFirebaseInfoForTalkRoom extends FireBaseAnalyticsInfo {

    /**
     * Impression計測情報生成 ( FireBase用 )
     * メッセージの表示に対して生成する
     *
     * @param screenName スクリーン名
     * @param messageId  メッセージID
     * @return Impression計測情報
     */
    public static ImpressionFirebaseInfoForTalkRoom createForMessage(final String
                                                                             screenName, final String messageId) {
        //パラメータ生成
        final List<CustomParameterData> parameterList = new ArrayList<>();

        //カレントスクリーンネーム
        parameterList.add(new CustomParameterData("current_screen_name", screenName));

        //イベントラベル
        parameterList.add(new CustomParameterData("event_label",
                "Message"));

        //コンテンツID
        parameterList.add(new CustomParameterData("ContentsID",
                "message_id_" + messageId));

        // The prefix is added by string concatenation, so message ID 42 gives message_id_42 and a
        // null ID gives message_id_null.
        return new ImpressionFirebaseInfoForTalkRoom(parameterList);
    }

    /**
     * コンストラクタ
     *
     * @param parameters パラメータ
     */
    private ImpressionFirebaseInfoForTalkRoom(final List<CustomParameterData> parameters) {
        super("event_impression", parameters);
    }
}
