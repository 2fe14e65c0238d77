package com.pelrizo.support.ad.business.monitor

/** Counts ad clicks since the last reset. */
object ClickMonitor {

    private var count = 0

    fun record() {
        count++
    }

    fun reset() {
        count = 0
    }

    /**
     * Same as reset, since there is only one count.
     */
    fun resetAll() = reset()

    fun getKeyboardCount() = count
}
