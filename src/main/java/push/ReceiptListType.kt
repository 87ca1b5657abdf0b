package push

import com.ixvano.android.dpoint.manager.push.APLPushReceiptInfoJsonModel
import reflect.TypeCapture

/**
 *	プッシュ通知受取情報モデル解析クラス
 *
 *
 *  JSONから[com.ixvano.android.dpoint.manager.push.APLPushReceiptInfoJsonModel]にGsonのFromJsonメソッドを利用してパースするためのクラス
 *
 *
 *  使い方:
 *
 *  gson
 *      .fromJson<List<APLPushReceiptInfoJsonModel>>(jsonString, ReceiptListType().type)
 *
 *
 */
internal class ReceiptListType : TypeCapture<List<APLPushReceiptInfoJsonModel?>?>()
