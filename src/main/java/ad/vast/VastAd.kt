/*
 * Holds one video ad as a passive record. Nested value classes describe media files, resources,
 * tracking events, a companion, a layout, creative details and error trackers, and the outer class
 * gathers them with per-event URL lists and tracked flags. No method here parses, sends or
 * validates anything, since every member is a plain field read or write. Callers create an
 * instance with the no-argument constructor, fill it through setters and read it back through
 * getters. The list setters store the list reference passed in, so the record and its caller share
 * that list afterwards.
 */
package ad.vast

class VastAd {

    /**
     * Fixed description of one media file; width and height stay as the raw strings passed in, so
     * a caller needing numbers must parse them and handle text that is not numeric.
     */
    class MediaFile (
        private val mType: String?,
        private val mWidth: String,
        private val mHeight: String,
        private val mMediaUrl: String?
    ) {
        fun getWidth() = mWidth
        fun getHeight() = mHeight
        fun getMediaUrl() = mMediaUrl
    }

    /**
     * Mutable pair of a creative type and a URI, both starting null; only the URI has a getter.
     */
    class Resource {
        private var creativeType: String? = null
        private var uri: String? = null

        fun getUri() = uri

        fun setCreativeType(s: String?) {
            creativeType = s
        }

        fun setUri(s: String?) {
            uri = s
        }
    }

    /**
     * Event name and URL are set at construction and have no setters, while the nullable offset
     * can be replaced later, so an event built with a null offset can have it filled in once the
     * offset is known.
     */
    class TrackingEvent(private var event: String, private val url: String, private var offset: String?) {
        fun getEvent() = event
        fun getOffset() = offset
        fun getUrl() = url

        fun setOffset(offset: String?) {
            this.offset = offset
        }
    }

    /**
     * A regular nested class that is named Companion, not a Kotlin companion object, so it must be
     * constructed explicitly, and VastAd.Companion refers to this type.
     */
    class Companion {
        private var companionId: String? = null
        private var companionUrl: String? = null
        private var clickThroughUrl: String? = null
        /**
         * Starts as a fresh empty list per instance; setClickTrackers swaps in the caller's list,
         * and getClickTrackers returns that same list, so additions made through the getter change
         * this companion.
         */
        private var clickTrackers: MutableList<String> = mutableListOf()
        private var staticResource: Resource? = null

        fun getClickThroughUrl() = clickThroughUrl
        fun getClickTrackers() = clickTrackers
        fun getStaticResource() = staticResource

        fun setCompanionId(companionId: String?) {
            this.companionId = companionId
        }

        fun setCompanionUrl(companionUrl: String?) {
            this.companionUrl = companionUrl
        }

        fun setClickThroughUrl(clickThroughUrl: String?) {
            this.clickThroughUrl = clickThroughUrl
        }

        fun setClickTrackers(clicktTrackers: MutableList<String>) {
            this.clickTrackers = clicktTrackers
        }

        fun setStaticResource(staticResource: Resource?) {
            this.staticResource = staticResource
        }
    }

    /**
     * Width and height are required and readable, while the positions and offset default to null,
     * so a caller skipping the earlier optional parameters must name its arguments, as in
     * Layout(width = "300", height = "250").
     */
    class Layout(private val xPosition: String? = null, private val yPosition: String? = null, private val width: String, private val height: String, private val offset: String? = null) {
        fun getWidth() = width
        fun getHeight() = height
    }

    /**
     * Mutable description of one creative, where linear and both tracked flags start false and
     * every nullable reference starts null until set.
     */
    class CreativeDetails {

        private var linear = false
        private var layout: Layout? = null
        private var resource: Resource? = null
        private var clickThroughUrl: String? = null
        private var viewTracked = false
        private var clickTracked = false
        private var required: String? = null
        /**
         * Impression and click URL lists are separate fresh lists per instance, and their setters
         * swap in the caller's list rather than copying it.
         */
        private var impressionUrls: MutableList<String> = mutableListOf()
        private var clickUrls: MutableList<String> = mutableListOf()

        fun isLinear(): Boolean {
            return this.linear
        }

        fun getLayout(): Layout? {
            return this.layout
        }

        fun getResource(): Resource? {
            return this.resource
        }

        fun getClickThroughUrl(): String? {
            return this.clickThroughUrl
        }

        fun isViewTracked(): Boolean {
            return this.viewTracked
        }

        fun isClickTracked(): Boolean {
            return this.clickTracked
        }

