/*
 * Runs the update check and turns any available update into a CommonDialog whose negative button
 * quits when the update is forced. Errors and a no-update result show toasts instead.
 */
package com.pelrizo.app.utils

import android.content.Intent
import android.net.Uri
import android.view.Gravity
import androidx.fragment.app.FragmentActivity
import com.pelrizo.a.widget.dialog.CommonDialog
import com.pelrizo.support.update.UpdateCallback
import com.pelrizo.support.update.UpdateManager
import com.pelrizo.support.update.UpdateResponse

/** The update check the game asks for, and the update dialog. */
object UpdateHelper {

    private var dialog: CommonDialog? = null

    /**
     * True only while the last dialog shown is still attached, and false before any has been
     * shown.
     */
    fun isShowing(): Boolean = dialog?.isAdded == true

    fun checkUpdate(activity: FragmentActivity) {
        UpdateManager.update(activity, object : UpdateCallback {
            override fun onError(msg: String?, e: Throwable?) {
                ToastUtils.show(activity, msg ?: "检查更新失败")
            }

            override fun onUpdate(updateResponse: UpdateResponse) {
                // Every available update goes through this dialog, whether forced or not.
                showForceUpdate(updateResponse, activity)
            }

            override fun onNoUpdate() {
                ToastUtils.show(activity, "已是最新版本")
            }
        })
    }

    /** Shows the update; a forced one offers only the update or leaving the app. */
    fun showForceUpdate(updateResponse: UpdateResponse, activity: FragmentActivity) {
        // The field is overwritten with each new dialog, so only the latest one is tracked.
        dialog = CommonDialog.Builder().apply {
            setTitle("发现新版本 ${updateResponse.versionName ?: ""}")
            setMessage(updateResponse.desc)
            setGravity(Gravity.START)
            setPositiveText("立即更新")
            setNegativeText(if (updateResponse.forceUpgrade) "退出应用" else "以后再说")
            setPositiveListener {
                // Opens the update URL in a viewer. The dialog is already dismissed by then, even
                // for a forced update.
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(updateResponse.url)))
            }
            setNegativeListener {
                if (updateResponse.forceUpgrade) {
                    // For an update that is not forced, this button only closes the dialog.
                    activity.finish()
                }
            }
        }.show(activity.supportFragmentManager)
    }
}
