/*
 * Caches a single allow-video answer. A non-forced query uses the cached answer when there is one;
 * otherwise it asks the server. Only code 0 with allowVideo true counts as allowed, and a failed
 * request is cached as false too.
 */
package com.pelrizo.support.adp.filter

import com.pelrizo.support.data.DataClient
import com.pelrizo.support.data.SupportApi
import com.pelrizo.support.data.fetch

data class AdFilter(val allowVideo: Boolean)

/** Whether the server lets this user watch reward videos; it knows the user by the cookie. */
object AdFilterManager {

    private var allowVideo: Boolean? = null

    fun extraUpdateSDKAdFilterConfig(force: Boolean, callback: (Boolean) -> Unit) {
        val known = allowVideo
        if (!force && known != null) callback(known) else fetch(callback)
    }

    /**
     * Refreshes the cache without any callback waiting on the result.
     */
    fun updateFilterConfig() = fetch(null)

    private fun fetch(callback: ((Boolean) -> Unit)?) {
        DataClient.create(SupportApi::class.java).adFilter().fetch { result ->
            val allowed = result?.code == 0 && result.data?.allowVideo == true
            allowVideo = allowed
            callback?.invoke(allowed)
        }
    }
}
