/*
 * Reward-prefixed slots get a TTRewardVideoAd as their raw ad, which MdInfoReader can read; the
 * slot height is not passed to it. Other types fall through to AdPlatform.
 */
package com.pelrizo.support.ad.pangolin.platform

import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.pelrizo.support.ad.base.AdPlatform
import com.pelrizo.support.ad.base.AdSlot
import com.pelrizo.support.ad.base.BaseAd

class PangolinAdPlatform : AdPlatform("pangolin") {
    override fun create(slot: AdSlot): BaseAd = if (slot.type.startsWith("reward")) {
        BaseAd(slot, TTRewardVideoAd(slot.id, slot.type, slot.duration * 1000L, slot.pkg, slot.scheme))
    } else {
        super.create(slot)
    }
}
