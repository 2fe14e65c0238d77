package com.pelrizo.app.utils.info

import com.pelrizo.support.adp.videocache.VideoModel

/** Which platform and slot served the video. */
class VideoServerInfo {

    private var info: String? = null

    fun update(model: VideoModel?) {
        model?.wrapper?.let { info = "${it.getAdName()}:${it.slot.id}" }
    }

    fun getSerInfo(): String? = info
}
