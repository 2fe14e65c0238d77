package ext.lib.sdk.market

import android.content.Context
import ext.lib.sdk.init.SdkInitializer

/** Stand-in for the "ext lib" vendor SDK's market info: where and when this install came from. */
object MarketInfo {

    @JvmStatic
    fun getMarketRaw(context: Context): Map<String, String?>? {
        val pm = context.packageManager
        val info = pm.getPackageInfo(context.packageName, 0)
        val source = runCatching { pm.getInstallSourceInfo(context.packageName) }.getOrNull()
        return mapOf(
            "appId" to SdkInitializer.getInstance().appId,
            "installer" to source?.installingPackageName,
            "initiator" to source?.initiatingPackageName,
            "firstInstallTime" to info.firstInstallTime.toString(),
            "lastUpdateTime" to info.lastUpdateTime.toString(),
        )
    }
}
