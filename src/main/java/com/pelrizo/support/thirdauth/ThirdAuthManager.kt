package com.pelrizo.support.thirdauth

import android.app.Activity
import signin.stub.SignInService

/** Signs in with a third-party platform through the sign-in service the app is registered with. */
object ThirdAuthManager {

    private var config: ThirdAuthConfig? = null

    fun register(config: ThirdAuthConfig) {
        this.config = config
    }

    /** The callback gets an auth code, or null and the reason. */
    fun authorize(activity: Activity, platformAppId: String, callback: (String?, String?) -> Unit) {
        // Before register runs, every call answers at once with a null code and this reason,
        // without reaching the sign-in service.
        val config = config ?: return callback(null, "未初始化")
        SignInService.authorize(activity, config.appId, config.secret, platformAppId, callback)
    }
}
