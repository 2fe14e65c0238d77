package com.pelrizo.support.ad.base.model

import adnetwork.stub.StubAd
import com.pelrizo.support.ad.base.AdSlot
import com.pelrizo.support.ad.base.BaseAd

/** A feed ad; once the user clicks it, it is locked and not replaced. */
class FeedAd(slot: AdSlot, raw: StubAd) : BaseAd(slot, raw) {

    private var locked = false

    fun isLocked() = locked

    /**
     * The lock lasts as long as the object, since nothing unlocks it.
     */
    override fun onClicked() {
        super.onClicked()
        locked = true
    }
}
