/*
 * Drives the bridge's ad calls end to end: reward videos with their states and extra fields, feed
 * ads and banners with their sizes and layout, interstitials, full-screen videos and the splash.
 * Requests go in as JSON through call or ask, and answers come back as callback scripts in the
 * evaluated list. Full-screen ads open StubAdActivity, whose buttons the tests tap, and
 * Device.advance moves the clock so that timed rewards and closes fire. Each test first boots past
 * the privacy dialog.
 */
package com.pelrizo

import adnetwork.stub.StubAdActivity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.pelrizo.app.utils.splash.SplashView
import com.pelrizo.app.widget.AdContainerView
import com.pelrizo.start.Device
import com.pelrizo.support.ad.base.AdManager
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class AdsTest : AppTest() {

    private fun state(n: Int) = JSONObject(answer(n)!!).getString("state")

    /** Plays the next reward video for [ms], then closes it with [button]. */
    private fun play(n: Int, ms: Long, button: String = "关闭"): JSONObject {
        // The test waits for the ad activity before advancing the clock, because the video's
        // reward timer is only posted when its full-screen view is built.
        call("""{"func":"playRewardVideo","callBack":$n}""")
        assertTrue(Device.until { Device.top() is StubAdActivity })
        Device.advance(ms)
        assertTrue(Device.tap(button))
        return JSONObject(answer(n)!!)
    }

    @Test
    fun rewardVideos() {
        boot()
        ask(1, """{"func":"syncNativeCookie","cookie":"uid=u1"}""")
        // Before a user id is synced, a play request is refused with state 6.
        assertEquals("""{"state":"6"}""", ask(2, """{"func":"playRewardVideo"}"""))
        assertEquals("1", ask(3, """{"func":"syncNativeUserId","uid":"u1"}"""))
        // Waits until the app pushes grade 3 to the game in a syncTopVideoGrade script.
        assertTrue(Device.until { evaluated.any { "syncTopVideoGrade" in it && "\"grade\":3" in it } })
        assertEquals("""{"circle":"1","normal":"2"}""", ask(4, """{"func":"getTopVideoNumber"}"""))
        assertEquals("3", ask(5, """{"func":"checkTopVideoGrade"}"""))
        // The cached videos take turns: Pangolin's 3 s video, then GDT's 15 s one.
        assertEquals("2", play(10, 4000).getString("state"))
        // A second request before the first video shows gets no answer.
        call("""{"func":"playRewardVideo","callBack":11}""")
        call("""{"func":"playRewardVideo","callBack":12}""")
        // Both filter answers come in before the video's screen opens.
        repeat(50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
        assertTrue(Device.until { Device.top() is StubAdActivity })
        // Tapping the creative reports a click, which later shows as click 1 in the answer.
        assertTrue(Device.tap("gdt 广告"))
        // 16 s runs past the 15 s video, so its reward fires before close; the answer's dst of 16
        // matches the 16 000 ms advanced.
        Device.advance(16_000)
        assertTrue(Device.tap("关闭"))
        // Exactly one of callbacks 11 and 12 must answer; single() fails if neither or both do.
        val gdt = JSONObject(listOf(11, 12).mapNotNull { answer(it, 300) }.single())
        assertEquals("4", gdt.getString("state"))
        assertEquals("1", gdt.getString("click"))
        assertEquals("reward", gdt.getString("adType"))
        assertEquals(16, gdt.getInt("dst"))
        assertTrue(gdt.has("gtTraceId") && gdt.has("gtTransId"))
        // The turn is back on the 3 s video; 6 s passes its end, giving state 4 with the ad id and
        // the promoted package.
        val pangolin = play(13, 6000)
        assertEquals("4", pangolin.getString("state"))
        assertEquals("pg-reward", pangolin.getString("mdAdId"))
        assertEquals("com.example.promoted", pangolin.getString("bundle"))
        // The remaining plays pin each outcome's state: watching for 21 s gives 5, skipping after
        // 1 s gives 3, and closing after 1 s gives 8.
        assertEquals("5", play(14, 21_000).getString("state"))
        assertEquals("3", play(15, 1000, "跳过").getString("state"))
        assertEquals("8", play(16, 1000).getString("state"))
        // With a cookie for the blocked uid, the next play request answers state 2 without showing
        // an ad.
        ask(17, """{"func":"syncNativeCookie","cookie":"uid=blocked"}""")
        assertEquals("""{"state":"2"}""", ask(18, """{"func":"playRewardVideo"}"""))
    }

    @Test
    fun feedAdsInterstitialsAndSplash() {
        val game = boot()
        // The content view's second child must be a FrameLayout; it is the layer that ads are
        // added to.
        val frame = game.findViewById<ViewGroup>(android.R.id.content).getChildAt(1) as FrameLayout
        assertTrue(Device.until { AdManager.getConfigLoader().isLoaded() })
        val shown = JSONObject(ask(1, """{"func":"streamAdsShow","height":400,"offsetY":20,"showEvent":"s","clickEvent":"c"}"""))
        assertEquals("120", shown.getString("adsHeight"))
        val container = frame.getChildAt(0) as AdContainerView
        // The container is taller than the 120 px ad by a label. Its top margin is 220 less half
        // that extra height: a 160 px container has a 40 px label, which gives a margin of 200.
        val label = container.measuredHeight - 120
        assertEquals(220 - label / 2, (container.layoutParams as FrameLayout.LayoutParams).topMargin)
        assertEquals("90", ask(2, """{"func":"streamBottomAdsShow"}"""))
        assertEquals("50", ask(3, """{"func":"streamBottomBanner"}"""))
        assertEquals("50", ask(4, """{"func":"refreshBanner"}"""))
        // Tapping the banner's creative makes later refreshBanner calls answer 0.
        assertTrue(Device.tap("gdt 广告"))
        assertEquals("0", ask(5, """{"func":"refreshBanner"}"""))
        assertEquals("1", ask(6, """{"func":"streamAdsClose"}"""))
        // Closing the stream ads removes every view from the ad layer.
        assertEquals(0, frame.childCount)
        assertEquals("0", ask(7, """{"func":"refreshBanner"}"""))
        // An info ad no taller than 60 dp is dropped.
        server.data["adSlots"].asJsonArray.first { it.asJsonObject["type"].asString == "info" }.asJsonObject.addProperty("height", 60)
        // Reloads the config after the server's info slot height is set to 60, then waits for the
        // new height before asking again.
        AdManager.getConfigLoader().load()
        assertTrue(Device.until { AdManager.getConfigLoader().slots.any { it.height == 60 } })
        // With the 60 dp slot, streamAdsShow answers 0 and adds no view.
        assertEquals("0", ask(8, """{"func":"streamAdsShow","height":400,"offsetY":20,"showEvent":"s","clickEvent":"c"}"""))
        assertEquals(0, frame.childCount)

        assertEquals("50", ask(9, """{"func":"streamBottomBanner"}"""))
        call("""{"func":"showInterstitialAd","callBack":10}""")
        assertTrue(Device.until { Device.top() is StubAdActivity })
        assertEquals("1", ask(11, """{"func":"isInterstitialAdShowing"}"""))
        // While the interstitial shows, the ad layer's first child is hidden. It is made visible
        // again on close, and callback 10 answers 1 only after that close.
        assertEquals(View.INVISIBLE, frame.getChildAt(0).visibility)
        assertTrue(Device.tap("关闭"))
        assertEquals("1", answer(10))
        assertEquals(View.VISIBLE, frame.getChildAt(0).visibility)
        assertEquals("0", ask(12, """{"func":"isInterstitialAdShowing"}"""))
        // With wait 1, the call answers 1 at once while the video opens. A second call with wait 0
        // stays unanswered until the close button has been tapped twice.
        assertEquals("1", ask(13, """{"func":"showFullScreenVideo","wait":1}"""))
        assertTrue(Device.until { Device.top() is StubAdActivity })
        call("""{"func":"showFullScreenVideo","callBack":14,"wait":0}""")
        assertNull(answer(14, 300))
        Device.tap("关闭")
        Device.tap("关闭")
        assertEquals("1", answer(14))

        call("""{"func":"showSplash","callBack":15}""")
        Device.advance(0)
        // The splash becomes the content view's third child and answers only when its 3 s timer
        // closes it.
        assertTrue(game.findViewById<ViewGroup>(android.R.id.content).getChildAt(2) is SplashView)
        assertNull(answer(15, 300))
        Device.advance(3000)
        assertEquals("1", answer(15))
        // After sycnCskp with cskp 1, showSplash answers 1 at once.
        call("""{"func":"sycnCskp","cskp":1}""")
        assertEquals("1", ask(16, """{"func":"showSplash"}"""))
    }
}
