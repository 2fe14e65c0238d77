/*
 * Receives the outcome of an update check: an error, a newer version, or no update.
 */
package com.pelrizo.support.update

interface UpdateCallback {
    fun onError(msg: String?, e: Throwable?)
    fun onUpdate(updateResponse: UpdateResponse)
    fun onNoUpdate()
}
