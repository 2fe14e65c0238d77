package com.pelrizo

import android.content.Intent
import com.pelrizo.a.activity.AppActivity
import com.pelrizo.a.activity.StartActivity
import com.pelrizo.app.js.Cocos2dxJsBridgeCallee
import com.pelrizo.start.Device
import com.pelrizo.start.StandInServer
import com.pelrizo.support.data.DataClient
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Runs the app from StartActivity against the stand-in server, and speaks for the game. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    protected val server = StandInServer()
    protected val app get() = RuntimeEnvironment.getApplication()
    protected val evaluated get() = Cocos2dxJavascriptJavaBridge.evaluated

    @Before
    fun pointAtServer() {
        // DataClient reads this property, so tests can later point it at a closed port to make
        // requests fail.
        System.setProperty(DataClient.BASE_URL_PROPERTY, server.url)
        Device.reset()
        evaluated.clear()
    }

    @After
    fun stopServer() = server.stop()

    protected fun launch(intent: Intent = Intent(app, StartActivity::class.java)) = Device.launch(intent)

    /** Agrees to the privacy dialog and waits for the game screen. */
    protected fun boot(): AppActivity {
        launch()
        assertTrue(Device.tap("同意"))
        assertTrue(Device.until { Device.top() is AppActivity })
        return Device.top() as AppActivity
    }

    protected fun call(json: String) = Cocos2dxJsBridgeCallee.callNative(json)

    /** The game's answer to callBack [n], waiting for it. */
    protected fun answer(n: Int, timeoutMs: Long = 5000): String? {
        // Answers reach the game as __WZR_CALLBACK_n('...'); the answer is the text between the
        // quotes.
        val prefix = "__WZR_CALLBACK_$n('"
        Device.until(timeoutMs) { evaluated.any { it.startsWith(prefix) } }
        // If a callBack number is answered more than once, the latest answer wins; null after the
        // timeout.
        return evaluated.lastOrNull { it.startsWith(prefix) }?.removePrefix(prefix)?.removeSuffix("')")
    }

    /** Makes the call with callBack [n] and waits for its answer. */
    protected fun ask(n: Int, json: String): String? {
        // Puts callBack first, so {"func":"x"} becomes {"callBack":4,"func":"x"}.
        call(json.replaceFirst("{", "{\"callBack\":$n,"))
        return answer(n)
    }
}
