/*
 * Watches whether a tracked view is on screen and reports it through a Listener. When built with a
 * non-null context, it finds the content view and adds a pre-draw listener to that view's tree
 * observer. On the first pre-draw it sets drawn, removes that listener and registers with the
 * shared WorkTimeHandler. From then on, each checkVisibility call posts a visibility test to the
 * tracked view, and a positive result calls onVisible. destroy unregisters, removes the pre-draw
 * listener if its observer is still alive, and drops the listener.
 */
package visibility

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import app.log.Logger
import ad.view.ContentViewFinder
import ad.view.DensityConverter
import java.lang.ref.WeakReference

class VisibilityTracker(context: Context?, private val mRootView: View, private val mTrackedView: View, private val mPlacementId: String, private val mTransactionId: String) : TrackingObserver {

    private var listener: Listener? = null
    private var preDrawListener: ViewTreeObserver.OnPreDrawListener? = null
    /**
     * Starts as an empty reference, so the first setViewTreeObserver call sees null and installs
     * the listener. It is weak so the tracker does not keep the observer alive.
     */
    private var observerRef: WeakReference<ViewTreeObserver>? = null
    /**
     * Stays false until the first pre-draw, and until then checkVisibility does nothing.
     */
    private var drawn: Boolean

    init {
        Logger.verbose("constructor start. (pid:$mPlacementId, tid:$mTransactionId)");

        observerRef = WeakReference<ViewTreeObserver>(null)
        drawn = false

        // With a null context no listener is installed, so drawn never becomes true and the
        // tracker never registers or reports.
        if (context != null) {
            setViewTreeObserver(context)
        }

        Logger.verbose("constructor end. (pid:$mPlacementId, tid:$mTransactionId)");
    }

    interface Listener {
        fun onVisible()
    }

    override fun checkVisibility() {
        if (drawn) {
            // Each tick posts the check to the view's main thread. onVisible is called there,
            // and again on every tick while the view stays visible.
            mTrackedView.post {
                notifyIfVisible(this)
            }
        }
    }

    fun destroy() {
        Logger.verbose("destroy start. (pid:$mPlacementId, tid:$mTransactionId)");
        // The removal is posted to the handler, so a tick can still reach this tracker. By then
        // listener is null, so the listener?. call in notifyIfVisible reports nothing.
        WorkTimeHandler.acquire().unregister(this)
        val viewTreeObserver = observerRef?.get()
        // Calling methods on a dead ViewTreeObserver throws, so removal is only tried on a live
        // one.
        if (viewTreeObserver != null && viewTreeObserver.isAlive) {
            Logger.verbose("destroy removeOnPreDrawListener run. (pid:$mPlacementId, tid:$mTransactionId)");
            viewTreeObserver.removeOnPreDrawListener(preDrawListener)
        }
        observerRef?.clear()
        listener = null
        Logger.verbose("destroy end. (pid:$mPlacementId, tid:$mTransactionId)")
    }

    fun setListener(inlineVisibilityTrackerListener: Listener) {
        listener = inlineVisibilityTrackerListener
    }

    private fun isVisible(): Boolean {
        val bounds = Rect()
        // Returns false if either view is not VISIBLE, the root has no parent, the tracked view
        // has zero size, or getGlobalVisibleRect finds no visible part.
        return if (mTrackedView.visibility != View.VISIBLE ||
            mRootView.visibility != View.VISIBLE ||
            mRootView.parent == null ||
            mTrackedView!!.width <= 0 ||
            mTrackedView!!.height <= 0 ||
            !mTrackedView!!.getGlobalVisibleRect(bounds)
        ) {
            false
        } else {
            // The product is positive only when both converted sides are nonzero with the same
            // sign, so a strip that converts to zero on either axis counts as not visible.
            DensityConverter().pixelsToRoundedDips(bounds.width().toFloat(), mTrackedView!!.context) *
                    DensityConverter().pixelsToRoundedDips(bounds.height().toFloat(), mTrackedView!!.context) > 0
        }
    }

    private fun notifyIfVisible(tracker: VisibilityTracker) {
        if (tracker.isVisible()) {
            listener?.onVisible()
        }
    }

    private fun setViewTreeObserver(context: Context) {
        Logger.verbose("setViewTreeObserver start. (pid:$mPlacementId, tid:$mTransactionId)");
        val existingViewTreeObserver = observerRef?.get()

        // Installs only when no live observer is held; a live one means tracking is already set
        // up.
        if (existingViewTreeObserver == null || !existingViewTreeObserver!!.isAlive) {
            val contentView = ContentViewFinder().findContentView(context, mTrackedView)
            if (contentView == null) {
                Logger.warning("Unable to set Visibility Tracker due to no available root view. (pid:$mPlacementId, tid:$mTransactionId)");
                return
            }

            val newTreeObserver = contentView.viewTreeObserver
            if (!newTreeObserver.isAlive) {
                Logger.warning("Visibility Tracker was unable to track views because the root view tree observer was not alive. (pid:$mPlacementId, tid:$mTransactionId)");
                return
            }

            observerRef = WeakReference(newTreeObserver)
            preDrawListener = object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    Logger.verbose("onPreDraw start. (pid:$mPlacementId, tid:$mTransactionId)");
                    // The flag makes registration happen once, even if onPreDraw runs again before
                    // the removal takes effect.
                    if (!drawn) {
                        drawn = true
                        contentView.viewTreeObserver.removeOnPreDrawListener(this)
                        WorkTimeHandler.acquire().register(this@VisibilityTracker)

                        Logger.verbose("onPreDraw end. (pid:$mPlacementId, tid:$mTransactionId)");
                    }
                    // Returning true lets the pending draw go ahead.
                    return true
                }
            }

            newTreeObserver.addOnPreDrawListener(preDrawListener)
            Logger.verbose("setViewTreeObserver end. (pid:$mPlacementId, tid:$mTransactionId)");
        }
    }
}
