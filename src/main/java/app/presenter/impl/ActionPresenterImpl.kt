/*
 * Implements ActionPresenter by passing each ad event, with its possibly null request context,
 * unchanged to the injected BeaconTracker.
 */
package app.presenter.impl

import ad.sdk.api.BeaconTracker
import ads.model.Ad
import ads.response.AdEvent
import ads.response.AdRequest
import app.presenter.ActionPresenter

class ActionPresenterImpl(private val beaconTracker: BeaconTracker) : ActionPresenter {
    override fun track(ad: Ad, event: AdEvent, requestContext: AdRequest?) {
        beaconTracker.track(ad, event, requestContext)
    }
}
