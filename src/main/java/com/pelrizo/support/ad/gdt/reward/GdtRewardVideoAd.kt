/*
 * A reward ad whose getTraceId returns the raw ad's requestId and whose getTransId returns its
 * transId.
 */
package com.pelrizo.support.ad.gdt.reward

import adnetwork.stub.StubAd
import com.pelrizo.support.ad.base.AdSlot
import com.pelrizo.support.ad.base.BaseAd

class GdtRewardVideoAd(slot: AdSlot, raw: StubAd) : BaseAd(slot, raw) {

    fun getTraceId(): String = raw.requestId

    fun getTransId(): String? = raw.transId
}
