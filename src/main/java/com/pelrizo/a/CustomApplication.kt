/*
 * Keeps the application and its manifest metadata in companion fields for static access. The
 * channel, envType and appKey fields fall back to an empty string or 0 when the metadata or a key
 * is missing.
 */
package com.pelrizo.a

import android.app.Application
import com.pelrizo.support.utils.utils.ChannelUtils

class CustomApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        app = this
        val meta = ChannelUtils.metaData(this)
        channel = meta?.getString("CHANNEL") ?: ""
        envType = meta?.getInt("ENV_TYPE") ?: 0
        appKey = meta?.getString("APP_KEY") ?: ""
    }

    companion object {
        /**
         * Set in onCreate, so reading it any earlier throws.
         */
        lateinit var app: CustomApplication
        var channel = ""
        var envType = 0
        var appKey = ""

        @JvmStatic
        fun getInstance(): CustomApplication = app

        fun getServiceType(): Int = envType
    }
}
