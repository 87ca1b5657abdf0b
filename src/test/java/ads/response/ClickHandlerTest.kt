/*
 * Tests ClickHandler under Robolectric by reading the intents it starts from a plain activity's
 * shadow and the events it sends to a listener. The banner path goes through
 * handleClickWithActivity with a listener, the "url" extra key and a target activity class. The
 * plain path goes through handleClick, where the test expects a market link to depend on a package
 * named com.android.vending being installed.
 */
package ads.response

import android.app.Activity
import com.ixvano.android.sydador.sdk.activity.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.ApplicationInfo
import org.robolectric.shadows.ShadowToast
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Banner clicks: a web landing page opens in the SDK's WebViewActivity, and a second click within 2 s is dropped. */
@RunWith(RobolectricTestRunner::class)
class ClickHandlerTest {

    @Test
    fun bannerClickOpensWebViewActivityOnceWithinThrottle() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val events = mutableListOf<AdEvent>()
        // Records every event in arrival order, so the last assertion checks both how many events
        // there are and what they are.
        val delegate = object : AdEventListener {
            override fun didReceiveEvent(event: AdEvent, requestContext: AdRequest?) { events.add(event) }
        }

        ClickHandler.handleClickWithActivity(activity, "https://lp.example/b", delegate, "url", WebViewActivity::class.java, true)
        // Sent right after the first call, inside the throttle window, so this call must start no
        // activity and emit no event.
        ClickHandler.handleClickWithActivity(activity, "https://lp.example/b", delegate, "url", WebViewActivity::class.java, true)

        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, opened.component!!.className)
        assertEquals("https://lp.example/b", opened.getStringExtra("url"))
        // Once the one banner intent is taken, no intent is left, which shows the second click was
        // dropped.
        assertNull(shadowOf(activity).nextStartedActivity)
        assertEquals(listOf(AdEvent.Click), events)
    }

    @Test
    fun marketUrlOpensOnlyWithThePlayStoreAndOtherClicksAreNotThrottled() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val market = "market://details?id=com.example.app"

        // With no store package installed, the test expects no intent and the InstallChecker
        // message as the latest toast.
        ClickHandler.handleClick(activity, market)
        assertNull(shadowOf(activity).nextStartedActivity)
        assertEquals(InstallChecker.storeUnavailableMessage, ShadowToast.getTextOfLatestToast())

        // Registers the store package with the shadow package manager; the same market link is
        // then expected to start an activity.
        shadowOf(activity.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.android.vending"
            applicationInfo = ApplicationInfo().apply { packageName = "com.android.vending" }
        })
        ClickHandler.handleClick(activity, market)
        // Made right after the market click and still started, so this path has no throttle like
        // the banner path.
        ClickHandler.handleClick(activity, "https://lp.example/n")
        // nextStartedActivity hands back the latest first.
        val web = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, web.action)
        assertEquals("https://lp.example/n", web.dataString)
        // The market intent started first, so it comes out second and keeps the link as its data.
        assertEquals(market, shadowOf(activity).nextStartedActivity.dataString)
    }
}
