/*
 * Times stages of ad loading and rendering for one placement and transaction. recordBegin stores
 * System.nanoTime stamps, recordEnd stores end stamps and at once logs each completed duration
 * through logResponseTime, and buildReport later turns the stamps and the two duration lists into
 * numbered lines No.1 to No.17. All state lives in this instance's nullable fields, and apart from
 * the second render pair nothing ever clears a stamp. A type needs both its begin and its end
 * before it yields anything, and a missing stamp just means no log line and no report line.
 */
package ads.response

import app.log.Logger
import kind.TracePoint as AdEvent
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Records System.nanoTime() stamps per AdEvent and turns them into millisecond durations for the
 * log and for buildReport. Most stamps keep their first value, so later begin or end calls for the
 * same type do not move them. SYDADOR_NETWORK and RENDER_AD are the exceptions.
 */
class ResponseTimeTracker {
    /**
     * Begin, end and timeout flag for one network source; the four blocks below repeat this
     * layout, and the flag only changes the wording of that source's report line.
     */
    private var amazonBannerBegin: Long? = null
    private var amazonBannerEnd: Long? = null
    private var amazonBannerTimedOut = false

    private var gamBannerBegin: Long? = null
    private var gamBannerEnd: Long? = null
    private var gamBannerTimedOut = false

    private var gamNativeBegin: Long? = null
    private var gamNativeEnd: Long? = null
    private var gamNativeTimedOut = false

    private var applovinBannerBegin: Long? = null
    private var applovinBannerEnd: Long? = null
    private var applovinBannerTimedOut = false

    private var applovinNativeBegin: Long? = null
    private var applovinNativeEnd: Long? = null
    private var applovinNativeTimedOut = false

    /**
     * Plain stamp pairs: the first begin and the first end win, so a duration runs from the
     * earliest begin to the earliest end seen for that type.
     */
    private var originBegin: Long? = null
    private var originEnd: Long? = null

    private var sydadorNetworkBegin: Long? = null
    private var sydadorNetworkEnd: Long? = null

    private var loadAdBegin: Long? = null
    private var loadAdEnd: Long? = null

    private var loadNativeAdBegin: Long? = null
    private var loadNativeAdEnd: Long? = null

    /**
     * First render pair, kept for good; it is also the only render pair used by
     * LOAD_NATIVE_AD_RENDER_AD_CALCULATED, so later renders never change that sum.
     */
    private var renderAdBegin: Long? = null
    private var renderAdEnd: Long? = null

    // Timestamps of a later render after the first one has been recorded
    private var renderAdSecondBegin: Long? = null
    private var renderAdSecondEnd: Long? = null

    /**
     * Its own begin/end pair, timed directly, unlike LOAD_NATIVE_AD_RENDER_AD_CALCULATED which
     * adds two separate durations, so the two values differ whenever those stages leave a gap or
     * overlap.
     */
    private var loadNativeAdRenderAdMeasuredBegin: Long? = null
    private var loadNativeAdRenderAdMeasuredEnd: Long? = null

    private var copyLoadNativeAdBegin: Long? = null
    private var copyLoadNativeAdEnd: Long? = null

    private var addViewBannerBegin: Long? = null
    private var addViewBannerEnd: Long? = null

    private var addViewNativeBegin: Long? = null
    private var addViewNativeEnd: Long? = null

    /**
     * Pairs that span two stages in a single measurement, stored with the same first-stamp-wins
     * rule as the single-stage pairs.
     */
    private var loadAdAddViewBannerBegin: Long? = null
    private var loadAdAddViewBannerEnd: Long? = null

    private var loadNativeAdAddViewNativeBegin: Long? = null
    private var loadNativeAdAddViewNativeEnd: Long? = null

    /**
     * Only calculateResponseTime fills these, one entry per non-null SYDADOR_NETWORK or RENDER_AD
     * result. Each logResponseTime for those types therefore adds a report line.
     */
    private val renderDurations: MutableList<Double> = mutableListOf()
    private val sydadorNetworkDurations: MutableList<Double> = mutableListOf()

