package sdk.ext.core.config

import android.content.Context

/** Stand-in: the "ext core" vendor SDK's pre-init (see SdkStarter); keeps the log settings. */
object YYConfig {

    var logConfig: LogConfig? = null
        private set

    @JvmStatic
    fun preInit(context: Context, logConfig: LogConfig) {
        this.logConfig = logConfig
    }
}
