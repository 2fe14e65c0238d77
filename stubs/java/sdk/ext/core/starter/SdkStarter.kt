package sdk.ext.core.starter

import android.content.Context

/**
 * Stand-in for the starter of the "ext core" vendor SDK, which can't be had here. That SDK's parts
 * (this starter, YYConfig, ConfigCenter, ServiceManager) only keep what the app hands them.
 */
class SdkStarter private constructor(private val context: Context) {

    fun start() {
        startedWith = context.applicationContext
    }

    companion object {
        var startedWith: Context? = null
            private set

        @JvmStatic
        fun with(context: Context) = SdkStarter(context)
    }
}
