/*
 * Network settings that DataClient.init reads; only this module can set them. DataClient.create
 * takes the first host info, so the list needs at least one entry unless the base-URL property is
 * set.
 */
package com.pelrizo.support.data.config

import com.google.gson.GsonBuilder
import com.pelrizo.support.data.LocalMapHostInfo
import okhttp3.Interceptor

class DataConfig {
    var channel = ""
        internal set
    var envType = 0
        internal set
    var interceptors: List<Interceptor> = emptyList()
        internal set
    var networkInterceptors: List<Interceptor> = emptyList()
        internal set
    var gsonBuilder = GsonBuilder()
        internal set
    var hostInfos: List<LocalMapHostInfo> = emptyList()
        internal set
}