        /**
         * Returns the live list, not a copy, so a caller that adds URLs here changes what later
         * readers of this creative see.
         */
        fun getImpressionUrls(): MutableList<String> {
            return this.impressionUrls
        }

        fun getClickUrls(): MutableList<String> {
            return this.clickUrls
        }

        fun setLinear(bool: Boolean) {
            this.linear = bool
        }

        fun setLayout(layout: Layout?) {
            this.layout = layout
        }

        fun setResource(resource: Resource?) {
            this.resource = resource
        }

        fun setClickThroughUrl(clickThroughUrl: String?) {
            this.clickThroughUrl = clickThroughUrl
        }

        fun setViewTracked(viewTracked: Boolean) {
            this.viewTracked = viewTracked
        }

        fun setClickTracked(clickTracked: Boolean) {
            this.clickTracked = clickTracked
        }

        fun setRequired(required: String?) {
            this.required = required
        }

        fun setImpressionUrls(urls: MutableList<String>) {
            this.impressionUrls = urls
        }

        fun setClickUrls(urls: MutableList<String>) {
            this.clickUrls = urls
        }
    }

    /**
     * Holds a single nullable text value; the empty parentheses declare a no-argument primary
     * constructor, so every instance starts with text null.
     */
    class ErrorTracker() {
        private var text: String? = null

        fun getText() = text

        fun setText(text: String?) {
            this.text = text
        }
    }


    /**
     * Flags for start, the quartiles and the impression; each starts false and changes only
     * through its own setter.
     */
    private var startTracked = false
    private var firstQuartileTracked = false
    private var thirdQuartileTracked = false
    private var impressionTracked = false

    private var duration: String? = null
    /**
     * Defaults to an empty list; setErrorTrackers stores the given list as is, so passing an empty
     * list leaves no error trackers.
     */
    private var errorTrackers: MutableList<ErrorTracker> = mutableListOf()
    /**
     * Kept apart from errorTrackers: setting either one leaves the other unchanged.
     */
    private var noAdErrorTracker: ErrorTracker? = null

    /**
     * Media files and video files are two separate lists of the same MediaFile type, and setting
     * one leaves the other unchanged.
     */
    private var mediaFiles: MutableList<MediaFile> = mutableListOf()
    private var videoFiles: MutableList<MediaFile> = mutableListOf()
    private var clickTrackers: MutableList<String> = mutableListOf()
    /**
     * Plain URL strings, kept apart from the TrackingEvent lists below, and no setter links the
     * two.
     */
    private var impressions: MutableList<String> = mutableListOf()
    private var viewableImpressionUrls: MutableList<String> = mutableListOf()

    /**
     * Null until setCreative is called, so readers of getCreative must handle null.
     */
    private var creative: CreativeDetails? = null

    /**
     * One list per playback or player event; each starts empty and each setter replaces the whole
     * list by reference, so two setters given the same list object would share it.
     */
    private var startEvents: MutableList<TrackingEvent> = mutableListOf()
    private var firstQuartileEvents: MutableList<TrackingEvent> = mutableListOf()
    private var midpointEvents: MutableList<TrackingEvent> = mutableListOf()
    private var thirdQuartileEvents: MutableList<TrackingEvent> = mutableListOf()
    private var completeEvents: MutableList<TrackingEvent> = mutableListOf()
    private var progressEvents: MutableList<TrackingEvent> = mutableListOf()
    private var muteEvents: MutableList<TrackingEvent> = mutableListOf()
    private var unmuteEvents: MutableList<TrackingEvent> = mutableListOf()
    private var rewindEvents: MutableList<TrackingEvent> = mutableListOf()
    private var pauseEvents: MutableList<TrackingEvent> = mutableListOf()
    private var resumeEvents: MutableList<TrackingEvent> = mutableListOf()
    private var expandEvents: MutableList<TrackingEvent> = mutableListOf()
    private var playerExpandEvents: MutableList<TrackingEvent> = mutableListOf()
    private var fullscreenEvents: MutableList<TrackingEvent> = mutableListOf()
    private var collapseEvents: MutableList<TrackingEvent> = mutableListOf()
    private var playerCollapseEvents: MutableList<TrackingEvent> = mutableListOf()
    private var exitFullscreenEvents: MutableList<TrackingEvent> = mutableListOf()
    /**
     * This ad-level click-through URL is separate from the ones in CreativeDetails and Companion,
     * and setting one leaves the others as they were.
     */
    private var clickThroughUrl: String? = null
    private var adTagUri: String? = null

