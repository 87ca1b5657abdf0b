/*
 * Reads the current network operator from TelephonyManager once and wraps it as a single carrier
 * marked as in use. Name, MCC and MNC stay empty when no operator is reported.
 */
package jp.obvanex.sdk.android.v2.device

import android.content.Context
import android.telephony.TelephonyManager

import jp.obvanex.sdk.android.v2.IContextWrapper

internal class CarrierProvider(contextWrapper: IContextWrapper) {

    private var carrierName: String = ""
    private var mcc: String = ""
    private var mnc: String? = ""

    val carriers: Array<ICarrier>

    init {
        val telephonyManager = contextWrapper.getContext().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        carrierName = telephonyManager.networkOperatorName
        val networkOperator = telephonyManager.networkOperator
        if (networkOperator != "") {
            // The operator string is the MCC followed by the MNC, so "12345" gives mcc "123" and
            // mnc "45".
            mcc = networkOperator.substring(0, 3)
            mnc = networkOperator.substring(3, networkOperator.length)
        }
        carriers = arrayOf(
            Carrier(carrierName = carrierName, mcc = mcc, mnc = mnc, isUsing = true)
        )
    }
}
