/*
 * Shares plain text either straight to two screens of the com.tencent.mm app or through the system
 * chooser for any app.
 */
package com.pelrizo.app.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent

object ShareHelper {

    fun shareToChat(activity: Activity, content: String) = shareToChatApp(activity, content, "ShareImgUI")

    fun shareToMoments(activity: Activity, content: String) = shareToChatApp(activity, content, "ShareToTimeLineUI")

    fun shareToOther(activity: Activity, content: String) {
        activity.startActivity(Intent.createChooser(textIntent(content), null))
    }

    private fun shareToChatApp(activity: Activity, content: String, screen: String) {
        try {
            // Targets the named screen by explicit class. When that app is missing, startActivity
            // throws and a toast says it is not installed.
            activity.startActivity(textIntent(content).setClassName("com.tencent.mm", "com.tencent.mm.ui.tools.$screen"))
        } catch (e: ActivityNotFoundException) {
            ToastUtils.show(activity, "未安装微信")
        }
    }

    private fun textIntent(content: String) =
        Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, content)
}
