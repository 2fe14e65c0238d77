/*
 * Builds an AlertDialog from a Builder's texts, gravity and listeners. Builder.show creates the
 * fragment, hands it the builder and shows it at once. onStart then sets the message gravity and
 * rebinds both buttons so that each click dismisses the dialog first.
 */
package com.pelrizo.a.widget.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/** A dialog that is not cancelable; each button dismisses it, then runs its listener. */
class CommonDialog : DialogFragment() {

    /**
     * Set only by Builder.show, before the dialog is created; onCreateDialog and onStart both read
     * it.
     */
    private lateinit var builder: Builder

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = AlertDialog.Builder(requireContext())
        .setTitle(builder.title)
        .setMessage(builder.message)
        .setPositiveButton(builder.positiveText, null)
        .setNegativeButton(builder.negativeText, null)
        .create()

    override fun onStart() {
        super.onStart()
        val dialog = dialog as AlertDialog
        dialog.findViewById<TextView>(android.R.id.message)?.gravity = builder.gravity
        bind(dialog, AlertDialog.BUTTON_POSITIVE, builder.positiveListener)
        bind(dialog, AlertDialog.BUTTON_NEGATIVE, builder.negativeListener)
    }

    private fun bind(dialog: AlertDialog, which: Int, listener: View.OnClickListener?) {
        dialog.getButton(which).setOnClickListener {
            // Dismissing with state loss allowed means a click after the activity has saved its
            // state does not throw.
            dismissAllowingStateLoss()
            listener?.onClick(it)
        }
    }

    /**
     * Each setter stores one value and unset texts stay null; the dialog hides any button whose
     * text is null.
     */
    class Builder {
        internal var title: String? = null
        internal var message: String? = null
        internal var gravity = Gravity.START
        internal var positiveText: String? = null
        internal var negativeText: String? = null
        internal var positiveListener: View.OnClickListener? = null
        internal var negativeListener: View.OnClickListener? = null

        fun setTitle(title: String?) {
            this.title = title
        }

        fun setMessage(message: String?) {
            this.message = message
        }

        fun setGravity(gravity: Int) {
            this.gravity = gravity
        }

        fun setPositiveText(text: String) {
            positiveText = text
        }

        fun setNegativeText(text: String) {
            negativeText = text
        }

        fun setPositiveListener(listener: View.OnClickListener) {
            positiveListener = listener
        }

        fun setNegativeListener(listener: View.OnClickListener) {
            negativeListener = listener
        }

        fun show(manager: FragmentManager): CommonDialog = CommonDialog().also {
            it.builder = this
            // Not cancelable, so back or a touch outside never closes it and only the buttons do.
            it.isCancelable = false
            // showNow commits at once, so the dialog is already added when show returns.
            it.showNow(manager, "common_dialog")
        }
    }
}
