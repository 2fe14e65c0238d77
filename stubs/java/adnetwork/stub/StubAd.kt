package adnetwork.stub

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import java.util.UUID

/**
 * Stand-in for the SDKs of the ad networks behind the app's four ad platforms (Pangolin, GDT,
 * Kuaishou, Baidu), which can't be had here; no network. An ad of a known slot loads at once with
 * a plain placeholder creative, shows (full-screen ads in [StubAdActivity]) and reports show,
 * click, reward, completion, skip and close to its listener. A video rewards at the end of its
 * duration; a splash closes then.
 */
open class StubAd(
    val network: String,
    val slotId: String,
    val type: String,
    private val heightDp: Int,
    private val durationMs: Long,
    val pkg: String?,
    val scheme: String?,
) {

    interface Listener {
        fun onShow()
        fun onClick()
        fun onReward()
        fun onComplete()
        fun onSkip()
        fun onClose()
        fun onError(msg: String)
    }

    val requestId = UUID.randomUUID().toString()
    val creativeId = UUID.randomUUID().toString()
    var transId: String? = null
        private set
    private var listener: Listener? = null
    private var activity: Activity? = null
    private val handler = Handler(Looper.getMainLooper())

    /** Loads the creative: only on an initialised network, for a slot with an id. */
    fun load(): Boolean = network in networks && slotId.isNotBlank()

    /** The ad as a view of the app's layout (feed, banner, splash). */
    fun createView(context: Context, listener: Listener): View {
        this.listener = listener
        val view = if (type == "splash") {
            handler.postDelayed({ close() }, durationMs)
            FrameLayout(context).apply {
                addView(creative(context))
                addView(button(context, "跳过") { skip() }, FrameLayout.LayoutParams(WRAP, WRAP, Gravity.TOP or Gravity.END))
            }
        } else {
            creative(context).apply {
                val density = context.resources.displayMetrics.density
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (heightDp * density).toInt())
                minHeight = (heightDp * density).toInt()
            }
        }
        listener.onShow()
        return view
    }

    /** Shows a full-screen ad (video, interstitial) in its own activity. */
    fun show(context: Context, listener: Listener) {
        this.listener = listener
        showing = this
        context.startActivity(Intent(context, StubAdActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    internal fun fullScreenView(activity: Activity): View {
        this.activity = activity
        val video = type.startsWith("reward") || type == "fullscreen"
        if (video) {
            handler.postDelayed({
                transId = UUID.randomUUID().toString()
                listener?.onReward()
                listener?.onComplete()
            }, durationMs)
        }
        listener?.onShow()
        return LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            addView(creative(activity), LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
            if (video) {
                addView(button(activity, "跳过") { skip() })
            }
            addView(button(activity, "关闭") { close() })
        }
    }

    private fun creative(context: Context) = TextView(context).apply {
        text = "$network 广告"
        gravity = Gravity.CENTER
        setTextColor(Color.WHITE)
        setBackgroundColor(COLORS[network] ?: Color.DKGRAY)
        setOnClickListener { listener?.onClick() }
    }

    private fun button(context: Context, text: String, onClick: () -> Unit) = Button(context).apply {
        this.text = text
        setOnClickListener { onClick() }
    }

    private fun skip() {
        listener?.onSkip()
        close()
    }

    private fun close() {
        handler.removeCallbacksAndMessages(null)
        activity?.finish()
        if (showing === this) {
            showing = null
        }
        listener?.onClose()
    }

    companion object {
        private const val WRAP = ViewGroup.LayoutParams.WRAP_CONTENT
        private val COLORS = mapOf(
            "pangolin" to Color.rgb(198, 40, 40),
            "gdt" to Color.rgb(21, 101, 192),
            "ks" to Color.rgb(239, 108, 0),
            "baidu" to Color.rgb(46, 125, 50),
        )
        private val networks = HashSet<String>()
        internal var showing: StubAd? = null
        var sdkDeviceId: String? = null
            private set
        var sdkOaid: String? = null
            private set

        /** Initialises a network's SDK for the app. */
        fun init(context: Context?, network: String, appName: String?) {
            if (context == null || appName.isNullOrBlank()) {
                return
            }
            networks += network
            sdkDeviceId = sdkDeviceId ?: UUID.randomUUID().toString()
            sdkOaid = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        }
    }
}
