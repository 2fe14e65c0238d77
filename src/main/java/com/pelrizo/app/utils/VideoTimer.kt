package com.pelrizo.app.utils

import android.os.SystemClock

/** Measures how long a reward video is on screen; paused while the app is in the background. */
class VideoTimer {

    private var startedAt = 0L
    /**
     * Sum of every run between start and pause; runs of 3000 ms and 2000 ms give 5000.
     */
    private var played = 0L

    fun start() {
        // elapsedRealtime keeps counting through deep sleep and ignores wall-clock changes.
        startedAt = SystemClock.elapsedRealtime()
    }

    fun pause() {
        // startedAt 0 means not running, so a second pause adds nothing.
        if (startedAt > 0) {
            played += SystemClock.elapsedRealtime() - startedAt
            startedAt = 0
        }
    }

    fun stop() {
        pause()
        Logger.log("video shown for ${played}ms")
    }
}
