/*
 * Debug logging under one fixed tag, which stays silent unless enabled is set.
 */
package com.pelrizo.app.utils

import android.util.Log

object Logger {
    var enabled = false

    fun log(msg: String) {
        if (enabled) {
            Log.d("oeapntu", msg)
        }
    }
}
