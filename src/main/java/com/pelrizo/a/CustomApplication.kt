package com.pelrizo.a

import android.app.Application
import com.pelrizo.support.utils.utils.ChannelUtils

class CustomApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        app = this
        channel = ChannelUtils.getChannel(this)
        envType = ChannelUtils.metaData(this)?.getInt("ENV_TYPE") ?: 0
        appKey = ChannelUtils.metaData(this)?.getString("APP_KEY") ?: ""
    }

    companion object {
        lateinit var app: CustomApplication
        var channel = ""
        var envType = 0
        var appKey = ""

        @JvmStatic
        fun getInstance(): CustomApplication = app

        fun getServiceType(): Int = envType
    }
}
