package com.pelrizo.app.utils

/** Whether a reward video plays; no interstitial shows meanwhile. */
object VideoState {

    private var playing = false

    /**
     * InterstitialHelper reads this and shows nothing while it is true.
     */
    fun setPlaying(playing: Boolean) {
        this.playing = playing
    }

    fun isPlaying() = playing
}
