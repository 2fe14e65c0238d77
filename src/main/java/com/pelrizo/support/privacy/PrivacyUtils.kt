/*
 * Keeps consent as a flag in the "privacy" prefs: it reads false until setAgreed, and nothing here
 * clears it.
 */
package com.pelrizo.support.privacy

import android.content.Context

object PrivacyUtils {

    private fun prefs(context: Context) = context.getSharedPreferences("privacy", Context.MODE_PRIVATE)

    fun isAgreed(context: Context): Boolean = prefs(context).getBoolean("agreed", false)

    fun setAgreed(context: Context) {
        prefs(context).edit().putBoolean("agreed", true).apply()
    }
}
