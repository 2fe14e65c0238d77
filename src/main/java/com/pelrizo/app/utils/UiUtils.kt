/*
 * Small UI helpers: the protocol title from the app's strings, and a toolbar back arrow.
 */
package com.pelrizo.app.utils

import android.app.Activity
import androidx.appcompat.widget.Toolbar
import com.pelrizo.a.CustomApplication
import com.wzmapt.oeapntu.R

object UiUtils {

    fun protocolTitle(): String = CustomApplication.app.getString(R.string.protocol_title)

    /** A back arrow that leaves the screen. */
    fun setupToolbar(activity: Activity, toolbar: Toolbar) {
        toolbar.setNavigationIcon(androidx.appcompat.R.drawable.abc_ic_ab_back_material)
        toolbar.setNavigationOnClickListener { activity.finish() }
    }
}
