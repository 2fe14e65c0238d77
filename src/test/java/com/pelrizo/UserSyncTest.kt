/*
 * Checks that syncNativeUserId waits for the ad config: with the ad slots removed the first load
 * fails, and the sync loads again before answering. It then checks that updateApp shows one
 * optional-update dialog however often it is called. A version code below the server's minimum
 * makes the sync answer 0 and show the forced update.
 */
package com.pelrizo

import com.pelrizo.a.widget.dialog.CommonDialog
import com.pelrizo.start.Device
import com.pelrizo.support.ad.base.AdManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class UserSyncTest : AppTest() {

    @Test
    fun syncWaitsForTheAdConfigThenChecksForUpdates() {
        val slots = server.data.remove("adSlots")
        val game = boot()
        assertTrue(Device.until { "/api/ad/config" in server.requests })
        assertFalse(AdManager.getConfigLoader().isLoaded())
        server.data.add("adSlots", slots)
        // Not loaded: it loads again and retries; an optional update answers 1.
        assertEquals("1", ask(1, """{"func":"syncNativeUserId","uid":"u1"}"""))
        assertTrue(AdManager.getConfigLoader().isLoaded())
        fun dialogs() = game.supportFragmentManager.fragments.count { it is CommonDialog }
        call("""{"func":"updateApp"}""")
        assertTrue(Device.until { dialogs() == 1 })
        call("""{"func":"updateApp"}""")
        // Gives a second dialog 500 ms to appear before counting.
        Device.until(500) { false }
        assertEquals(1, dialogs())
        Device.tap("以后再说")
        // A version under the minimum answers 0 and shows the forced update.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).longVersionCode = 0
        assertEquals("0", ask(2, """{"func":"syncNativeUserId","uid":"u1"}"""))
        assertTrue(Device.until { Device.texts().containsAll(listOf("发现新版本 1.1.0", "立即更新", "退出应用")) })
    }
}
