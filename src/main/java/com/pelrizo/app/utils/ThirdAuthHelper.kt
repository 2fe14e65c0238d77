/*
 * Maps a sign-in type to an app id from the saved config and runs ThirdAuthManager with it. bind
 * reuses the same flow.
 */
package com.pelrizo.app.utils

import android.app.Activity
import com.pelrizo.app.config.AppConfig
import com.pelrizo.support.thirdauth.ThirdAuthManager

/** Third-party sign-in for the game; type "1" and "2" are the two configured platforms. */
object ThirdAuthHelper {

    interface AuthCallback {
        fun onSuccess(authCode: String)
        fun onFail(msg: String?)
    }

    interface BindCallback {
        fun success()
        fun onFail(msg: String?)
    }

    fun auth(activity: Activity, type: String, callback: AuthCallback) {
        val platformAppId = when (type) {
            "1" -> AppConfig.getPrimaryAuthAppId()
            "2" -> AppConfig.getSecondaryAuthAppId()
            else -> ""
        }
        // Unknown types and unconfigured ids both fail at once, before the SDK is called.
        if (platformAppId.isBlank()) {
            callback.onFail("未配置该登录方式")
            return
        }
        ThirdAuthManager.authorize(activity, platformAppId) { authCode, msg ->
            if (authCode != null) callback.onSuccess(authCode) else callback.onFail(msg)
        }
    }

    fun bind(activity: Activity, type: String, callback: BindCallback) {
        auth(activity, type, object : AuthCallback {
            // The auth code is not passed on; bind reports only that sign-in succeeded.
            override fun onSuccess(authCode: String) = callback.success()

            override fun onFail(msg: String?) = callback.onFail(msg)
        })
    }
}
