/*
 * Flattens a SydadorDataResult into a two-entry map keyed "isSuccess" and "type"; a null type
 * stays as a null value.
 */
package com.ixvano.dpoint_sydador.manager

fun SydadorDataResult.toMap():Map<String, Any?> {
    return mutableMapOf<String, Any?>().apply {
        put("isSuccess", isSuccess)
        put("type", type)
    }
}
