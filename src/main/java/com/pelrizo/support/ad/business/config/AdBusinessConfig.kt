/*
 * Holds the app-wide switches in a single Builder instance, with every switch off and
 * deepLinkConfig null at first. The setters change current in place. install swaps in a whole new
 * builder, which readers see on their next read of current.
 */
package com.pelrizo.support.ad.business.config

object AdBusinessConfig {

    var current = Builder()
        private set

    class Builder {
        var showSplashOn = false
            private set
        var preloadOn = false
            private set
        var debugLogOn = false
            private set
        var deepLinkConfig: String? = null
            private set

        fun setShowSplash(show: Boolean) {
            showSplashOn = show
        }

        fun setPreload(preload: Boolean) {
            preloadOn = preload
        }

        fun setDebugLog(debug: Boolean) {
            debugLogOn = debug
        }

        fun setDeepLink(config: String?) {
            deepLinkConfig = config
        }

        companion object {
            fun install(builder: Builder) {
                current = builder
            }
        }
    }
}
