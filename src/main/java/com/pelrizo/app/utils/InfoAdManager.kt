package com.pelrizo.app.utils

import android.view.View
import com.pelrizo.support.ad.base.AdManager
import com.pelrizo.support.ad.base.BaseAd
import com.pelrizo.support.ad.base.model.FeedAd

/** The feed ad shown in the game's frame. */
object InfoAdManager {

    private var current: FeedAd? = null

    /** Loads a feed ad of [type] and gives its view, or null when none loads. */
    fun getAdView(type: AdViewType): View? {
        // The previous ad is dropped first, so a failed load leaves no current ad.
        destroy()
        val activity = ActivityHolder.get() ?: return null
        // Only the first ad is used; one that is not a FeedAd counts as none.
        val ad = AdManager.loadAds(type.slotType).firstOrNull() as? FeedAd ?: return null
        current = ad
        return ad.getView(activity)
    }

    fun destroy() {
        current = null
    }

    /**
     * This and getAdContent return the same ad under different types.
     */
    fun getCurrentAd(): BaseAd? = current

    fun getAdContent(): FeedAd? = current
}
