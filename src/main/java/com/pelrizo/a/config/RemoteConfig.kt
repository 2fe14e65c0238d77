/*
 * Reads an online param by key, giving null when the key is absent or no config is saved.
 */
package com.pelrizo.a.config

import com.pelrizo.app.common.OnlineConfig

object RemoteConfig {
    fun getString(key: String): String? = OnlineConfig.getParam(key)
}
