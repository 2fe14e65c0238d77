/*
 * Sends this install's version code to the server's update check and passes the reply to exactly
 * one UpdateCallback method.
 */
package com.pelrizo.support.update

import android.app.Activity
import androidx.core.content.pm.PackageInfoCompat
import com.pelrizo.support.data.DataClient
import com.pelrizo.support.data.SupportApi
import com.pelrizo.support.data.fetch

object UpdateManager {
    /** Asks the server whether a newer version than this one is out. */
    fun update(activity: Activity, callback: UpdateCallback) {
        val info = activity.packageManager.getPackageInfo(activity.packageName, 0)
        // PackageInfoCompat gives the long version code, which on newer platforms also carries the
        // major part of the version code.
        DataClient.create(SupportApi::class.java).checkUpdate(PackageInfoCompat.getLongVersionCode(info)).fetch { result ->
            val response = result?.data
            // Branch order matters: a null result is handled first, then a non-zero code or
            // missing data, and only a good reply reaches hasUpdate.
            when {
                result == null -> callback.onError("请检查网络后再试", null)
                result.code != 0 || response == null -> callback.onError(result.msg, null)
                response.hasUpdate -> callback.onUpdate(response)
                else -> callback.onNoUpdate()
            }
        }
    }
}
