package com.bytedance.sdk.openadsdk

import adnetwork.stub.StubAd
import java.util.UUID

/** Stand-in for Pangolin's reward video ad (see [StubAd]); its extra info names the request. */
class TTRewardVideoAd(slotId: String, type: String, durationMs: Long, pkg: String?, scheme: String?) :
    StubAd("pangolin", slotId, type, 0, durationMs, pkg, scheme) {

    fun getMediaExtraInfo(): Map<String, Any?> = mapOf(
        "request_id" to requestId,
        "device_id" to sdkDeviceId,
        "ad_id" to slotId,
        "oaid" to sdkOaid,
        "cid" to creativeId,
        "global_did" to UUID.nameUUIDFromBytes("$network:$sdkDeviceId".toByteArray()).toString(),
    )
}
