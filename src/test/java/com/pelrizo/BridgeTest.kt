/*
 * Exercises the native side of the game bridge one area at a time. The areas are dispatch of bad
 * or unknown requests and the lifecycle scripts; device, config and app-info queries; cookie sync,
 * tasks, the reversible log cipher, third-party sign-in and captcha; and pages, sharing,
 * permissions and install attribution. Answers are read from the evaluated scripts. Robolectric
 * shadows supply location, vibration, clipboard and permission grants, and Device records the
 * intents started.
 */
package com.pelrizo

import android.Manifest
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Vibrator
import cn.net.shoot.sharetracesdk.ShareTrace
import com.pelrizo.a.activity.FeedbackActivity
import com.pelrizo.a.web.BrowseActivity
import com.pelrizo.app.utils.PlanConfig
import com.pelrizo.start.Device
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class BridgeTest : AppTest() {

    @Test
    fun dispatchAndLifecycle() {
        val game = boot()
        // The view tagged coverImage stays over the game until 5 s have passed.
        assertNotNull(game.window.decorView.findViewWithTag("coverImage"))
        Device.advance(5000)
        assertNull(game.window.decorView.findViewWithTag("coverImage"))
        // An unknown func name and a non-string func both answer an empty string.
        assertEquals("", ask(1, """{"func":"noSuchFunc"}"""))
        assertEquals("", ask(2, """{"func":42}"""))
        // A malformed JSON string and a request with no func must not throw; the second never
        // answers callback 3.
        call("""{"func":""")
        call("""{"callBack":3}""")
        assertNull(answer(3, 300))
        // A back press is passed to the game as a checkBackAction native call with callBackIndex
        // 0.
        game.onBackPressed()
        Device.advance(0)
        assertEquals("""__WZR_NATIVE_CALL('{"func":"checkBackAction","callBackIndex":"0"}')""", evaluated.last())
        call("""{"func":"openFeedback"}""")
        assertTrue(Device.until { Device.top() is FeedbackActivity })
        Device.top()!!.finish()
        // Coming back from another activity sends onAppForeground to the game.
        assertTrue(Device.until { evaluated.last() == """__WZR_NATIVE_CALL('{"func":"onAppForeground"}')""" })
        call("""{"func":"exitApp"}""")
        assertTrue(Device.until { game.isFinishing })
    }

    @Test
    fun deviceConfigAndAppInfo() {
        val game = boot()
        assertEquals("com.wzmapt.oeapntu", JSONObject(ask(1, """{"func":"getNativeAppInfo"}""")).getString("packageName"))
        assertEquals("com.wzmapt.oeapntu", ask(2, """{"func":"getApplicationIdentity"}"""))
        // The Robolectric device does not report as rooted.
        assertFalse(JSONObject(ask(3, """{"func":"getRiskInfo"}""")).getBoolean("root"))
        assertEquals("1", ask(4, """{"func":"getServiseType"}"""))
        assertEquals("0", ask(5, """{"func":"isScb"}"""))
        assertEquals("oeapntu", JSONObject(ask(6, """{"func":"getMarketRaw"}""")).getString("appId"))
        // Grants fine location and feeds a GPS fix, so getLocationInfo has a location whose lng
        // and lat must match exactly.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val locations = shadowOf(app.getSystemService(LocationManager::class.java))
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        locations.simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 31.2
            longitude = 121.5
        })
        val location = JSONObject(ask(7, """{"func":"getLocationInfo"}"""))
        assertEquals(121.5, location.getDouble("lng"), 0.0)
        assertEquals(31.2, location.getDouble("lat"), 0.0)
        // Online params, plan and click flags come from the server's config; these expected values
        // pin what the test server sends.
        assertEquals("1", ask(8, """{"func":"getOnlineParams","key":"video_receive_ad"}"""))
        assertEquals("B", ask(9, """{"func":"checkPlan"}"""))
        assertEquals("1", ask(10, """{"func":"checkBAdClickEnable"}"""))
        assertEquals("0", ask(11, """{"func":"checkAdErrorClick"}"""))
        assertEquals("1", ask(12, """{"func":"rewardVideoErrorClick"}"""))
        assertEquals("""{"code":"1"}""", ask(13, """{"func":"nativePreLoad"}"""))
        // A missing assets folder gives an empty JSON array, not an error.
        assertEquals("[]", ask(14, """{"func":"assetsList","dirPath":"no_such_dir"}"""))
        // These calls send no answer, so the clock is advanced before checking that the flag was
        // stored and the vibrator ran for 200 ms.
        call("""{"func":"splashErrorClickEnable","enable":"1"}""")
        call("""{"func":"mobClick","eventId":"game_start","label":"level1"}""")
        call("""{"func":"startVibrator","duration":200}""")
        Device.advance(0)
        assertTrue(PlanConfig.isSplashErrorClickEnabled())
        assertEquals(200L, shadowOf(game.getSystemService(Vibrator::class.java)).milliseconds)
    }

    @Test
    fun cookieTasksCipherSignInAndCaptcha() {
        boot()
        assertEquals("1", ask(1, """{"func":"syncNativeCookie","cookie":"uid=u1"}"""))
        // Syncing the cookie answers 1 and leads to a request to the ad filter endpoint.
        assertTrue(Device.until { "/api/ad/filter" in server.requests })
        val task = JSONObject(ask(2, """{"func":"createNewTask"}"""))
        assertEquals("100", task.getString("reward"))
        assertEquals("50", task.getString("nextReward"))
        // The first new task carries both reward and nextReward; the second has no nextReward.
        assertFalse(ask(3, """{"func":"createNewTask"}""")!!.contains("nextReward"))
        call("""{"func":"startRetentionTask"}""")
        // startRetentionTask opens the promoted app's deep link for task 2.
        assertTrue(Device.until { Device.intents.lastOrNull()?.dataString == "promoted://task/2" })
        // enVLog output decrypts back to the same JSON through decVLog, while text that is not
        // cipher output comes back unchanged.
        val secret = ask(4, """{"func":"enVLog","data":"{\"coins\":12}"}""")
        assertEquals("""{"coins":12}""", ask(5, """{"func":"decVLog","data":"$secret"}"""))
        assertEquals("plain", ask(6, """{"func":"decVLog","data":"plain"}"""))
        // Only sign-in type 1 is enabled. Authorizing it yields an auth code with the primary
        // prefix, type 2 answers code 0, and binding type 1 answers code 1.
        assertEquals("1", ask(7, """{"func":"checkThirdEnable","type":1}"""))
        assertEquals("0", ask(8, """{"func":"checkThirdEnable","type":2}"""))
        assertTrue(JSONObject(ask(9, """{"func":"authThirdAction","type":1}""")).getString("authCode").startsWith("auth-primary-"))
        assertEquals("0", JSONObject(ask(10, """{"func":"authThirdAction","type":2}""")).getString("code"))
        assertEquals("""{"code":"1"}""", ask(11, """{"func":"bindThirdAction","type":1}"""))
        // A type 2 captcha echoes bindId and requestId from cpTxt and adds a session id that
        // starts with the appId seen in getMarketRaw.
        val captcha = JSONObject(ask(12, """{"func":"showVerifyImgCode","cpType":"2","cpTxt":"{\"bindId\":\"b1\",\"cpType\":\"2\",\"requestId\":\"r1\"}"}"""))
        assertEquals("b1", captcha.getString("bindId"))
        assertEquals("r1", captcha.getString("requestId"))
        assertTrue(captcha.getString("sessionId").startsWith("oeapntu-"))
        // Type 1 with an empty cpTxt gets no answer within 300 ms.
        call("""{"func":"showVerifyImgCode","callBack":13,"cpType":"1","cpTxt":"{}"}""")
        assertNull(answer(13, 300))
    }

    @Test
    fun pagesSharingPermissionsAndInstall() {
        val clipboard = app.getSystemService(ClipboardManager::class.java)
        // The clipboard holds an invite before boot; openInstallStart later returns it without its
        // prefix.
        clipboard.setPrimaryClip(ClipData.newPlainText("", "sharetrace:inviter=42"))
        val game = boot()
        call("""{"func":"openWebView","url":"https://api.service.example/help"}""")
        assertTrue(Device.until { Device.top() is BrowseActivity })
        Device.top()!!.finish()
        // All four share types are sent. The last three intents started are two chat-app share
        // screens and a system chooser, and the share text ends up on the clipboard.
        for (type in 0..3) {
            call("""{"func":"share","shareType":$type,"shareContent":"来玩"}""")
        }
        Device.advance(0)
        val shares = Device.intents.takeLast(3)
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", shares[0].component?.className)
        assertEquals("com.tencent.mm.ui.tools.ShareToTimeLineUI", shares[1].component?.className)
        assertEquals(Intent.ACTION_CHOOSER, shares[2].action)
        assertEquals("来玩", clipboard.primaryClip!!.getItemAt(0).text)
        // hasPermissionAction reflects the current grant: 0 before CAMERA is granted and 1 after.
        assertEquals("0", ask(1, """{"func":"hasPermissionAction","permission":"android.permission.CAMERA"}"""))
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        assertEquals("1", ask(2, """{"func":"hasPermissionAction","permission":"android.permission.CAMERA"}"""))
        call("""{"func":"permissionAction","callBack":3,"permission":"android.permission.RECORD_AUDIO"}""")
        Device.advance(0)
        // permissionAction asks the activity for the permission; passing back a denial answers
        // callback 3 with 0.
        val request = shadowOf(game).lastRequestedPermission
        game.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals("0", answer(3))
        assertEquals("inviter=42", ask(4, """{"func":"openInstallStart"}"""))
        // Register and effect-point reports reach the install SDK as "register" and "event:label".
        call("""{"func":"openInstallReportRegister"}""")
        call("""{"func":"openInstallReportEffectPoint","event":"pay","label":6}""")
        Device.advance(0)
        assertEquals(listOf("register", "pay:6"), ShareTrace.reported.takeLast(2))
    }
}
