/*
 * Stacks its children vertically: the "广告" text sits at index 0, and each ad view goes in at the
 * index given.
 */
package com.pelrizo.app.widget

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

/** Holds a feed ad view under its "广告" mark. */
class AdContainerView(context: Context) : LinearLayout(context) {

    var mainView: View? = null
        private set

    init {
        orientation = VERTICAL
        addView(TextView(context).apply {
            text = "广告"
            textSize = 10f
        })
    }

    /**
     * A null view is ignored; mainView is always the view added last.
     */
    fun addAdView(view: View?, index: Int) {
        view ?: return
        addView(view, index)
        mainView = view
    }
}