    private var companion: Companion? = null


    /**
     * These state flags are independent booleans. No setter checks one against another, so
     * expandTracked and completeTracked, for example, can both be true at once.
     */
    private var rewindTracked = false
    private var midpointTracked = false
    private var muteTracked = false
    private var viewableImpressionTracked = false
    private var collapseTracked = false
    private var pauseTracked = false
    private var resumeTracked = false
    private var completeTracked = false
    private var expandTracked = false
    private var unmuteTracked = false

    /**
     * The only constructor, since no primary constructor is declared, so every instance starts
     * with the defaults above and is filled through setters.
     */
    constructor()

    /**
     * Returns the stored ErrorTracker object itself, so calling setText on the result changes this
     * ad's tracker.
     */
    fun getNoAdErrorTracker(): ErrorTracker? {
        return noAdErrorTracker
    }

    fun isRewindTracked(): Boolean {
        return rewindTracked
    }

    fun setRewindTracked(rewindTracked: Boolean) {
        this.rewindTracked = rewindTracked
    }

    fun setNoAdErrorTracker(noAdErrorTracker: ErrorTracker?) {
        this.noAdErrorTracker = noAdErrorTracker
    }

    fun setStartTracked(startTracked: Boolean) {
        this.startTracked = startTracked
    }

    fun setMidpointTracked(midpointTracked: Boolean) {
        this.midpointTracked = midpointTracked
    }

    fun setAdTagUri(adTagUri: String?) {
        this.adTagUri = adTagUri
    }

    fun setClickThroughUrl(clickThroughUrl: String?) {
        this.clickThroughUrl = clickThroughUrl
    }

    fun setDuration(duration: String?) {
        this.duration = duration
    }

    fun setMuteTracked(muteTracked: Boolean) {
        this.muteTracked = muteTracked
    }

    /**
     * Stores the given list itself, so later changes the caller makes to it show up in
     * getImpressions.
     */
    fun setImpressions(impressions: MutableList<String>) {
        this.impressions = impressions
    }

    fun setMediaFiles(mediaFiles: MutableList<MediaFile>) {
        this.mediaFiles = mediaFiles
    }

    fun setViewableImpressionTracked(viewableImpressionTracked: Boolean) {
        this.viewableImpressionTracked = viewableImpressionTracked
    }

    fun setCreative(creative: CreativeDetails?) {
        this.creative = creative
    }

    fun setImpressionTracked(impressionTracked: Boolean) {
        this.impressionTracked = impressionTracked
    }

    fun setExpandTracked(expandTracked: Boolean) {
        this.expandTracked = expandTracked
    }

    fun setCompleteTracked(completeTracked: Boolean) {
        this.completeTracked = completeTracked
    }

    fun setResumeTracked(resumeTracked: Boolean) {
        this.resumeTracked = resumeTracked
    }

    fun setPauseTracked(pauseTracked: Boolean) {
        this.pauseTracked = pauseTracked
    }

    fun setCollapseTracked(collapseTracked: Boolean) {
        this.collapseTracked = collapseTracked
    }

    fun setViewableImpressionUrls(viewableImpressionUrls: MutableList<String>) {
        this.viewableImpressionUrls = viewableImpressionUrls
    }

    fun setClickTrackers(clickTrackers: MutableList<String>) {
        this.clickTrackers = clickTrackers
    }

    fun setThirdQuartileTracked(thirdQuartileTracked: Boolean) {
        this.thirdQuartileTracked = thirdQuartileTracked
    }

    fun setFirstQuartileTracked(firstQuartileTracked: Boolean) {
        this.firstQuartileTracked = firstQuartileTracked
    }

    /**
     * Replaces the start list wholesale; passing mutableListOf() clears the start events, and old
     * and new entries are not merged.
     */
    fun setStartEvents(events: MutableList<TrackingEvent>) {
        this.startEvents = events
    }

    fun setMuteEvents(events: MutableList<TrackingEvent>) {
        this.muteEvents = events
    }

    fun setUnmuteEvents(events: MutableList<TrackingEvent>) {
        this.unmuteEvents = events
    }

    fun setPlayerCollapseEvents(events: MutableList<TrackingEvent>) {
        this.playerCollapseEvents = events
    }

    fun setExitFullscreenEvents(events: MutableList<TrackingEvent>) {
        this.exitFullscreenEvents = events
    }

