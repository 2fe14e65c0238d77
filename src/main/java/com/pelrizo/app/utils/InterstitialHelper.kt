package com.pelrizo.app.utils

import com.pelrizo.support.ad.base.AdManager

object InterstitialHelper {

    private var showing = false

    fun isIdle() = !showing

    /** Shows an interstitial of the "interstitial_[type]" slots; [onEnd] runs when it closes, or at once when none shows. */
    fun show(type: String, onEnd: () -> Unit) {
        val activity = ActivityHolder.get()
        // No ad while one is showing or a reward video plays; onEnd still runs at once.
        val ad = if (showing || VideoState.isPlaying()) null else AdManager.loadAds("interstitial_$type").firstOrNull()
        if (activity == null || ad == null) {
            onEnd()
            return
        }
        // Set before show, so a call made during the ad gets no ad.
        showing = true
        ad.show(activity) {
            // Cleared only in the close callback.
            showing = false
            onEnd()
        }
    }
}
