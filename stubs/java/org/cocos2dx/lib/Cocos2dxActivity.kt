package org.cocos2dx.lib

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity

/**
 * Stand-in for the Cocos2d-x engine's activity, which can't be had here: the game's view is a
 * plain FrameLayout, and the GL thread is the main thread.
 */
open class Cocos2dxActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this))
    }

    fun runOnGLThread(runnable: Runnable) {
        Handler(Looper.getMainLooper()).post(runnable)
    }
}