    /**
     * Returns null when either stamp of the pair is missing. SYDADOR_NETWORK and RENDER_AD also
     * append to their duration lists, so calling this again for them records a duplicate.
     * buildReport reads those lists directly for that reason.
     */
    private fun calculateResponseTime(type: AdEvent): Double? {
        return when (type) {
            AdEvent.ORIGIN -> {
                elapsedMillis(originBegin, originEnd)
            }
            AdEvent.SYDADOR_NETWORK -> {
                val d = elapsedMillis(sydadorNetworkBegin, sydadorNetworkEnd)
                if (d != null) {
                    sydadorNetworkDurations.add(d)
                }
                d
            }
            AdEvent.LOAD_AD -> {
                elapsedMillis(loadAdBegin, loadAdEnd)
            }
            AdEvent.LOAD_NATIVE_AD -> {
                elapsedMillis(loadNativeAdBegin, loadNativeAdEnd)
            }
            AdEvent.RENDER_AD -> {
                // Trace: a begin at 0 ns and an end at 2_000_000 ns fill the first pair and give
                // 2.0; a later begin at 10_000_000 and end at 14_000_000 go to the second slots
                // and give 4.0, and those slots are then cleared so a third render reuses them. If
                // an end arrives with no new begin, the second begin is null, so the first pair is
                // measured again and appended once more.
                val d =
                    if (renderAdSecondBegin == null) {
                        elapsedMillis(renderAdBegin, renderAdEnd)
                    } else {
                        val secondDuration = elapsedMillis(renderAdSecondBegin, renderAdSecondEnd)
                        renderAdSecondBegin = null
                        renderAdSecondEnd = null
                        secondDuration
                    }
                if (d != null) {
                    renderDurations.add(d)
                }
                d
            }
            AdEvent.LOAD_NATIVE_AD_RENDER_AD_MEASURED -> {
                elapsedMillis(loadNativeAdRenderAdMeasuredBegin, loadNativeAdRenderAdMeasuredEnd)
            }
            AdEvent.COPY_LOAD_NATIVE_AD -> {
                elapsedMillis(copyLoadNativeAdBegin, copyLoadNativeAdEnd)
            }
            AdEvent.ADD_VIEW_BANNER -> {
                elapsedMillis(addViewBannerBegin, addViewBannerEnd)
            }
            AdEvent.ADD_VIEW_NATIVE -> {
                elapsedMillis(addViewNativeBegin, addViewNativeEnd)
            }
            AdEvent.LOAD_AD_ADD_VIEW_BANNER -> {
                elapsedMillis(loadAdAddViewBannerBegin, loadAdAddViewBannerEnd)
            }
            AdEvent.LOAD_NATIVE_AD_ADD_VIEW_NATIVE -> {
                elapsedMillis(loadNativeAdAddViewNativeBegin, loadNativeAdAddViewNativeEnd)
            }
            AdEvent.AMAZON_BANNER_NETWORK -> {
                elapsedMillis(amazonBannerBegin, amazonBannerEnd)
            }
            AdEvent.GAM_BANNER_NETWORK -> {
                elapsedMillis(gamBannerBegin, gamBannerEnd)
            }
            AdEvent.GAM_NATIVE_NETWORK -> {
                elapsedMillis(gamNativeBegin, gamNativeEnd)
            }
            AdEvent.APPLOVIN_BANNER_NETWORK -> {
                elapsedMillis(applovinBannerBegin, applovinBannerEnd)
            }
            AdEvent.APPLOVIN_NATIVE_NETWORK -> {
                elapsedMillis(applovinNativeBegin, applovinNativeEnd)
            }
            AdEvent.LOAD_NATIVE_AD_RENDER_AD_CALCULATED -> {
                // Sum of the first load-native pair and the first render pair, e.g. 3.5 + 2.0 =
                // 5.5; null if either pair is incomplete, and it is never appended to a list.
                val loadNative = elapsedMillis(loadNativeAdBegin, loadNativeAdEnd)
                val renderAd = elapsedMillis(renderAdBegin, renderAdEnd)
                if (loadNative != null && renderAd != null) loadNative + renderAd else null
            }
            else -> {
                null
            }
        }
    }

