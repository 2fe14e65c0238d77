/*
 * Covers the launch flow from StartActivity: the secure privacy dialog, its policy link and
 * two-step refusal, and what agreeing sets up and remembers. It also covers the retry dialog after
 * failed, unknown-channel or undecodable startup replies, and a retry after a failed report
 * followed by a brought-to-front relaunch. Failures come from pointing DataClient's base URL at an
 * unreachable local address, or from editing the server's data.
 */
package com.pelrizo

import android.content.Intent
import android.view.WindowManager
import android.webkit.WebView
import com.pelrizo.a.activity.AppActivity
import com.pelrizo.a.activity.StartActivity
import com.pelrizo.a.web.BrowseActivity
import com.pelrizo.app.common.OnlineConfig
import com.pelrizo.a.config.RemoteConfig
import com.pelrizo.start.Device
import com.pelrizo.support.ad.base.AdManager
import com.pelrizo.support.data.DataClient
import com.pelrizo.support.privacy.PrivacyUtils
import com.facebook.drawee.backends.pipeline.Fresco
import com.google.gson.JsonArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import sdk.ext.core.config.YYConfig

class StartActivityTest : AppTest() {

    /**
     * True when FLAG_SECURE is set on the window, which keeps its content out of screenshots.
     */
    private fun secure(activity: android.app.Activity) =
        activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE != 0

    @Test
    fun consentLinksAndRefusal() {
        launch()
        val start = Device.top() as StartActivity
        assertTrue(secure(start))
        assertTrue(Device.texts().containsAll(listOf("用户协议与隐私政策", "同意", "不同意")))
        // The policy link opens BrowseActivity, whose first WebView in the view tree must have
        // loaded the privacy page.
        assertTrue(Device.tap("《隐私政策》"))
        val browse = Device.top() as BrowseActivity
        assertEquals("https://api.service.example/privacy.html", shadowOf(browse.window.decorView.findViewWebView()).lastLoadedUrl)
        browse.finish()
        Device.advance(0)
        // The first refusal only warns with a toast. The second finishes the activity, and consent
        // stays unrecorded.
        assertTrue(Device.tap("不同意"))
        assertEquals("进入应用前需要同意隐私政策，再次点击不同意将退出应用", ShadowToast.getTextOfLatestToast())
        assertFalse(start.isFinishing)
        assertTrue(Device.tap("不同意"))
        assertTrue(start.isFinishing)
        assertFalse(PrivacyUtils.isAgreed(app))
    }

    /**
     * Depth-first search for the first WebView. Leaf views fail the ViewGroup cast and runCatching
     * skips them; firstNotNullOf throws when none is found.
     */
    private fun android.view.View.findViewWebView(): WebView =
        this as? WebView ?: (this as android.view.ViewGroup).let { g -> (0 until g.childCount).firstNotNullOf { runCatching { g.getChildAt(it).findViewWebView() }.getOrNull() } }

    @Test
    fun agreeingStartsTheGameAndIsRemembered() {
        val game = boot()
        assertTrue(PrivacyUtils.isAgreed(app))
        // Agreeing loads online and remote config and reports the start. It also sets up Fresco,
        // the SDK log config and the ad config.
        assertEquals("https://api.service.example/", OnlineConfig.getParam("app_host_urls"))
        assertEquals("20", RemoteConfig.getString("ad_video_time_out"))
        assertTrue(server.requests.any { it == "/api/start/report" })
        assertTrue(Fresco.hasBeenInitialized())
        assertTrue(YYConfig.logConfig != null)
        assertTrue(Device.until { AdManager.getConfigLoader().isLoaded() })
        // A nullable number sent as a blank or numeric string parses through DataClient's Gson.
        val box = DataClient.gson.fromJson("""{"a":"","b":"7"}""", Box::class.java)
        // The blank string comes out as 0, not null.
        assertEquals(0, box.a)
        assertEquals(7L, box.b)
        // A later launch skips the dialog.
        launch()
        assertFalse("同意" in Device.texts())
        // A different AppActivity instance must reach the top.
        assertTrue(Device.until { Device.top() is AppActivity && Device.top() !== game })
    }

    /**
     * Target for the Gson check: nullable boxed numbers.
     */
    class Box(val a: Int?, val b: Long?)

    @Test
    fun serverFailuresOfferRetry() {
        val url = server.url
        System.setProperty(DataClient.BASE_URL_PROPERTY, "http://127.0.0.1:9/")
        launch()
        Device.tap("同意")
        /**
         * A network failure shows exactly a title, a message, and exit and retry buttons.
         */
        assertTrue(Device.until { Device.texts() == listOf("提示", "连接失败，请检查网络", "退出应用", "重试") })
        server.data.add("channels", JsonArray())
        System.setProperty(DataClient.BASE_URL_PROPERTY, url)
        /**
         * An empty channel list makes the retry end in the unknown-channel message.
         */
        Device.tap("重试")
        assertTrue(Device.until { "未知渠道" in Device.texts() })
        server.data.add("config", null)
        server.data.add("channels", JsonArray().apply { add("official") })
        Device.tap("重试")
        // A config that does not decode ends in the generic message.
        assertTrue(Device.until { "连接失败，请检查网络" in Device.texts() })
        assertTrue(Device.top() is StartActivity)
        Device.tap("退出应用")
        /**
         * Exiting either finishes StartActivity or leaves no activity at all.
         */
        assertTrue(Device.top() == null || Device.top()!!.isFinishing)
    }

    @Test
    fun refusedReportRetriesAndBroughtToFrontFinishes() {
        launch()
        Device.tap("同意")
        assertTrue(Device.until { server.requests.contains("/api/start/config") })
        val url = server.url
        // Once the config request has gone out, the base URL is made unreachable; the later
        // request fails and shows retry, and retrying after the URL is restored reaches the game.
        System.setProperty(DataClient.BASE_URL_PROPERTY, "http://127.0.0.1:9/")
        assertTrue(Device.until { "重试" in Device.texts() })
        System.setProperty(DataClient.BASE_URL_PROPERTY, url)
        Device.tap("重试")
        assertTrue(Device.until { Device.top() is AppActivity })
        // A relaunch flagged as brought to front leaves the game's AppActivity on top.
        launch(Intent(app, StartActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT))
        Device.advance(0)
        assertTrue(Device.top() is AppActivity)
    }
}
