package com.pelrizo.support.shareinstall

import android.app.Application
import cn.net.shoot.sharetracesdk.ShareTrace

/** Fetches this install's attribution params once, at start. */
object ShareInstallHelper {

    var installParams: String? = null
        private set

    fun init(app: Application) {
        // Null until the callback comes back, so a read right after init may see null.
        ShareTrace.getInstallTrace(app) { installParams = it }
    }
}
