package com.pelrizo.app.common.captcha

import android.app.Activity
import cn.tongdun.captchalib.CaptchaConfig
import cn.tongdun.captchalib.TDCaptcha
import org.json.JSONObject

/**
 * Runs the captcha for a request of the game. [show] takes the game's request as JSON (bindId,
 * cpType, requestId); the captcha's validation token comes back as the session id.
 */
class CaptchaHelper private constructor(
    private val activity: Activity,
    private val config: CaptchaConfig,
    private val onResult: (String?, String?, String?, String?) -> Unit,
) {

    fun show(cpTxt: String) {
        // Text that is not JSON gives a null request; the result then carries null for bindId,
        // cpType and requestId but still passes the token.
        val request = runCatching { JSONObject(cpTxt) }.getOrNull()
        // For keys missing from valid JSON, optString gives an empty string, not null.
        TDCaptcha.verify(activity, config) { token ->
            onResult(request?.optString("bindId"), request?.optString("cpType"), request?.optString("requestId"), token)
        }
    }

    companion object {
        /**
         * The only way to build one, as the constructor is private.
         */
        fun create(
            activity: Activity,
            config: CaptchaConfig,
            onResult: (bindId: String?, cpType: String?, requestId: String?, sessionId: String?) -> Unit,
        ) = CaptchaHelper(activity, config, onResult)
    }
}
