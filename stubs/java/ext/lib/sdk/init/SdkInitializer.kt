package ext.lib.sdk.init

import android.content.Context

/**
 * Stand-in for the init of the "ext lib" vendor SDK (location and market info), which can't be
 * had here; keeps the app id it is started with.
 */
class SdkInitializer private constructor() {

    var appId: String? = null
        private set

    fun init(context: Context, appId: String) {
        this.appId = appId
    }

    companion object {
        private val instance = SdkInitializer()

        @JvmStatic
        fun getInstance() = instance
    }
}
