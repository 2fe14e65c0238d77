/*
 * Fills one DataConfig through its setters; each call replaces the value set before it.
 */
package com.pelrizo.support.data.config

import com.google.gson.GsonBuilder
import com.pelrizo.support.data.LocalMapHostInfo
import okhttp3.Interceptor

class DataConfigBuilder {

    private val config = DataConfig()

    fun setChannel(channel: String) {
        config.channel = channel
    }

    fun setEnvType(envType: Int) {
        config.envType = envType
    }

    fun setInterceptors(interceptors: List<Interceptor>) {
        config.interceptors = interceptors
    }

    fun setNetworkInterceptors(interceptors: List<Interceptor>) {
        config.networkInterceptors = interceptors
    }

    fun setGsonBuilder(gsonBuilder: GsonBuilder) {
        config.gsonBuilder = gsonBuilder
    }

    fun setHostInfos(hostInfos: List<LocalMapHostInfo>) {
        config.hostInfos = hostInfos
    }

    /**
     * Hands out the builder's own instance rather than a copy, so setter calls made after build
     * still change the returned config.
     */
    fun build(): DataConfig = config
}
