/*
 * Wraps the u_2 service behind a future-returning API. create gives null when u_2.a(context)
 * yields null, so callers must check it. fetchTopics launches the call in a coroutine on the Main
 * dispatcher and turns the resulting Deferred into an e_2 through FutureUtils.
 */
package ad.topics

import ad.util.FutureUtils
import android.content.Context
import androidx.privacysandbox.ads.adservices.topics.b_2
import androidx.privacysandbox.ads.adservices.topics.h_2
import androidx.privacysandbox.ads.adservices.topics.u_2
import k5.e_2
import kotlin.jvm.JvmStatic
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

/**
 * TopicsManager の抽象クラス
 */
internal abstract class TopicsManager {

    companion object {
        @JvmStatic
        fun create(context: Context): TopicsManager? {
            return u_2
                .a(context)
                .let { mgr ->
                    mgr?.let { TopicsManagerImpl(it) }
                }
        }
    }

    abstract fun fetchTopics(request: b_2): e_2<h_2?>

    private class TopicsManagerImpl(private val mTopicsManager: u_2) : TopicsManager() {

        override fun fetchTopics(request: b_2): e_2<h_2?> {
            // A fresh scope is made on each call, and it is not cancelled here.
            val job = CoroutineScope(Dispatchers.Main).async { mTopicsManager.a(request) }
            return FutureUtils.asFuture(job)
        }
    }
}
