/*
 * Renders a native ad resource through the renderer NativeAdFactory picks for it and checks
 * binding and click handling. The resource's layout spec uses the framework two-line list item,
 * with the title in text1 and the body slot in text2, where the advertiser text ends up. After
 * render the view must show both texts. A click on it must send a Click event to the delegate and
 * start an ACTION_VIEW intent for the click URL, as the BROWSER open method asks.
 */
package nativead

import ad.resource.NativeAdResource
import ads.response.AdEvent
import ads.response.AdEventListener
import ads.response.AdRequest
import ads.response.AdResponse
import ads.response.NativeLayoutSpec
import android.app.Activity
import android.content.Intent
import android.widget.FrameLayout
import android.widget.TextView
import kind.OpenMethod
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The native renderer factory: a native resource renders into the app's layout spec and opens its landing page. */
@RunWith(RobolectricTestRunner::class)
class NativeAdFactoryTest {

    @Test
    fun nativeResourceBindsLayoutAndOpensLandingPageOnClick() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val resource = NativeAdResource().apply {
            openMethod = OpenMethod.BROWSER
            titleText = "Title"
            advertiserText = "Sponsor"
            clickUrl = "https://lp.example/item"
            adType = "native"
            // Slots set to null are absent from this layout, so only the title and body views are
            // bound.
            layout = object : NativeLayoutSpec {
                override val layoutId = android.R.layout.simple_list_item_2
                override val iconId: Int? = null
                override val mediaId: Int? = null
                override val bodyId: Int? = android.R.id.text2
                override val ctaId: Int? = null
                override val titleId: Int? = android.R.id.text1
                override val privacyId: Int? = null
            }
        }
        // The request's type is Native, matching the resource's native ad type.
        val renderer = NativeAdFactory.createResource(resource, AdRequest("pid-n", AdRequest.RequestType.Native))
        val events = mutableListOf<AdEvent>()
        renderer.setDelegate(object : AdEventListener {
            override fun didReceiveEvent(event: AdEvent, requestContext: AdRequest?) { events.add(event) }
        })
        var rendered = false

        // The success lambda marks the render done and the error lambda rethrows, so a render
        // failure fails the test; only the view of the returned pair is used.
        val (view, _) = renderer.render(activity, FrameLayout(activity), { rendered = true }, { throw it }, object : AdResponse() {})

        assertTrue(renderer is SydadorNativeAdRenderer)
        assertTrue(rendered)
        assertEquals("Title", view.findViewById<TextView>(android.R.id.text1)!!.text.toString())
        assertEquals("Sponsor", view.findViewById<TextView>(android.R.id.text2)!!.text.toString())
        // Clicks the root view the renderer returned.
        view.performClick()
        assertEquals(listOf(AdEvent.Click), events)
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://lp.example/item", opened.dataString)
    }
}
