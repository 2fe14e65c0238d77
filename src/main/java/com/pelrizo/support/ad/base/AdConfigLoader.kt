/*
 * Each load call fetches the slot list once. Only a reply with code 0 and data replaces slots and
 * marks the loader as loaded; any other reply keeps the old slots.
 */
package com.pelrizo.support.ad.base

import android.util.Log
import com.pelrizo.support.data.DataClient
import com.pelrizo.support.data.SupportApi
import com.pelrizo.support.data.fetch

/** Loads the ad slots from the server. */
class AdConfigLoader {

    var slots: List<AdSlot> = emptyList()
        private set
    private var loaded = false

    fun isLoaded() = loaded

    fun load(then: (() -> Unit)? = null) {
        DataClient.create(SupportApi::class.java).adConfig().fetch { result ->
            result?.data?.takeIf { result.code == 0 }?.let {
                slots = it
                loaded = true
            }
            if (AdManager.debugOn) {
                Log.d("AdManager", "ad slots: $slots")
            }
            // Runs on success and on failure alike, so callers check isLoaded to tell which
            // happened.
            then?.invoke()
        }
    }
}
