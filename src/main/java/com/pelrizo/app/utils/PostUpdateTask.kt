package com.pelrizo.app.utils

import android.app.Activity

/** Runs once the game's user is synced and no forced update stands in the way. */
object PostUpdateTask {
    fun run(activity: Activity) {
        ActivityHolder.attach(activity)
        VideoPreloader.prepare()
    }
}
