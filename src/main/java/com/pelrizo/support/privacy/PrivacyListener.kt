/*
 * Receives link taps and both button presses, together with the dialog to dismiss.
 */
package com.pelrizo.support.privacy

import androidx.fragment.app.DialogFragment

interface PrivacyListener {
    fun onLinkClick(url: String)
    fun onAgree(dialog: DialogFragment)
    fun onDisagree(dialog: DialogFragment)
}
