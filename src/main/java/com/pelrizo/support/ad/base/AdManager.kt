package com.pelrizo.support.ad.base

/** The ad platforms of the app and the ad slots the server configures for them. */
object AdManager {

    var debugOn = false
        private set
    var initConfig: AdInitConfig? = null
        private set
    private val platforms = LinkedHashMap<String, AdPlatform>()
    private val configLoader = AdConfigLoader()

    fun setDebug(debug: Boolean) {
        debugOn = debug
    }

    /**
     * Inits every platform already added, and addPlatform inits the ones added later, so either
     * order works.
     */
    fun setConfig(config: AdInitConfig) {
        initConfig = config
        platforms.values.forEach { it.init(config) }
    }

    fun addPlatform(platform: AdPlatform) {
        // A second platform with the same name replaces the first.
        platforms[platform.name] = platform
        initConfig?.let { platform.init(it) }
    }

    fun getConfigLoader() = configLoader

    /**
     * Returns a new group on each call. Its list loads the ads again each time it is asked.
     */
    fun getSplashGroup() = AdGroup("splash")

    /** The ads that load for the [wanted] slots of [type], on the platforms added. */
    fun loadAds(type: String, wanted: (AdSlot) -> Boolean = { true }): List<BaseAd> = configLoader.slots
        .filter { it.type == type && wanted(it) }
        .mapNotNull { platforms[it.platform]?.create(it) }
        .filter { it.load() }

    class AdGroup(private val type: String) {
        fun getAdList(): List<BaseAd> = loadAds(type)
    }
}
