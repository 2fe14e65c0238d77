/*
 * A feedback screen that checks the typed text, posts it through ApiService and reports the
 * outcome by toast. It also opens the history screen, and the toolbar's back arrow finishes it.
 */
package com.pelrizo.a.activity

import android.content.Context
import android.content.Intent
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import com.pelrizo.a.api.ApiService
import com.pelrizo.app.utils.ToastUtils
import com.pelrizo.app.utils.UiUtils
import com.pelrizo.support.data.DataClient
import com.pelrizo.support.data.fetch
import com.wzmapt.oeapntu.R

class FeedbackActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_feedback

    override fun init() {
        val toolbar = findViewById<Toolbar>(R.id.navigationBar)
        toolbar.title = "意见反馈"
        UiUtils.setupToolbar(this, toolbar)
        val content = findViewById<EditText>(R.id.et_content)
        findViewById<android.view.View>(R.id.btn_submit).setOnClickListener {
            // The text is trimmed, so input made only of spaces counts as empty and is never sent.
            val text = content.text.toString().trim()
            if (text.isEmpty()) {
                ToastUtils.show(this, "请输入反馈内容")
                return@setOnClickListener
            }
            DataClient.create(ApiService::class.java).submitFeedback(text).fetch { result ->
                when {
                    // A null result stands for a failed request. A nonzero code shows the server's
                    // msg, or a generic failure text when msg is null.
                    result == null -> ToastUtils.show(this, "请检查网络后再试")
                    result.code != 0 -> ToastUtils.show(this, result.msg ?: "提交失败")
                    else -> {
                        // The box is cleared only on success, so text that failed to send stays
                        // for another try.
                        content.setText("")
                        ToastUtils.show(this, "提交成功")
                    }
                }
            }
        }
        findViewById<android.view.View>(R.id.btn_history).setOnClickListener { FeedbackHisActivity.start(this) }
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, FeedbackActivity::class.java))
        }
    }
}
