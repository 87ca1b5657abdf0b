package visibility

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** Visibility polling: once a tracked view is drawn on screen, the 100 ms poll reports it visible. */
@RunWith(RobolectricTestRunner::class)
class VisibilityTrackerTest {

    @Test
    fun drawnViewOnScreenIsReportedVisible() {
        // The poller binds to the looper of its first user; start it afresh on this test's main looper.
        WorkTimeHandler::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val root = FrameLayout(activity)
        val tracked = View(activity)
        root.addView(tracked, ViewGroup.LayoutParams(200, 100))
        activity.setContentView(root)
        val visible = CountDownLatch(1)
        val tracker = VisibilityTracker(activity, root, tracked, "pid-t", "tid-t")
        tracker.setListener(object : VisibilityTracker.Listener {
            override fun onVisible() = visible.countDown()
        })

        var seen = false
        for (i in 0 until 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (visible.await(20, TimeUnit.MILLISECONDS)) { seen = true; break }
        }

        assertTrue(seen)
        tracker.destroy()
    }
}
