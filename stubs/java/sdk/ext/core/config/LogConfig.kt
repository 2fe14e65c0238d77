package sdk.ext.core.config

/** Stand-in: the "ext core" vendor SDK's log settings (see SdkStarter). */
interface LogConfig {
    fun isLogEnabled(): Boolean
}
