/*
 * Reads the partner code and the two sign-in app ids from the saved remote config, giving empty
 * strings before any config is saved.
 */
package com.pelrizo.app.config

import com.pelrizo.app.utils.UserInfoStore

/** Values of the saved remote config. */
object AppConfig {

    fun getPartnerCode(): String = UserInfoStore.config?.partnerCode ?: ""

    fun getPrimaryAuthAppId(): String = UserInfoStore.config?.primaryAuthAppId ?: ""

    fun getSecondaryAuthAppId(): String = UserInfoStore.config?.secondaryAuthAppId ?: ""
}
