package com.pelrizo.app.utils

import android.app.Application
import com.pelrizo.a.CustomApplication

object AppInitUtils {
    /** Logging is on only in the debug environment (envType 2), as for the SDKs. */
    fun init(app: Application) {
        // Reads envType, which CustomApplication.onCreate sets; before that it is 0 and logging
        // stays off.
        Logger.enabled = CustomApplication.envType == 2
    }
}
