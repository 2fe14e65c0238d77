/*
 * Sends the device UUID, the OAID, the channel and this package's version name to the start-report
 * endpoint.
 */
package com.pelrizo.support.adp.report

import android.app.Activity
import com.pelrizo.support.data.DataClient
import com.pelrizo.support.data.SupportApi
import com.pelrizo.support.data.fetch
import com.pelrizo.support.utils.utils.ChannelUtils
import com.pelrizo.support.utils.utils.DeviceUtils
import com.pelrizo.support.utils.utils.SupportUtils

object StartReporter {
    /** Reports this start; the callback gets whether the server took it. */
    fun reportStart(activity: Activity, callback: (Boolean) -> Unit) {
        // A null version name is sent as an empty string.
        val version = activity.packageManager.getPackageInfo(activity.packageName, 0).versionName ?: ""
        // The callback gets true only for a body with code 0; a failed request or an empty body
        // gives false.
        DataClient.create(SupportApi::class.java).reportStart(
            DeviceUtils.getIns(activity).deviceUuid.toString(),
            SupportUtils.getOAID(activity),
            ChannelUtils.getChannel(activity),
            version,
        ).fetch { callback(it?.code == 0) }
    }
}
