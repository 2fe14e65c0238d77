package sdk.ext.core.service

/** Stand-in: the "ext core" vendor SDK's services (see SdkStarter); keeps their settings. */
class ServiceManager private constructor() {

    var config: ServiceConfig? = null
        private set

    fun init(config: ServiceConfig) {
        this.config = config
    }

    companion object {
        private val instance = ServiceManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
