/*
 * Runs a timer that, every 100 ms, calls checkVisibility on each registered TrackingObserver, on
 * the looper of the thread that first calls acquire. acquire creates one shared instance on first
 * use. register and unregister post their list changes to the same handler, so edits to observers
 * run on the same thread as the ticks.
 */
package visibility

import android.os.Handler
import android.os.Looper
import app.log.Logger

class WorkTimeHandler {

    private val handler: Handler

    private val runnable: Runnable

    init {
        // The first acquire must come from a thread that has a Looper, or the non-null assertion
        // throws.
        handler = Handler(Looper.myLooper()!!)
        runnable = Runnable { tick() }
        // The first tick is scheduled at construction, and each tick schedules the next, so the
        // loop runs even with no observers.
        handler.postDelayed(runnable, TIME_TO_POST)
    }

    private fun tick() {
        // The next tick is scheduled before the observers run, so an exception from any observer
        // still leaves the loop running.
        handler.postDelayed(runnable, TIME_TO_POST)
        try {
            for (observer in observers) {
                observer.checkVisibility()
            }
        } catch (e: Exception) {
            Logger.error("errorのためスキップ: $e")
        }
    }

    fun register(observer: TrackingObserver) {
        handler.post { doAddObserver(observer) }
    }

    fun unregister(observer: TrackingObserver) {
        handler.post { doRemoveObserver(observer) }
    }

    companion object {
        private val TIME_TO_POST = 100L
        private var instance: WorkTimeHandler? = null

        fun acquire(): WorkTimeHandler {
            if (instance != null) {
                return instance!!
            }
            instance = WorkTimeHandler()
            return instance!!
        }

        private val observers: MutableList<TrackingObserver> = ArrayList<TrackingObserver>()

        private fun doAddObserver (observer: TrackingObserver) {
            observers.add(observer)
            println("(tracking urlフィルタ用)　add! WorkTimeHandler.observers　size: ${observers.size} ($observers)")
        }

        private fun doRemoveObserver(observer: TrackingObserver) {
            observers.remove(observer)
            println("(tracking urlフィルタ用)　remove! WorkTimeHandler.observers　size: ${observers.size} ($observers)")
        }
    }
}
