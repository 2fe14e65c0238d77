/*
 * Reads the app's manifest meta-data. getChannel yields an empty string when there is no meta-data
 * bundle or no CHANNEL key.
 */
package com.pelrizo.support.utils.utils

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle

object ChannelUtils {

    fun metaData(context: Context): Bundle? =
        context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData

    fun getChannel(context: Context): String = metaData(context)?.getString("CHANNEL") ?: ""

    fun getAppIdentity(context: Context): String = context.packageName
}
