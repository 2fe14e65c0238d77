package cn.net.shoot.sharetracesdk

import android.content.ClipboardManager
import android.content.Context

/**
 * Stand-in for the ShareTrace install-attribution SDK and its service, which can't be had here.
 * The page that led to the install leaves its params on the clipboard as "sharetrace:<params>";
 * the events the app reports are kept in [reported], as the service would receive them.
 */
object ShareTrace {

    private const val PREFIX = "sharetrace:"
    private var appKey: String? = null
    val reported: MutableList<String> = mutableListOf()

    @JvmStatic
    fun init(context: Context, appKey: String) {
        this.appKey = appKey
    }

    @JvmStatic
    fun getInstallTrace(context: Context, listener: (String?) -> Unit) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val text = clipboard.primaryClip?.takeIf { it.itemCount > 0 }?.getItemAt(0)?.text?.toString()
        listener(text?.takeIf { appKey != null && it.startsWith(PREFIX) }?.removePrefix(PREFIX))
    }

    @JvmStatic
    fun reportRegister() {
        reported += "register"
    }

    @JvmStatic
    fun reportEffectPoint(event: String, value: Long) {
        reported += "$event:$value"
    }
}
