package com.pelrizo.app.utils

/** The feed ad views the game places, by the slot type that serves each. */
enum class AdViewType(val slotType: String) {
    /**
     * slotType is passed unchanged to AdManager.loadAds by InfoAdManager.
     */
    INFO("info"),
    BOTTOM("bottom"),
    BANNER("banner"),
}
