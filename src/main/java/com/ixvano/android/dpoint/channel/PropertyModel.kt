/*
 * Serializable name/value pair; its text form quotes the name but prints the value bare, showing
 * null when unset.
 */
package com.ixvano.android.dpoint.channel

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class PropertyModel(
    var value: String? = null,
    var name: String,
) {
    override fun toString(): String {
        return "PropertyModel(value=$value, name='$name')"
    }
}
