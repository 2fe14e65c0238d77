package com.pelrizo.app.utils.splash

import android.app.Activity
import android.graphics.Color
import android.view.ViewGroup
import android.widget.FrameLayout
import com.pelrizo.app.utils.PlanConfig
import com.pelrizo.support.ad.base.AdManager

/** Shows the splash group's ad over the game and leaves when it closes. */
class SplashView(activity: Activity) : FrameLayout(activity) {

    private var skipCallback: (() -> Unit)? = null

    init {
        setBackgroundColor(Color.WHITE)
        // Only the first ad of the splash group is used, and loadAds keeps only the ads whose
        // load() succeeded.
        val ad = AdManager.getSplashGroup().getAdList().firstOrNull()
        when {
            ad != null -> addView(ad.getView(activity, ::skip))
            // With no ad to show, the blank splash waits for a tap only when the plan says so.
            PlanConfig.isSplashErrorClickEnabled() -> setOnClickListener { skip() }
            else -> post { skip() }
        }
    }

    fun setSkipAdCallback(callback: () -> Unit) {
        skipCallback = callback
    }

    /**
     * The callback runs at most once because it is cleared after the call. A later close or tap
     * only removes the view again.
     */
    private fun skip() {
        (parent as? ViewGroup)?.removeView(this)
        skipCallback?.invoke()
        skipCallback = null
    }
}
