package com.pelrizo.app.widget

import android.os.SystemClock

/** Tracks when a video shows; [getInfo] is how many ms the last one showed. */
object PnInfoFloat {

    private var showingSince = 0L
    private var lastShownMs = 0L

    /**
     * A hide with no show before it keeps the last duration. elapsedRealtime keeps counting
     * through deep sleep.
     */
    fun setVideoShowing(showing: Boolean) {
        val now = SystemClock.elapsedRealtime()
        if (showing) {
            showingSince = now
        } else if (showingSince > 0) {
            lastShownMs = now - showingSince
            showingSince = 0
        }
    }

    fun isVideoShowing() = showingSince > 0

    fun getInfo(): String = lastShownMs.toString()
}
