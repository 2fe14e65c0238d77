/*
 * Per-video callbacks: BaseAd forwards network events here, and VideoCacheManager.showVideo calls
 * onLoaded before showing the video.
 */
package com.pelrizo.support.adp.listener

import com.pelrizo.support.ad.base.BaseAd

interface VideoAdListener {
    fun onClose(ad: BaseAd)
    fun onComplete()
    fun onError(msg: String)
    fun onLoaded(ad: BaseAd)
    fun onShow()
    fun onSkippedVideo()
    fun onSuccess()
    fun onVideoBarClick()
}
