/*
 * Sets up the cookie store with the application context rather than an activity.
 */
package com.pelrizo.app.utils

import android.content.Context
import com.pelrizo.support.data.CookieStore

object HttpInit {
    fun init(context: Context) {
        CookieStore.init(context.applicationContext)
    }
}
