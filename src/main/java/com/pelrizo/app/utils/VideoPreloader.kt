/*
 * Starts loading videos into the video cache.
 */
package com.pelrizo.app.utils

import com.pelrizo.support.adp.videocache.VideoCacheManager

object VideoPreloader {
    fun prepare() = VideoCacheManager.load()
}
