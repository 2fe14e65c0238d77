package com.pelrizo.app.utils

import android.app.Activity
import com.pelrizo.app.widget.RewardTipFloat

/** The reward tip over the game while a reward video plays. */
class RewardVideoTip(private val activity: Activity) {

    /**
     * Each show should be paired with onVideoEnd, or the tip stays over the game.
     */
    fun onVideoShow() = RewardTipFloat.show(activity)

    fun onVideoEnd() = RewardTipFloat.dismiss()
}
