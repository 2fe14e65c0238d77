package com.pelrizo.app.utils

import com.pelrizo.support.ad.base.AdManager

object FullScreenVideoHelper {

    /** Shows a full-screen video; with [wait], [onEnd] runs when it closes, else once it is shown. */
    fun show(wait: Boolean, onEnd: () -> Unit) {
        val activity = ActivityHolder.get()
        val ad = AdManager.loadAds("fullscreen").firstOrNull()
        // With no activity or no ad, onEnd runs at once so the caller is never left waiting.
        if (activity == null || ad == null) {
            onEnd()
            return
        }
        // The ad gets onEnd only when waiting; otherwise onEnd runs right after show.
        ad.show(activity, onEnd = onEnd.takeIf { wait })
        if (!wait) {
            onEnd()
        }
    }
}
