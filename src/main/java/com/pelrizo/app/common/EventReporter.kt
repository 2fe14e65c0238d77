/*
 * Forwards a custom event, with its id and label, to Umeng analytics.
 */
package com.pelrizo.app.common

import android.content.Context
import com.umeng.analytics.MobclickAgent

object EventReporter {
    fun onEvent(context: Context, eventId: String, label: String) {
        MobclickAgent.onEvent(context, eventId, label)
    }
}
