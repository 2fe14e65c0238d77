/*
 * Keeps one random UUID per install in private preferences. It is made and saved on first use, and
 * later reads return the same value through a lazily built singleton.
 */
package com.pelrizo.support.utils.utils

import android.content.Context
import java.util.UUID

/** The id this install keeps for the device. */
class DeviceUtils private constructor(context: Context) {

    val deviceUuid: UUID

    init {
        val prefs = context.getSharedPreferences("device", Context.MODE_PRIVATE)
        val saved = prefs.getString("uuid", null)
        // A saved value is parsed back, so it must be a valid UUID string; apply() saves in the
        // background, and the new value is used at once either way.
        deviceUuid = if (saved != null) UUID.fromString(saved) else UUID.randomUUID().also {
            prefs.edit().putString("uuid", it.toString()).apply()
        }
    }

    companion object {
        private var ins: DeviceUtils? = null

        fun getIns(context: Context): DeviceUtils = ins ?: DeviceUtils(context.applicationContext).also { ins = it }
    }
}
