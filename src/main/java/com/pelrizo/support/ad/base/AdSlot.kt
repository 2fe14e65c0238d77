package com.pelrizo.support.ad.base

/** One ad slot of the server's ad config: where an ad of [type] is had on [platform]. */
data class AdSlot(
    val platform: String,
    val type: String,
    val id: String,
    val value: String?,
    val grade: Int,
    val height: Int,
    val duration: Int,
    val pkg: String?,
    val scheme: String?,
)
