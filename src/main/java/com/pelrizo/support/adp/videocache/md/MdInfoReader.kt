/*
 * Reads six values from the media extra map, but only when the raw ad is a TTRewardVideoAd and
 * adName is "pangolin". Any other ad still gets an MdInfo, with every field null.
 */
package com.pelrizo.support.adp.videocache.md

import com.bytedance.sdk.openadsdk.TTRewardVideoAd

/** Reads the md fields from the extra info of a Pangolin reward video. */
class MdInfoReader(rawAd: Any?, adName: String) {

    /**
     * A missing map or a missing key stays null, and every other value goes through toString.
     */
    val mdInfo: MdInfo = (rawAd as? TTRewardVideoAd)?.takeIf { adName == "pangolin" }?.getMediaExtraInfo().let {
        MdInfo(
            it?.get("request_id")?.toString(),
            it?.get("device_id")?.toString(),
            it?.get("ad_id")?.toString(),
            it?.get("oaid")?.toString(),
            it?.get("cid")?.toString(),
            it?.get("global_did")?.toString(),
        )
    }

    data class MdInfo(
        val mdReqId: String?,
        val mdDeviceId: String?,
        val mdAdId: String?,
        val mdOaId: String?,
        val mdCid: String?,
        val mdGlobalDid: String?,
    )
}
