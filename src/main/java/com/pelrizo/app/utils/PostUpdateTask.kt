package com.pelrizo.app.utils

import android.app.Activity

/** Runs once the game's user is synced and no forced update stands in the way: the reward videos load. */
object PostUpdateTask {
    fun run(activity: Activity) {
        // The same load StartupTask runs when preloadOn is set; here it runs every time.
        VideoPreloader.prepare()
    }
}
