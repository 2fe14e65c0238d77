/*
 * Checks or requests single permissions. request keeps each callback under a fresh request code
 * until the activity passes the matching result to onResult.
 */
package com.pelrizo.app.utils

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/** Permission checks and requests; the activity hands the results to [onResult]. */
object PermissionHelper {

    private val pending = HashMap<Int, (Boolean) -> Unit>()
    private var nextCode = 1

    fun check(activity: Activity, permission: String, callback: (Boolean) -> Unit) {
        callback(ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED)
    }

    fun request(activity: Activity, permission: String, callback: (Boolean) -> Unit) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            callback(true)
            return
        }
        // Codes count up from 1, so overlapping requests keep separate callbacks.
        val code = nextCode++
        pending[code] = callback
        ActivityCompat.requestPermissions(activity, arrayOf(permission), code)
    }

    fun onResult(requestCode: Int, grantResults: IntArray) {
        // Removing the entry means each callback runs at most once, and an unknown code does
        // nothing. Empty results, as from an interrupted request, count as denied.
        pending.remove(requestCode)?.invoke(grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED)
    }
}
