package com.pelrizo.start

import android.content.Intent
import com.pelrizo.a.activity.StartActivity
import com.pelrizo.app.js.Cocos2dxJsBridgeCallee
import com.pelrizo.support.data.DataClient
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/**
 * The app's start (run by [Start], not a test): starts the stand-in server, boots the app from
 * StartActivity and plays the game engine's part. Each stdin line that is JSON is the game's
 * native call; "tap <text>" clicks that button or link; "back" presses the back key. It prints the screens that open, the
 * dialogs and toasts that show, and each JS string the app has the game evaluate.
 */
@RunWith(RobolectricTestRunner::class)
class AppRun {

    private val seen = mutableSetOf<Any>()
    private var toasts = 0
    private var evaluated = 0

    @Test
    fun run() {
        val server = StandInServer()
        System.setProperty(DataClient.BASE_URL_PROPERTY, server.url)
        println("stand-in server at ${server.url}")
        val app = RuntimeEnvironment.getApplication()
        Device.launch(Intent(app, StartActivity::class.java).setAction(Intent.ACTION_MAIN))
        val input = System.`in`.bufferedReader()
        while (true) {
            Device.until(3000) { false }
            report()
            val line = input.readLine()?.trim() ?: break
            when {
                line.startsWith("tap ") -> if (!Device.tap(line.removePrefix("tap ").trim())) println("nothing to tap: $line")
                line.startsWith("{") -> Cocos2dxJsBridgeCallee.callNative(line)
                line == "back" -> Device.top()?.onBackPressed()
                line.isNotEmpty() -> println("type JSON for the game's native call, tap <text> or back")
            }
        }
        server.stop()
    }

    private fun report() {
        Device.top()?.takeIf { seen.add(it) }?.let { println("screen: ${it.javaClass.simpleName}") }
        Device.screen()?.takeIf { it != Device.top()?.window?.decorView && seen.add(it) }
            ?.let { println("dialog: ${Device.texts(it).joinToString(" | ")}") }
        while (toasts < ShadowToast.shownToastCount()) {
            toasts++
            println("toast: ${ShadowToast.getTextOfLatestToast()}")
        }
        val js = Cocos2dxJavascriptJavaBridge.evaluated
        while (evaluated < js.size) {
            println("js: ${js[evaluated++]}")
        }
    }
}
