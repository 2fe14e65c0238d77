package com.pelrizo.a.model

/** The decrypted remote config: the online params and the switches of the game's plan. */
data class AppConfig(
    val params: Map<String, String>?,
    val partnerCode: String?,
    val primaryAuthAppId: String?,
    val secondaryAuthAppId: String?,
    val plan: String?,
    val bAdClick: Boolean,
    val secureWindow: Boolean,
)
