package org.cocos2dx.lib

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Stand-in for the Cocos2d-x engine's JS bridge: there is no JS engine here, so each string the
 * app asks the game to evaluate is kept, in order, in [evaluated].
 */
object Cocos2dxJavascriptJavaBridge {

    val evaluated: MutableList<String> = CopyOnWriteArrayList()

    @JvmStatic
    fun evalString(js: String): Int {
        evaluated.add(js)
        return 1
    }
}
