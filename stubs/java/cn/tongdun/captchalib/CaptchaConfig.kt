/*
 * Holds the captcha settings; anything not set through Builder stays null or false.
 */
package cn.tongdun.captchalib

/** Stand-in: the settings of the captcha SDK (see TDCaptcha). */
class CaptchaConfig private constructor(val appName: String?, val partnerCode: String?, val hideWebCloseButton: Boolean) {

    class Builder {
        private var appName: String? = null
        private var partnerCode: String? = null
        private var hideWebCloseButton = false

        fun appName(appName: String) = apply { this.appName = appName }

        fun partnerCode(partnerCode: String) = apply { this.partnerCode = partnerCode }

        fun hideWebCloseButton(hide: Boolean) = apply { hideWebCloseButton = hide }

        fun build() = CaptchaConfig(appName, partnerCode, hideWebCloseButton)
    }
}
