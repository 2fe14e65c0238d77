package sdk.ext.core.service

import android.content.Context

/** Stand-in: the "ext core" vendor SDK's service settings (see SdkStarter). */
class ServiceConfig private constructor(val context: Context, val appKey: String?) {

    class Builder(private val context: Context) {
        private var appKey: String? = null

        fun setAppKey(appKey: String) {
            this.appKey = appKey
        }

        fun build() = ServiceConfig(context, appKey)
    }
}
