/*
 * ICarrier value holding the network operator name, MCC, MNC and a usage flag.
 */
package jp.obvanex.sdk.android.v2.device

internal class Carrier(
    override val carrierName: String,
    override val mcc: String,
    override val mnc: String?,
    override val isUsing: Boolean
) : ICarrier
