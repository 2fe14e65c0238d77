package com.pelrizo.app.utils

import android.app.Activity
import java.lang.ref.WeakReference

/** The game's activity, for helpers that show ads over it. */
object ActivityHolder {

    private var ref: WeakReference<Activity>? = null

    fun attach(activity: Activity) {
        // Held weakly, so a finished activity can be collected; get then gives null.
        ref = WeakReference(activity)
    }

    fun get(): Activity? = ref?.get()
}
