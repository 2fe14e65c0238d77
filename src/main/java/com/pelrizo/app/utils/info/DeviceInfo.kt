/*
 * Builds two JSON strings for the game: one with app and device identity, one with device risk
 * flags.
 */
package com.pelrizo.app.utils.info

import android.app.Activity
import android.content.pm.ApplicationInfo
import android.os.Build
import android.provider.Settings
import androidx.core.content.pm.PackageInfoCompat
import com.google.gson.JsonObject
import com.pelrizo.a.CustomApplication
import com.pelrizo.support.utils.utils.ChannelUtils
import com.pelrizo.support.utils.utils.DeviceUtils
import com.pelrizo.support.utils.utils.SupportUtils
import java.io.File

object DeviceInfo {

    fun getAppInfo(activity: Activity): String {
        val info = activity.packageManager.getPackageInfo(activity.packageName, 0)
        return JsonObject().apply {
            addProperty("packageName", activity.packageName)
            addProperty("versionName", info.versionName)
            // The version code is read as a long on every Android version.
            addProperty("versionCode", PackageInfoCompat.getLongVersionCode(info))
            addProperty("channel", ChannelUtils.getChannel(activity))
            addProperty("deviceId", DeviceUtils.getIns(activity).deviceUuid.toString())
            addProperty("oaid", SupportUtils.getOAID(activity))
            addProperty("model", Build.MODEL)
            addProperty("osVersion", Build.VERSION.RELEASE)
        }.toString()
    }

    fun getRiskInfo(): String {
        val app = CustomApplication.app
        return JsonObject().apply {
            // Root counts as true when an su binary exists at either of these paths.
            addProperty("root", listOf("/system/bin/su", "/system/xbin/su").any { File(it).exists() })
            // True when the debuggable flag is set in the manifest.
            addProperty("debuggable", app.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0)
            // Reads the global ADB setting, giving 0 when it is missing.
            addProperty("adb", Settings.Global.getInt(app.contentResolver, Settings.Global.ADB_ENABLED, 0) == 1)
        }.toString()
    }
}
