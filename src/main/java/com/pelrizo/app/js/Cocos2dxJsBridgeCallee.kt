package com.pelrizo.app.js

/** The class the game's JS calls through the engine's reflection bridge. */
object Cocos2dxJsBridgeCallee {

    /**
     * One handler at a time; bind replaces any earlier one.
     */
    private var handler: JsBridgeHandler? = null

    fun bind(handler: JsBridgeHandler) {
        this.handler = handler
    }

    fun unbind(handler: JsBridgeHandler) {
        // Identity check, so an old screen unbinding late does not clear a newer handler.
        if (this.handler === handler) {
            this.handler = null
        }
    }

    /** The game's native call: a JSON object with "func" and its arguments. */
    @JvmStatic
    fun callNative(params: String) {
        // Calls that arrive with no handler bound are dropped.
        handler?.onNativeCall(params)
    }
}
