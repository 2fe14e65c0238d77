/*
 * Receives each of the game's native calls as the raw JSON string.
 */
package com.pelrizo.app.js

interface JsBridgeHandler {
    fun onNativeCall(params: String)
}
