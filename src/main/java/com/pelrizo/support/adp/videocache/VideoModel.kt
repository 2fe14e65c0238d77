/*
 * One queued reward ad of VideoCacheManager; its wrapper may be null.
 */
package com.pelrizo.support.adp.videocache

import com.pelrizo.support.ad.base.BaseAd

class VideoModel(val wrapper: BaseAd?)
