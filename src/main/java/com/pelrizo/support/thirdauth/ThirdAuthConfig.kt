/*
 * Holds an app id together with its secret, both non-null.
 */
package com.pelrizo.support.thirdauth

data class ThirdAuthConfig(val appId: String, val secret: String)
