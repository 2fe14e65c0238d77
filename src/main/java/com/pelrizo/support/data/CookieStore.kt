package com.pelrizo.support.data

import android.content.Context
import android.content.SharedPreferences

/** The session cookie the game hands over; DataClient sends it until it expires. */
object CookieStore {

    private var prefs: SharedPreferences? = null

    fun init(context: Context) {
        prefs = context.getSharedPreferences("cookie_store", Context.MODE_PRIVATE)
    }

    fun save(cookie: String, expiresAt: Long) {
        // Nothing is saved before init.
        prefs?.edit()?.putString("cookie", cookie)?.putLong("expiresAt", expiresAt)?.apply()
    }

    /**
     * Null before init, after expiry, or when no expiry was saved. expiresAt is compared with
     * epoch milliseconds.
     */
    fun get(): String? = prefs?.takeIf { it.getLong("expiresAt", 0) > System.currentTimeMillis() }
        ?.getString("cookie", null)
}
