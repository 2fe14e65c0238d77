/*
 * Simple accessors for identity values: the secure ANDROID_ID setting, the channel from
 * ChannelUtils and the APP_NAME meta-data, each empty when missing.
 */
package com.pelrizo.support.utils.utils

import android.app.Application
import android.content.Context
import android.provider.Settings

object SupportUtils {

    /** The device's advertising id; blank while the device has none. */
    fun getOAID(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    fun getChannel(context: Context): String = ChannelUtils.getChannel(context)

    /**
     * Reads APP_NAME from the same manifest meta-data bundle that ChannelUtils reads for the
     * channel.
     */
    fun getAppNameFromMetaData(app: Application): String = ChannelUtils.metaData(app)?.getString("APP_NAME") ?: ""
}
