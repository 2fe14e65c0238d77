/*
 * Runs a JavaScript string inside the game engine's script context.
 */
package com.pelrizo.app.js

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge

object JsEvaluator {
    fun evaluate(js: String) {
        Cocos2dxJavascriptJavaBridge.evalString(js)
    }
}
