package com.pelrizo.app.utils

import cn.net.shoot.sharetracesdk.ShareTrace
import com.pelrizo.support.shareinstall.ShareInstallHelper

/** Install attribution for the game: the install's params, and its registration and effect points. */
object OpenInstallHelper {

    fun start(callback: (String?) -> Unit) {
        // Calls back at once with whatever params are held, which may be null.
        callback(ShareInstallHelper.installParams)
    }

    fun reportRegister() {
        ShareTrace.reportRegister()
    }

    fun reportEffectPoint(event: String, value: Long) {
        // The event name and value are passed on unchanged.
        ShareTrace.reportEffectPoint(event, value)
    }
}
