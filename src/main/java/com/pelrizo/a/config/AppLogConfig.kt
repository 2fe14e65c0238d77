/*
 * Turns the SDK's logging on or off according to the flag it is given.
 */
package com.pelrizo.a.config

import sdk.ext.core.config.LogConfig

class AppLogConfig(private val enabled: Boolean) : LogConfig {
    override fun isLogEnabled(): Boolean = enabled
}
