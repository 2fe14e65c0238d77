/*
 * Starts the SDK initializer with the application and a fixed string.
 */
package com.pelrizo.app.utils

import android.app.Application
import ext.lib.sdk.init.SdkInitializer

object SdkUtils {
    fun initCltSdk(app: Application) {
        SdkInitializer.getInstance().init(app, "oeapntu")
    }
}
