/*
 * Reads the plan and two switches from the saved config, giving empty or false before one exists.
 * The splash-error switch lives only in memory and is false at each process start.
 */
package com.pelrizo.app.utils

/** The game's plan and switches from the remote config. */
object PlanConfig {

    private var splashErrorClickEnabled = false

    fun getPlan(): String = UserInfoStore.config?.plan ?: ""

    fun isBAdClickEnabled(): Boolean = UserInfoStore.config?.bAdClick == true

    fun isSecureWindow(): Boolean = UserInfoStore.config?.secureWindow == true

    fun setSplashErrorClickEnabled(enabled: Boolean) {
        splashErrorClickEnabled = enabled
    }

    fun isSplashErrorClickEnabled(): Boolean = splashErrorClickEnabled
}
