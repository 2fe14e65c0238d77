/*
 * Carries the application, the app name and the per-event callbacks. AdManager hands them to each
 * platform's init, and BaseAd calls them with the ad. build copies the builder's values into
 * read-only fields, so builder changes made after build do not reach that config. Every field may
 * be null.
 */
package com.pelrizo.support.ad.base

import android.app.Application

class AdInitConfig private constructor(builder: Builder) {
    val application = builder.application
    val appName = builder.appName
    val onCloseListener = builder.onCloseListener
    val onShowListener = builder.onShowListener
    val onClickListener = builder.onClickListener
    val onVideoListener = builder.onVideoListener
    val onErrorListener = builder.onErrorListener
    val onTaskListener = builder.onTaskListener
    val onRewardListener = builder.onRewardListener

    class Builder {
        var application: Application? = null
        var appName: String? = null
        var onCloseListener: ((BaseAd) -> Unit)? = null
        var onShowListener: ((BaseAd) -> Unit)? = null
        var onClickListener: ((BaseAd) -> Unit)? = null
        var onVideoListener: ((BaseAd) -> Unit)? = null
        var onErrorListener: ((BaseAd) -> Unit)? = null
        var onTaskListener: ((BaseAd) -> Unit)? = null
        var onRewardListener: ((BaseAd) -> Unit)? = null

        fun build() = AdInitConfig(this)
    }
}
