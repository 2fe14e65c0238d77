package com.pelrizo.a.startup

import com.pelrizo.app.utils.VideoPreloader
import com.pelrizo.support.ad.base.AdManager
import com.pelrizo.support.ad.business.config.AdBusinessConfig

/** What loads once the SDKs are set up. */
object StartupTask {
    fun run() {
        // The ad config loads first; whether videos preload depends on preloadOn of the current
        // config.
        AdManager.getConfigLoader().load()
        if (AdBusinessConfig.current.preloadOn) {
            VideoPreloader.prepare()
        }
    }
}
