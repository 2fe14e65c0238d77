package sdk.ext.core.remote

import android.content.Context

/**
 * Stand-in: the "ext core" vendor SDK's remote config push (see SdkStarter). Its server can't be
 * had, so nothing is pushed; it keeps each app's listener.
 */
class ConfigCenter private constructor() {

    val listeners = HashMap<String, (Map<*, *>) -> Unit>()

    fun register(context: Context, appId: String, listener: (Map<*, *>) -> Unit) {
        listeners[appId] = listener
    }

    companion object {
        private val instance = ConfigCenter()

        @JvmStatic
        fun getInstance() = instance
    }
}
