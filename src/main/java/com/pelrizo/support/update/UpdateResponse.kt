/*
 * Reply to an update check; hasUpdate alone decides whether UpdateManager calls onUpdate.
 */
package com.pelrizo.support.update

data class UpdateResponse(
    val hasUpdate: Boolean,
    val forceUpgrade: Boolean,
    val versionName: String?,
    val url: String?,
    val desc: String?,
)
