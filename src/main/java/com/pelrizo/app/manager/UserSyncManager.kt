package com.pelrizo.app.manager

import com.pelrizo.app.utils.ConfigSync
import com.pelrizo.app.utils.UserInfoStore

object UserSyncManager {
    /** Runs [block] once the config is there; [force] fetches it again first. */
    fun runWhenReady(force: Boolean, block: () -> Unit) {
        // A forced refresh runs even when a config is already there.
        if (force || UserInfoStore.config == null) {
            // block runs once the request ends, whether or not a new config was saved.
            ConfigSync.refresh(block)
        } else {
            block()
        }
    }
}
