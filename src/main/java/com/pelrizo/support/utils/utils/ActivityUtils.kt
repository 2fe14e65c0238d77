/*
 * Treats an activity as unusable when it is null, finishing or destroyed.
 */
package com.pelrizo.support.utils.utils

import android.app.Activity

object ActivityUtils {
    fun isActivityInvalid(activity: Activity?): Boolean = activity == null || activity.isFinishing || activity.isDestroyed
}
