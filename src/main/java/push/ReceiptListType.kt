package push

import com.ixvano.android.dpoint.json.model.APLPushReceiptInfoJsonModel
import com.google.gson.reflect.TypeToken

/**
 *	プッシュ通知受取情報モデル解析クラス
 *
 *
 *  JSONから[com.ixvano.android.dpoint.json.model.APLPushReceiptInfoJsonModel]にGsonのFromJsonメソッドを利用してパースするためのクラス
 *
 *
 *  使い方:
 *
 *  gson
 *      .fromJson<List<APLPushReceiptInfoJsonModel>>(jsonString, ReceiptListType().type)
 *
 *
 */
internal class ReceiptListType : TypeToken<List<APLPushReceiptInfoJsonModel?>?>()
