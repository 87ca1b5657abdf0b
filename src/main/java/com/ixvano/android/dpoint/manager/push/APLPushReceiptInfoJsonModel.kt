/*
 * Holds one push receipt that Gson parses from the JSON key receipt_id.
 */
package com.ixvano.android.dpoint.manager.push

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class APLPushReceiptInfoJsonModel {

    @SerializedName("receipt_id")
    var receiptId: String? = null
        private set

}
