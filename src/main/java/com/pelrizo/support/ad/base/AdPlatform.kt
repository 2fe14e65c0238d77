/*
 * Each platform calls StubAd.init under its own name and turns slots into ads: info, bottom and
 * banner slots become FeedAd, and all other types become BaseAd.
 */
package com.pelrizo.support.ad.base

import adnetwork.stub.StubAd
import com.pelrizo.support.ad.base.model.FeedAd

/** An ad network: it serves the ad types its slots name. */
open class AdPlatform(val name: String) {

    fun init(config: AdInitConfig) {
        StubAd.init(config.application, name, config.appName)
    }

    open fun create(slot: AdSlot): BaseAd =
        if (slot.type in FEED_TYPES) FeedAd(slot, networkAd(slot)) else BaseAd(slot, networkAd(slot))

    /**
     * duration is multiplied by 1000 into a Long, so 30 becomes 30000.
     */
    protected fun networkAd(slot: AdSlot) =
        StubAd(name, slot.id, slot.type, slot.height, slot.duration * 1000L, slot.pkg, slot.scheme)

    companion object {
        val FEED_TYPES = setOf("info", "bottom", "banner")
    }
}
