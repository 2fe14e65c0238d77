/*
 * Keeps at most one tip view in the activity's content. show adds the tip unless the game set
 * hideTip to 1 or a tip is already up, and dismiss removes it so that a later show can add it
 * again.
 */
package com.pelrizo.app.widget

import android.app.Activity
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

/** The tip over the game while a reward video plays; the game can hide it (hideTip 1). */
object RewardTipFloat {

    private var hideTip = 0
    /**
     * This flag is only stored and read back here; show and dismiss never check it.
     */
    private var videoShowing = false
    private var tip: View? = null

    fun setHideTip(hideTip: Int) {
        this.hideTip = hideTip
    }

    fun setVideoShowing(showing: Boolean) {
        videoShowing = showing
    }

    fun isVideoShowing() = videoShowing

    fun show(activity: Activity) {
        if (hideTip == 1 || tip != null) {
            return
        }
        val view = TextView(activity).apply {
            text = "看完视频即可领取奖励"
            setTextColor(Color.WHITE)
            // Black at alpha 204 of 255, which is about 80% opaque.
            setBackgroundColor(Color.argb(204, 0, 0, 0))
        }
        val params = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.CENTER_HORIZONTAL,
        )
        activity.addContentView(view, params)
        tip = view
    }

    fun dismiss() {
        tip?.let { (it.parent as? ViewGroup)?.removeView(it) }
        tip = null
    }
}
