package jp.obvanex.sdk.android.v2

import android.content.Context

/**
 * Gives the providers the Context they read device and app information from.
 */
interface IContextWrapper {
    fun getContext(): Context
}
