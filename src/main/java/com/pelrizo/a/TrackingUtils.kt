package com.pelrizo.a

import android.app.Application
import com.pelrizo.support.utils.utils.SupportUtils
import com.umeng.commonsdk.UMConfigure

object TrackingUtils {

    /** The after-consent step of Umeng; preInit has run in StartActivity. */
    fun init(app: Application) {
        // The channel comes from SupportUtils here, not from CustomApplication.channel.
        UMConfigure.init(app, AppKeys.umengKey, SupportUtils.getChannel(app), UMConfigure.DEVICE_TYPE_PHONE, "")
    }
}
