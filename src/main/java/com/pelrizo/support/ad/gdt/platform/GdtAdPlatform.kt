/*
 * Slot types beginning with "reward", such as "reward" and "reward_circle", become
 * GdtRewardVideoAd; all others follow AdPlatform's rules.
 */
package com.pelrizo.support.ad.gdt.platform

import com.pelrizo.support.ad.base.AdPlatform
import com.pelrizo.support.ad.base.AdSlot
import com.pelrizo.support.ad.base.BaseAd
import com.pelrizo.support.ad.gdt.reward.GdtRewardVideoAd

class GdtAdPlatform : AdPlatform("gdt") {
    override fun create(slot: AdSlot): BaseAd =
        if (slot.type.startsWith("reward")) GdtRewardVideoAd(slot, networkAd(slot)) else super.create(slot)
}