    // Converts a nanosecond interval to milliseconds
    private fun elapsedMillis(
        startTime: Long?,
        endTime: Long?
    ): Double? {
        if (startTime == null || endTime == null) {
            return null
        }
        // Example: a begin of 5_000_000 ns and an end of 6_500_000 ns give 1.5 ms. Both stamps
        // must come from System.nanoTime for the difference to mean anything, and an end earlier
        // than its begin gives a negative result.
        return (endTime - startTime).toDouble() / 1_000_000.0
    }

    private fun currentTimestamp(): String {
        val now = System.currentTimeMillis()
        // Wall-clock time used only in log text, never in durations; a new SimpleDateFormat is
        // built on every call, so no formatter instance is shared between calls.
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault())
        return sdf.format(Date(now))
    }

    private fun logResponseTime(
        type: AdEvent,
        placementId: String,
        transactionId: String
    ) {
        // Returns without logging when a stamp is missing. For SYDADOR_NETWORK and RENDER_AD this
        // call is what appends to the duration lists, so the report holds exactly the values
        // logged here.
        val duration = calculateResponseTime(type) ?: return
        // %.2f rounds to two decimals using the default locale, e.g. 1.23456 logs as 1.23ms, while
        // buildReport prints the raw Double with %s.
        Logger.log(
            String.format(
                "responseTime[responseTimeType=[%s], placementId=%s, transactionId=%s]: %.2fms",
                type.number,
                placementId,
                transactionId,
                duration
            )
        )
    }

    /**
     * responseTime lets the caller pass an earlier stamp, which must be a System.nanoTime value
     * because recordEnd always uses that clock. Every type in the list gets the same beginTime,
     * and an empty list only writes the log line.
     */
    fun recordBegin(
        typeList: List<AdEvent>,
        placementId: String,
        transactionId: String,
        responseTime: Long?
    ) {
        // Taken before the log call, so the time spent formatting the log falls inside the
        // measured span.
        val beginTime = responseTime ?: System.nanoTime()
        val numbers = typeList.map { it.number }

        Logger.log(
            String.format(
                "beginTime[responseTimeType=%s, placementId=%s, transactionId=%s]: %s",
                numbers,
                placementId,
                transactionId,
                currentTimestamp()
            )
        )

        for (type in typeList) {
            when (type) {
                // The elvis keeps the first begin, and since nothing clears these fields, a
                // repeated begin for ORIGIN or any other type using ?: below is ignored.
                AdEvent.ORIGIN -> originBegin = originBegin ?: beginTime
                // Overwritten on every begin, so each begin/end pair gives its own entry in
                // sydadorNetworkDurations.
                AdEvent.SYDADOR_NETWORK -> sydadorNetworkBegin = beginTime
                AdEvent.LOAD_AD -> loadAdBegin = loadAdBegin ?: beginTime
                AdEvent.LOAD_NATIVE_AD -> loadNativeAdBegin = loadNativeAdBegin ?: beginTime
                // The first render begin stays in renderAdBegin; each later one overwrites
                // renderAdSecondBegin, so when two begins arrive before an end only the last one
                // counts.
                AdEvent.RENDER_AD -> {
                    if (renderAdBegin == null) {
                        renderAdBegin = beginTime
                    } else {
                        renderAdSecondBegin = beginTime
                    }
                }
                AdEvent.LOAD_NATIVE_AD_RENDER_AD_MEASURED -> {
                    loadNativeAdRenderAdMeasuredBegin = loadNativeAdRenderAdMeasuredBegin ?: beginTime
                }
                AdEvent.COPY_LOAD_NATIVE_AD -> copyLoadNativeAdBegin = copyLoadNativeAdBegin ?: beginTime
                AdEvent.ADD_VIEW_BANNER -> addViewBannerBegin = addViewBannerBegin ?: beginTime
                AdEvent.ADD_VIEW_NATIVE -> addViewNativeBegin = addViewNativeBegin ?: beginTime
                AdEvent.LOAD_AD_ADD_VIEW_BANNER -> loadAdAddViewBannerBegin = loadAdAddViewBannerBegin ?: beginTime
                AdEvent.LOAD_NATIVE_AD_ADD_VIEW_NATIVE -> {
                    loadNativeAdAddViewNativeBegin = loadNativeAdAddViewNativeBegin ?: beginTime
                }
                AdEvent.AMAZON_BANNER_NETWORK -> amazonBannerBegin = amazonBannerBegin ?: beginTime
                AdEvent.GAM_BANNER_NETWORK -> gamBannerBegin = gamBannerBegin ?: beginTime
                AdEvent.GAM_NATIVE_NETWORK -> gamNativeBegin = gamNativeBegin ?: beginTime
                AdEvent.APPLOVIN_BANNER_NETWORK -> applovinBannerBegin = applovinBannerBegin ?: beginTime
                AdEvent.APPLOVIN_NATIVE_NETWORK -> applovinNativeBegin = applovinNativeBegin ?: beginTime
                else -> {}
            }
        }
    }

    /**
     * One stamp is shared by every type in the list, and each type's duration is logged right
     * after its end is stored, in list order. An end with no matching begin is stored but logs
     * nothing, and because that end is kept, a later begin and end for the same type still measure
     * up to that first end.
     */
    fun recordEnd(
        typeList: List<AdEvent>,
        placementId: String,
        transactionId: String
    ) {
        // Taken before the log call, so log formatting is not counted in any duration.
        val endTime = System.nanoTime()
        val numbers = typeList.map { it.number }

        Logger.log(
            String.format(
                "endTime[responseTimeType=%s, placementId=%s, transactionId=%s]: %s",
                numbers,
                placementId,
                transactionId,
                currentTimestamp()
            )
        )

        for (type in typeList) {
            when (type) {
                AdEvent.ORIGIN -> {
                    originEnd = originEnd ?: endTime
                    logResponseTime(AdEvent.ORIGIN, placementId, transactionId)
                }
                AdEvent.SYDADOR_NETWORK -> {
                    // Overwritten like the begin. An end with no new begin measures from the last
                    // SYDADOR_NETWORK begin.
                    sydadorNetworkEnd = endTime
                    logResponseTime(AdEvent.SYDADOR_NETWORK, placementId, transactionId)
                }
                AdEvent.LOAD_AD -> {
                    loadAdEnd = loadAdEnd ?: endTime
                    logResponseTime(AdEvent.LOAD_AD, placementId, transactionId)
                }
                AdEvent.LOAD_NATIVE_AD -> {
                    loadNativeAdEnd = loadNativeAdEnd ?: endTime
                    logResponseTime(AdEvent.LOAD_NATIVE_AD, placementId, transactionId)
                }
                AdEvent.RENDER_AD -> {
                    // Mirrors recordBegin: the first end fills renderAdEnd and each later end goes
                    // to the second slot.
                    if (renderAdEnd == null) {
                        renderAdEnd = endTime
                    } else {
                        renderAdSecondEnd = endTime
                    }
                    logResponseTime(AdEvent.RENDER_AD, placementId, transactionId)
                    // Logged after every render end, but it always uses the first render and
                    // load-native pairs, so repeated renders log the same sum again.
                    logResponseTime(AdEvent.LOAD_NATIVE_AD_RENDER_AD_CALCULATED, placementId, transactionId)
                }
                AdEvent.LOAD_NATIVE_AD_RENDER_AD_MEASURED -> {
                    loadNativeAdRenderAdMeasuredEnd = loadNativeAdRenderAdMeasuredEnd ?: endTime
                    logResponseTime(AdEvent.LOAD_NATIVE_AD_RENDER_AD_MEASURED, placementId, transactionId)
                }
                AdEvent.COPY_LOAD_NATIVE_AD -> {
                    copyLoadNativeAdEnd = copyLoadNativeAdEnd ?: endTime
                    logResponseTime(AdEvent.COPY_LOAD_NATIVE_AD, placementId, transactionId)
                }
                AdEvent.ADD_VIEW_BANNER -> {
                    addViewBannerEnd = addViewBannerEnd ?: endTime
                    logResponseTime(AdEvent.ADD_VIEW_BANNER, placementId, transactionId)
                }
                AdEvent.ADD_VIEW_NATIVE -> {
                    addViewNativeEnd = addViewNativeEnd ?: endTime
                    logResponseTime(AdEvent.ADD_VIEW_NATIVE, placementId, transactionId)
                }
                AdEvent.LOAD_AD_ADD_VIEW_BANNER -> {
                    loadAdAddViewBannerEnd = loadAdAddViewBannerEnd ?: endTime
                    logResponseTime(AdEvent.LOAD_AD_ADD_VIEW_BANNER, placementId, transactionId)
                }
                AdEvent.LOAD_NATIVE_AD_ADD_VIEW_NATIVE -> {
                    loadNativeAdAddViewNativeEnd = loadNativeAdAddViewNativeEnd ?: endTime
                    logResponseTime(AdEvent.LOAD_NATIVE_AD_ADD_VIEW_NATIVE, placementId, transactionId)
                }
                AdEvent.AMAZON_BANNER_NETWORK -> {
                    amazonBannerEnd = amazonBannerEnd ?: endTime
                    logResponseTime(AdEvent.AMAZON_BANNER_NETWORK, placementId, transactionId)
                }
                AdEvent.GAM_BANNER_NETWORK -> {
                    gamBannerEnd = gamBannerEnd ?: endTime
                    logResponseTime(AdEvent.GAM_BANNER_NETWORK, placementId, transactionId)
                }
                AdEvent.GAM_NATIVE_NETWORK -> {
                    gamNativeEnd = gamNativeEnd ?: endTime
                    logResponseTime(AdEvent.GAM_NATIVE_NETWORK, placementId, transactionId)
                }
                AdEvent.APPLOVIN_BANNER_NETWORK -> {
                    applovinBannerEnd = applovinBannerEnd ?: endTime
                    logResponseTime(AdEvent.APPLOVIN_BANNER_NETWORK, placementId, transactionId)
                }
                AdEvent.APPLOVIN_NATIVE_NETWORK -> {
                    applovinNativeEnd = applovinNativeEnd ?: endTime
                    logResponseTime(AdEvent.APPLOVIN_NATIVE_NETWORK, placementId, transactionId)
                }
                else -> {}
            }
        }
    }

    /**
     * Lines come in the fixed order No.1 to No.17, and a line is skipped when its duration is
     * null. Calling this twice gives the same lines, because none of the types recomputed here
     * append to a list. Values use %s, so a Double prints in full, e.g. "No.1: 1.5 ms".
     */
    fun buildReport(): ArrayList<String> {
        val reports: ArrayList<String> = ArrayList()

        val originDuration = calculateResponseTime(AdEvent.ORIGIN)
        if (originDuration != null) {
            reports.add(String.format("No.1: %s ms", originDuration))
        }

        // One line per SYDADOR_NETWORK result already computed, in recording order. An empty list
        // adds nothing.
        for (d in sydadorNetworkDurations) {
            reports.add(String.format("No.2: %s ms", d))
        }

        val loadAdDuration = calculateResponseTime(AdEvent.LOAD_AD)
        if (loadAdDuration != null) {
            reports.add(String.format("No.3: %s ms", loadAdDuration))
        }

        val loadNativeAdDuration = calculateResponseTime(AdEvent.LOAD_NATIVE_AD)
        if (loadNativeAdDuration != null) {
            reports.add(String.format("No.4: %s ms", loadNativeAdDuration))
        }

        // One line per logged render, in order, so the first render and each later one appear
        // separately.
        for (d in renderDurations) {
            reports.add(String.format("No.5: %s ms", d))
        }

        val loadNativeRenderCalculated = calculateResponseTime(AdEvent.LOAD_NATIVE_AD_RENDER_AD_CALCULATED)
        if (loadNativeRenderCalculated != null) {
            reports.add(String.format("No.6: %s ms", loadNativeRenderCalculated))
        }

        // The directly measured span, placed right after the No.6 sum so the two can be compared.
        val loadNativeRenderMeasured = calculateResponseTime(AdEvent.LOAD_NATIVE_AD_RENDER_AD_MEASURED)
        if (loadNativeRenderMeasured != null) {
            reports.add(String.format("No.7: %s ms", loadNativeRenderMeasured))
        }

        val copyLoadNativeAdDuration = calculateResponseTime(AdEvent.COPY_LOAD_NATIVE_AD)
        if (copyLoadNativeAdDuration != null) {
            reports.add(String.format("No.8: %s ms", copyLoadNativeAdDuration))
        }

        val addViewBannerDuration = calculateResponseTime(AdEvent.ADD_VIEW_BANNER)
        if (addViewBannerDuration != null) {
            reports.add(String.format("No.9: %s ms", addViewBannerDuration))
        }

        val addViewNativeDuration = calculateResponseTime(AdEvent.ADD_VIEW_NATIVE)
        if (addViewNativeDuration != null) {
            reports.add(String.format("No.10: %s ms", addViewNativeDuration))
        }

        val loadAdAddViewBannerDuration = calculateResponseTime(AdEvent.LOAD_AD_ADD_VIEW_BANNER)
        if (loadAdAddViewBannerDuration != null) {
            reports.add(String.format("No.11: %s ms", loadAdAddViewBannerDuration))
        }

        val loadNativeAdAddViewNativeDuration = calculateResponseTime(AdEvent.LOAD_NATIVE_AD_ADD_VIEW_NATIVE)
        if (loadNativeAdAddViewNativeDuration != null) {
            reports.add(String.format("No.12: %s ms", loadNativeAdAddViewNativeDuration))
        }

        // With a duration the line is, e.g., "No.13: 2.0 ms " with a trailing space and "Timeout"
        // appended when the flag is set; with no duration, only a set flag adds "No.13: Timeout".
        // The four blocks below follow the same rule for No.14 to No.17.
        val amazonBannerDuration = calculateResponseTime(AdEvent.AMAZON_BANNER_NETWORK)
        if (amazonBannerDuration != null) {
            val sb = StringBuilder()
            sb.append(String.format("No.13: %s ms ", amazonBannerDuration))
            if (amazonBannerTimedOut) {
                sb.append("Timeout")
            }
            reports.add(sb.toString())
        } else if (amazonBannerTimedOut) {
            reports.add("No.13: Timeout")
        }

        val gamBannerDuration = calculateResponseTime(AdEvent.GAM_BANNER_NETWORK)
        if (gamBannerDuration != null) {
            val sb = StringBuilder()
            sb.append(String.format("No.14: %s ms ", gamBannerDuration))
            if (gamBannerTimedOut) {
                sb.append("Timeout")
            }
            reports.add(sb.toString())
        } else if (gamBannerTimedOut) {
            reports.add("No.14: Timeout")
        }

        val gamNativeDuration = calculateResponseTime(AdEvent.GAM_NATIVE_NETWORK)
        if (gamNativeDuration != null) {
            val sb = StringBuilder()
            sb.append(String.format("No.15: %s ms ", gamNativeDuration))
            if (gamNativeTimedOut) {
                sb.append("Timeout")
            }
            reports.add(sb.toString())
        } else if (gamNativeTimedOut) {
            reports.add("No.15: Timeout")
        }

        val applovinBannerDuration = calculateResponseTime(AdEvent.APPLOVIN_BANNER_NETWORK)
        if (applovinBannerDuration != null) {
            val sb = StringBuilder()
            sb.append(String.format("No.16: %s ms ", applovinBannerDuration))
            if (applovinBannerTimedOut) {
                sb.append("Timeout")
            }
            reports.add(sb.toString())
        } else if (applovinBannerTimedOut) {
            reports.add("No.16: Timeout")
        }

        val applovinNativeDuration = calculateResponseTime(AdEvent.APPLOVIN_NATIVE_NETWORK)
        if (applovinNativeDuration != null) {
            val sb = StringBuilder()
            sb.append(String.format("No.17: %s ms ", applovinNativeDuration))
            if (applovinNativeTimedOut) {
                sb.append("Timeout")
            }
            reports.add(sb.toString())
        } else if (applovinNativeTimedOut) {
            reports.add("No.17: Timeout")
        }

        return reports
    }
}
