package jp.obvanex.sdk.android.v2.device

/**
 * A mobile network operator.
 */
internal interface ICarrier {
    val carrierName: String
    val mcc: String
    val mnc: String?
    val isUsing: Boolean
}
