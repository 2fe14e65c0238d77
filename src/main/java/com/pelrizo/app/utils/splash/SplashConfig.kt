package com.pelrizo.app.utils.splash

import com.pelrizo.support.ad.business.config.AdBusinessConfig

object SplashConfig {

    private var cskp = 0

    /** The game sends 1 to skip the splash. */
    fun setCskp(cskp: Int) {
        this.cskp = cskp
    }

    /**
     * Shown only when the business config turns the splash on and the game has not sent 1.
     */
    fun isEnabled(): Boolean = AdBusinessConfig.current.showSplashOn && cskp != 1
}
