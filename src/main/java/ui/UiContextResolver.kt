/*
 * Walks down a Context's wrapper chain to find the Activity or InputMethodService beneath it. Each
 * pass checks one ContextWrapper and then moves to its base context. A wrapper whose base is null
 * is returned as it stands. A Context that is not a wrapper ends the search with
 * IllegalArgumentException.
 */
package ui

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.inputmethodservice.InputMethodService

/**
 * UIに関わる[Context]からUiContextであるActivityやInputMethodServiceを取得する。
 */
object UiContextResolver {
    /**
     * [context]からUiContextである[Activity]や[InputMethodService]を返す。
     *
     * [ContextWrapper]の[ContextWrapper.getBaseContext]を順に辿ることで、
     * [context]に含まれるUiContextを取得する。
     *
     * @param context [Activity]等を含むContext
     * @return [context]に含まれるUiContext
     * @throws IllegalArgumentException [context]がUiContextを含まないことが確定したとき
     *
     */
    fun getUiContext(context: Context): Context {
        var wrapperContext = context
        // The loop ends only by a return or a throw.
        while (true) {
            if (wrapperContext is ContextWrapper) {
                // For example, a theme wrapper around an Activity matches neither branch here, so
                // the next pass checks its base, the Activity, and returns that.
                when (wrapperContext) {
                    is Activity -> return wrapperContext
                    is InputMethodService -> return wrapperContext
                    else -> {
                        // 下位のContextがあればそれを辿り、なければこのContextWrapperを返す
                        val baseContext = wrapperContext.baseContext
                        if (baseContext != null) {
                            wrapperContext = baseContext
                            continue
                        }
                        return wrapperContext
                    }
                }
            }

            // ContextWrapperでないContextに到達した場合はUiContextではない
            throw IllegalArgumentException("Context $context is not a UiContext")
        }
    }
}
