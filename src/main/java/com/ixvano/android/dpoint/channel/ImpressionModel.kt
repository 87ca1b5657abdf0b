/*
 * Groups a required screen name with optional link, label, content and parent or child block
 * fields, all mutable, as a kotlinx-serializable record; only screenName lacks a null default.
 */
package com.ixvano.android.dpoint.channel

import androidx.annotation.Keep
import com.ixvano.android.dpoint.analytics.RankCustomDimension
import kotlinx.serialization.Serializable

/**
 * Keep marks the class so code shrinking does not strip it and the serializer can still reach its
 * members.
 */
@Keep
@Serializable
data class ImpressionModel(
    var screenName: String,                          //画面名
    var linkUrl: String? = null,                     //リンク先のURL
    var label: String? = null,                       //ラベル
    var contentsID: String? = null,             //コンテンツID
    var contentsPosition: String? = null,       //コンテンツ位置
    var parentBlockTitle: String? = null,       //親ブロック名
    var parentBlockOrder: String? = null,       //親ブロックの位置情報
    var childBlockTitle: String? = null,        //子ブロック名
    var childBlockOrder: String? = null,        //子ブロックの位置情報
    var rankCustomDimension: RankCustomDimension? = null
) {
    /**
     * Unlike the generated form, this wraps screenName in quotes, and unset fields print as null,
     * for example screenName='top', linkUrl=null.
     */
    override fun toString(): String {
        return "ImpressionModel(screenName='$screenName', linkUrl=$linkUrl, label=$label, " +
                "contentsID=$contentsID, contentsPosition=$contentsPosition, " +
                "parentBlockTitle=$parentBlockTitle, parentBlockOrder=$parentBlockOrder, " +
                "childBlockTitle=$childBlockTitle, childBlockOrder=$childBlockOrder, " +
                "rankCustomDimension=$rankCustomDimension)"
    }
}
