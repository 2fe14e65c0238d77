/*
 * Hosts the game engine's activity and lays a full-size frame over the engine's view. That frame
 * goes to a JsBridgeClient, which then receives back presses, returns to the foreground and
 * teardown. Permission results are passed on to PermissionHelper.
 */
package com.pelrizo.a.activity

import android.os.Bundle
import android.view.ViewGroup
import android.widget.FrameLayout
import com.pelrizo.app.utils.JsBridgeClient
import com.pelrizo.app.utils.PermissionHelper
import org.cocos2dx.lib.Cocos2dxActivity

/** The game screen: the bridge's frame lies over the engine's view. */
class AppActivity : Cocos2dxActivity() {

    private lateinit var client: JsBridgeClient

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val frame = FrameLayout(this)
        addContentView(frame, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        client = JsBridgeClient(this, frame)
    }

    @Deprecated("The game decides what back does.")
    override fun onBackPressed() {
        // Back does not finish the activity here, because super is never called and the press goes
        // to the client instead.
        client.sendBackAction()
    }

    override fun onRestart() {
        super.onRestart()
        client.notifyAppForeground()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionHelper.onResult(requestCode, grantResults)
    }

    override fun onDestroy() {
        // The client is released before the engine's own teardown runs.
        client.release()
        super.onDestroy()
    }
}
