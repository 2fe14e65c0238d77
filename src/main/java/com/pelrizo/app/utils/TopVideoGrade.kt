package com.pelrizo.app.utils

import com.pelrizo.support.adp.videocache.VideoCacheManager

/**
 * A cached model with no wrapper or slot counts as grade 0; grades 3, none and 5 give 5.
 */
object TopVideoGrade {
    /** The best slot grade among the cached videos; 0 when none is cached. */
    fun getGrade(): Int = VideoCacheManager.cachedModels().maxOfOrNull { it.wrapper?.slot?.grade ?: 0 } ?: 0
}
