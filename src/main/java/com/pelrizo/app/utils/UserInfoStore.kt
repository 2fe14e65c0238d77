/*
 * Holds the remote config in memory and mirrors it as JSON in private preferences. init reloads it
 * from there, and save replaces both copies.
 */
package com.pelrizo.app.utils

import android.content.Context
import com.google.gson.Gson
import com.pelrizo.a.CustomApplication
import com.pelrizo.a.model.AppConfig

/** Keeps the remote config; the online params are read from here. */
object UserInfoStore {

    var config: AppConfig? = null
        private set

    /**
     * Fetched fresh from the application on each use, so it needs onCreate to have run.
     */
    private val prefs get() = CustomApplication.app.getSharedPreferences("user_info", Context.MODE_PRIVATE)

    fun init() {
        config = prefs.getString("config", null)?.let { Gson().fromJson(it, AppConfig::class.java) }
    }

    fun save(config: AppConfig) {
        this.config = config
        prefs.edit().putString("config", Gson().toJson(config)).apply()
    }
}
