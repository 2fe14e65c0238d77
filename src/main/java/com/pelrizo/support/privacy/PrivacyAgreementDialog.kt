/*
 * Renders HTML from a string resource and sends its link taps to the listener instead of opening
 * them. The dialog stays on screen until the listener closes it. show sets the listener, and the
 * buttons get their handlers in onStart.
 */
package com.pelrizo.support.privacy

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

/**
 * The consent dialog. Its arguments: "protocol_title", "protocol_content" (a string resource of
 * HTML whose links take "content_format_args" as their URLs). Links go to [PrivacyListener.onLinkClick];
 * the buttons leave the dialog open, the listener decides.
 */
class PrivacyAgreementDialog : DialogFragment() {

    private var listener: PrivacyListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        // With no format args, this falls back to an empty list, so the resource is formatted
        // without args.
        val formatArgs = args.getStringArrayList("content_format_args") ?: arrayListOf<String>()
        val html = getString(args.getInt("protocol_content"), *formatArgs.toTypedArray())
        val text = SpannableStringBuilder(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY))
        // Each URLSpan is swapped for a ClickableSpan over the same range; removing the URLSpan
        // stops the default link opening.
        text.getSpans(0, text.length, URLSpan::class.java).forEach { span ->
            text.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    listener?.onLinkClick(span.url)
                }
            }, text.getSpanStart(span), text.getSpanEnd(span), 0)
            text.removeSpan(span)
        }
        val content = TextView(requireContext()).apply {
            this.text = text
            // Without a movement method, the spans never receive taps.
            movementMethod = LinkMovementMethod.getInstance()
            setPadding(48, 24, 48, 0)
        }
        // The buttons get null handlers here because the builder's handling would dismiss the
        // dialog on any tap; onStart sets the real ones.
        return AlertDialog.Builder(requireContext())
            .setTitle(args.getString("protocol_title"))
            .setView(content)
            .setPositiveButton("同意", null)
            .setNegativeButton("不同意", null)
            .create()
    }

    override fun onStart() {
        super.onStart()
        // The buttons exist only once the dialog is shown, which is why this runs in onStart and
        // not in onCreateDialog.
        val dialog = dialog as AlertDialog
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener { listener?.onAgree(this) }
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener { listener?.onDisagree(this) }
    }

    companion object {
        fun show(activity: FragmentActivity, args: Bundle, listener: PrivacyListener) {
            PrivacyAgreementDialog().apply {
                arguments = args
                this.listener = listener
                // Back presses and outside taps do not close the dialog.
                isCancelable = false
            }.show(activity.supportFragmentManager, "privacy_dialog")
        }
    }
}
