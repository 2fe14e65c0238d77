/*
 * Wraps one slot's network ad and turns the network's callbacks into calls on the app-wide
 * listeners from AdManager.initConfig and on an optional VideoAdListener. show and getView each
 * build a fresh event bridge. onEnd runs after a close or an error, so the caller can tear down
 * its own view. Every click goes through onClicked first, which subclasses extend.
 */
package com.pelrizo.support.ad.base

import adnetwork.stub.StubAd
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import com.pelrizo.support.ad.business.config.AdBusinessConfig
import com.pelrizo.support.ad.business.monitor.ClickMonitor
import com.pelrizo.support.adp.listener.VideoAdListener
import java.util.UUID

/** An ad of one slot over its network's ad; its events go to the app's listeners. */
open class BaseAd(val slot: AdSlot, val raw: StubAd) {

    /**
     * Random for each instance, so two ads of the same slot get different ids.
     */
    private val uuid = UUID.randomUUID().toString()

    fun getAdName() = slot.platform

    fun getAdValue() = slot.value

    fun getUuid() = uuid

    fun getAdType() = slot.type

    fun getRawAd(): Any = raw

    fun load(): Boolean = raw.load()

    /** Shows a full-screen ad; [onEnd] runs when it closes or fails. */
    fun show(context: Context, listener: VideoAdListener? = null, onEnd: (() -> Unit)? = null) {
        raw.show(context, events(listener, onEnd))
    }

    /** The ad as a view in the app's layout; [onEnd] runs when it closes. */
    fun getView(context: Context, onEnd: (() -> Unit)? = null): View = raw.createView(context, events(null, onEnd))

    protected open fun onClicked() {
        ClickMonitor.record()
    }

    private fun events(listener: VideoAdListener?, onEnd: (() -> Unit)?) = object : StubAd.Listener {
        // Read once, when the bridge is built; a later setConfig does not reach an ad that is
        // already showing.
        private val config = AdManager.initConfig
        private val ad = this@BaseAd

        override fun onShow() {
            config?.onShowListener?.invoke(ad)
            listener?.onShow()
        }

        override fun onClick() {
            onClicked()
            config?.onClickListener?.invoke(ad)
            // The task listener fires only when the deep-link activity actually started.
            if (openDeepLink()) {
                config?.onTaskListener?.invoke(ad)
            }
            listener?.onVideoBarClick()
        }

        override fun onReward() {
            config?.onRewardListener?.invoke(ad)
            listener?.onSuccess()
        }

        override fun onComplete() {
            config?.onVideoListener?.invoke(ad)
            listener?.onComplete()
        }

        override fun onSkip() {
            listener?.onSkippedVideo()
        }

        override fun onClose() {
            config?.onCloseListener?.invoke(ad)
            listener?.onClose(ad)
            // Runs after both listeners, the same as in onError.
            onEnd?.invoke()
        }

        override fun onError(msg: String) {
            config?.onErrorListener?.invoke(ad)
            listener?.onError(msg)
            onEnd?.invoke()
        }
    }

    /** A click opens the advertised app when deep links are switched on ("1"). */
    private fun openDeepLink(): Boolean {
        // Needs a scheme, an application and a deepLinkConfig of exactly "1"; if any of them is
        // missing, this returns false.
        val scheme = raw.scheme ?: return false
        val app = AdManager.initConfig?.application ?: return false
        if (AdBusinessConfig.current.deepLinkConfig != "1") {
            return false
        }
        // An exception thrown by startActivity, for example when no app handles the scheme, gives
        // false instead of propagating.
        return runCatching {
            app.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(scheme)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }.isSuccess
    }
}
