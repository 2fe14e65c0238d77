package com.pelrizo.support.adp.videocache

import android.util.Log
import com.pelrizo.support.ad.base.AdManager
import com.pelrizo.support.ad.business.config.AdBusinessConfig
import com.pelrizo.support.adp.listener.VideoAdListener

/** The reward videos loaded ahead: the normal cache ("reward" slots) and the circle cache ("reward_circle"). */
object VideoCacheManager {

    class VideoLoadTask(private val type: String) {
        val models = ArrayDeque<VideoModel>()
        var firstLoadEnd = false
            private set

        /** Adds a video for each slot of the type that has none cached. */
        internal fun fill() {
            // Slots already cached are skipped, so each slot has at most one video per cache.
            // Filling again only adds back the ones used up.
            val cached = models.map { it.wrapper?.slot }
            AdManager.loadAds(type) { it !in cached }.forEach { models.add(VideoModel(it)) }
            // Set even when nothing loaded.
            firstLoadEnd = true
        }
    }

    /** What the current video advertises: the app's package, how a click opens it, its deep link. */
    class OpenAdInfo(val pgm: String?, val adtype: Int, val scheme: String?)

    private val normal = VideoLoadTask("reward")
    private val circle = VideoLoadTask("reward_circle")
    private var loadEnd: (() -> Unit)? = null
    private var current: VideoModel? = null

    fun setLoadEnd(callback: (() -> Unit)?) {
        loadEnd = callback
    }

    fun getVideoNormalTask() = normal

    fun getNormalCacheNumber() = normal.models.size

    fun getCircleCacheNumber() = circle.models.size

    fun cachedModels(): List<VideoModel> = normal.models + circle.models

    /** Fills both caches, loading the ad config first when it is not there yet. */
    fun load() {
        val loader = AdManager.getConfigLoader()
        if (!loader.isLoaded()) {
            // Retries only after the config loads. A failed load stops here and loadEnd is not
            // called.
            loader.load { if (loader.isLoaded()) load() }
            return
        }
        normal.fill()
        circle.fill()
        if (AdBusinessConfig.current.debugLogOn) {
            Log.d("VideoCache", "normal ${normal.models.size}, circle ${circle.models.size}")
        }
        loadEnd?.invoke()
    }

    /** Shows the next cached video; [onModel] gets it first, or null when none is cached. */
    fun showVideo(listener: VideoAdListener, onModel: (VideoModel?) -> Unit) {
        // Normal videos go first, and the circle cache is used only when the normal one is empty.
        // The model leaves its cache either way.
        val model = normal.models.removeFirstOrNull() ?: circle.models.removeFirstOrNull()
        current = model
        onModel(model)
        val ad = model?.wrapper
        val context = AdManager.initConfig?.application
        if (ad == null || context == null) {
            listener.onError("暂无可播放的视频")
            return
        }
        // onLoaded reaches the listener before the ad shows.
        listener.onLoaded(ad)
        ad.show(context, listener)
    }

    fun getCurrentVideoModel() = current

    fun getOpenAdInfo(): OpenAdInfo {
        val raw = current?.wrapper?.raw
        // A deep link outranks a package: 2 with a scheme, 1 with only a pkg, 0 with neither.
        val adtype = when {
            raw?.scheme != null -> 2
            raw?.pkg != null -> 1
            else -> 0
        }
        return OpenAdInfo(raw?.pkg, adtype, raw?.scheme)
    }

    /** Whether the app the current video advertises is installed here. */
    fun checkLocalVideoInstall(): Boolean {
        val pkg = current?.wrapper?.raw?.pkg ?: return false
        val context = AdManager.initConfig?.application ?: return false
        // getPackageInfo throws when the package is not installed, which gives false.
        return runCatching { context.packageManager.getPackageInfo(pkg, 0) }.isSuccess
    }
}
