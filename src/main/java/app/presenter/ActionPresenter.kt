package app.presenter

import ads.model.Ad
import ads.response.AdEvent
import ads.response.AdRequest

/**
 * Tracks an ad event (click, in-view) by sending its beacons.
 */
interface ActionPresenter {
    fun track(ad: Ad, event: AdEvent, requestContext: AdRequest?)
}
