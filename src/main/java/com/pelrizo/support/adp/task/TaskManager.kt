/*
 * Asks the server for a new task and keeps the last one received, so that openRetentionApp can
 * open that task's scheme later.
 */
package com.pelrizo.support.adp.task

import android.content.Intent
import android.net.Uri
import com.pelrizo.support.ad.base.AdManager
import com.pelrizo.support.data.DataClient
import com.pelrizo.support.data.SupportApi
import com.pelrizo.support.data.fetch

data class Task(val id: String?, val title: String?, val reward: String?, var nextReward: String?, val scheme: String?)

object TaskManager {

    private var last: Task? = null

    fun createNewTask(callback: (Task?) -> Unit) {
        DataClient.create(SupportApi::class.java).newTask().fetch { result ->
            val task = result?.data?.takeIf { result.code == 0 }
            // A failed or non-zero reply keeps the earlier task, but the callback still gets null.
            last = task ?: last
            callback(task)
        }
    }

    /** Opens the app that the last task promotes. */
    fun openRetentionApp() {
        // Does nothing when there is no task, no scheme or no application; a failing startActivity
        // is swallowed.
        val scheme = last?.scheme ?: return
        val app = AdManager.initConfig?.application ?: return
        runCatching {
            app.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(scheme)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }
}
