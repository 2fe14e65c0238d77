package cn.tongdun.captchalib

import android.app.Activity
import java.util.UUID

/**
 * Stand-in for the captcha SDK and its service, which can't be had here: there is no challenge to
 * show, so the user passes at once and the callback gets a new validation token.
 */
object TDCaptcha {

    @JvmStatic
    fun verify(activity: Activity, config: CaptchaConfig, callback: (String) -> Unit) {
        callback("${config.partnerCode}-${UUID.randomUUID()}")
    }
}