    fun setFirstQuartileEvents(events: MutableList<TrackingEvent>) {
        this.firstQuartileEvents = events
    }

    fun setExpandEvents(events: MutableList<TrackingEvent>) {
        this.expandEvents = events
    }

    fun setCompleteEvents(events: MutableList<TrackingEvent>) {
        this.completeEvents = events
    }

    fun setFullscreenEvents(events: MutableList<TrackingEvent>) {
        this.fullscreenEvents = events
    }

    fun setRewindEvents(events: MutableList<TrackingEvent>) {
        this.rewindEvents = events
    }

    fun setProgressEvents(events: MutableList<TrackingEvent>) {
        this.progressEvents = events
    }

    fun setMidpointEvents(events: MutableList<TrackingEvent>) {
        this.midpointEvents = events
    }

    /**
     * Accepts null, which drops any companion set earlier.
     */
    fun setCompanion(companion: Companion?) {
        this.companion = companion
    }

    fun setVideoFiles(videoFiles: MutableList<MediaFile>) {
        this.videoFiles = videoFiles
    }

    fun setCollapseEvents(events: MutableList<TrackingEvent>) {
        this.collapseEvents = events
    }

    fun setPlayerExpandEvents(events: MutableList<TrackingEvent>) {
        this.playerExpandEvents = events
    }

    fun setPauseEvents(events: MutableList<TrackingEvent>) {
        this.pauseEvents = events
    }

    fun setResumeEvents(events: MutableList<TrackingEvent>) {
        this.resumeEvents = events
    }

    fun setUnmuteTracked(unmuteTracked: Boolean) {
        this.unmuteTracked = unmuteTracked
    }

    /**
     * The caller's list becomes the stored list, as with the other list setters.
     */
    fun setErrorTrackers(errorTrackers: MutableList<ErrorTracker>) {
        this.errorTrackers = errorTrackers
    }

    fun setThirdQuartileEvents(events: MutableList<TrackingEvent>) {
        this.thirdQuartileEvents = events
    }

    /**
     * These read the flag fields directly; the rewind flag is read through isRewindTracked
     * instead.
     */
    fun isStartTracked() = startTracked
    fun isMidpointTracked() = midpointTracked
    fun isThirdQuartileTracked() = thirdQuartileTracked
    fun isMuteTracked() = muteTracked
    fun isResumeTracked() = resumeTracked
    fun isCollapseTracked() = collapseTracked
    fun isCompleteTracked() = completeTracked
    fun isFirstQuartileTracked() = firstQuartileTracked
    fun isExpandTracked() = expandTracked
    fun isImpressionTracked() = impressionTracked
    fun isViewableImpressionTracked() = viewableImpressionTracked
    fun isPauseTracked() = pauseTracked
    fun isUnmuteTracked() = unmuteTracked

    /**
     * The nullable getters return null until their setters run, and the list getters return the
     * stored list objects, not copies.
     */
    fun getAdTagUri() = adTagUri
    fun getClickThroughUrl() = clickThroughUrl
    fun getImpressions() = impressions
    fun getMediaFiles() = mediaFiles
    fun getDuration() = duration
    fun getCreative() = creative
    fun getCompanion() = companion
    fun getErrorTrackers() = errorTrackers

    fun getStartEvents() = startEvents
    fun getMuteEvents() = muteEvents
    fun getPlayerCollapseEvents() = playerCollapseEvents
    fun getUnmuteEvents() = unmuteEvents
    fun getExitFullscreenEvents() = exitFullscreenEvents
    fun getExpandEvents() = expandEvents
    fun getFullscreenEvents() = fullscreenEvents
    fun getProgressEvents() = progressEvents
    fun getRewindEvents() = rewindEvents
    fun getCollapseEvents() = collapseEvents
    fun getVideoFiles() = videoFiles
    fun getPlayerExpandEvents() = playerExpandEvents
    fun getPauseEvents() = pauseEvents
    fun getResumeEvents() = resumeEvents
    fun getFirstQuartileEvents() = firstQuartileEvents
    fun getMidpointEvents() = midpointEvents
    fun getCompleteEvents() = completeEvents
    fun getThirdQuartileEvents() = thirdQuartileEvents
    /**
     * This is the ad-level click tracker list, distinct from the companion's list, which is
     * reached through getCompanion()?.getClickTrackers().
     */
    fun getClickTrackers() = clickTrackers
    fun getViewableImpressionUrls() = viewableImpressionUrls
}
