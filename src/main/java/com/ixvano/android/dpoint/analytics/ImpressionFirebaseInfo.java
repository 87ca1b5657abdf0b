/*
 * Builds a Firebase event_impression event for a link shown on a screen. It always carries the
 * screen name, the label "link" and the full URL, and adds the URL's query and host only when the
 * parsed URI has them.
 */
package com.ixvano.android.dpoint.analytics;

import android.net.Uri;

import com.ixvano.android.dpoint.data.CustomParameterData;

import java.util.ArrayList;
import java.util.List;

/**
 * Impression計測情報
 */
public class ImpressionFirebaseInfo extends FireBaseAnalyticsInfo {

      /**
     * Impression計測情報生成 ( FireBase用 )
     * リンク先URL情報に基づき計測情報を生成する。ラベルは"link"を使用する。
     *
     * @param screenName スクリーン名
     * @param urlString リンク先URL
     * @return Impression計測情報
     */
    public static ImpressionFirebaseInfo createForLink(final String screenName, final String urlString) {
        //パラメータ生成
        final List<CustomParameterData> parameterList = new ArrayList<>();
        //カレントスクリーンネーム
        parameterList.add(new CustomParameterData("current_screen_name", screenName));

        //イベントラベル
        parameterList.add(new CustomParameterData("event_label", "link"));

        //リンク先URL
        parameterList.add(new CustomParameterData("cd_LinkURL", urlString));

        // urlString goes to Uri.parse with no empty check, and a null query or host simply skips
        // that parameter.
        Uri url = Uri.parse(urlString);
        //リンク先URLのパラメータ
        if ( url.getQuery() != null ) {
            parameterList.add(new CustomParameterData("cd_LinkURLParameter", url.getQuery()));
        }
        //リンク先URLのドメイン
        if ( url.getHost() != null ) {
            // The host is sent under cd_ImpThroughDomain, while the query goes under
            // cd_LinkURLParameter.
            parameterList.add(new CustomParameterData("cd_ImpThroughDomain", url.getHost() ));
        }
        return new ImpressionFirebaseInfo(parameterList);
    }

    /**
     * コンストラクタ
     *
     * @param parameters パラメータ
     */
    private ImpressionFirebaseInfo(final List<CustomParameterData> parameters) {
        super("event_impression", parameters);
    }
}
