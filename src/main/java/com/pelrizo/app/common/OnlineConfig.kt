package com.pelrizo.app.common

import com.pelrizo.app.utils.UserInfoStore

/** The online params of the remote config. */
object OnlineConfig {

    fun getParam(key: String): String? = UserInfoStore.config?.params?.get(key)

    /**
     * Only the exact string "1" turns this on; a missing or other value is off.
     */
    fun isVideoReceiveAd(): Boolean = getParam("video_receive_ad") == "1"
}
