package com.pelrizo.start

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * Part of the start (and the tests' way in): runs the app under Robolectric as a device would.
 * Each activity the app starts opens on top and stops the one below, which comes back when the
 * top one finishes; time passes on the main looper, in step with the real clock while the app
 * waits on the network.
 */
object Device {

    private val stack = mutableListOf<ActivityController<out Activity>>()

    /** Every intent the app started, in order. */
    val intents = mutableListOf<Intent>()

    fun top(): Activity? = stack.lastOrNull()?.get()

    /** Forgets the activities and intents of an earlier run. */
    fun reset() {
        stack.clear()
        intents.clear()
    }

    fun launch(intent: Intent) {
        stack.lastOrNull()?.pause()?.stop()
        @Suppress("UNCHECKED_CAST")
        val activity = Class.forName(intent.component!!.className) as Class<Activity>
        stack += Robolectric.buildActivity(activity, intent).setup()
    }

    /** Lets [ms] of app time pass at once. */
    fun advance(ms: Long) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
        settle()
    }

    /** Lets time pass with the real clock until [done] holds or [timeoutMs] is over. */
    fun until(timeoutMs: Long = 10_000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            advance(10)
            if (done()) {
                return true
            }
            Thread.sleep(10)
        }
        return done()
    }

    private fun settle() {
        while (stack.lastOrNull()?.get()?.isFinishing == true) {
            stack.removeAt(stack.size - 1).pause().stop().destroy()
            stack.lastOrNull()?.restart()?.resume()
        }
        stack.filter { it.get().isFinishing }.forEach {
            stack.remove(it)
            it.destroy()
        }
        val app = RuntimeEnvironment.getApplication()
        // Robolectric hands the started intents back newest first.
        generateSequence { shadowOf(app).nextStartedActivity }.toList().asReversed().forEach { intent ->
            intents += intent
            // Only the app's own screens open here. An intent for another app is just kept in
            // intents, where a device would start that app.
            if (intent.component?.packageName == app.packageName) {
                launch(intent)
            }
        }
    }

    /** The showing dialog, if any, else the top activity's views. */
    fun screen(): View? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView
        ?: top()?.window?.decorView

    fun texts(view: View? = screen()): List<String> = when {
        view == null || view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Clicks the visible button or link with [text]; false when there is none. */
    fun tap(text: String, view: View? = screen()): Boolean {
        if (view == null || view.visibility != View.VISIBLE) {
            return false
        }
        if (view is TextView) {
            val spanned = view.text as? Spanned
            val link = spanned?.getSpans(0, spanned.length, ClickableSpan::class.java)
                ?.firstOrNull { spanned.substring(spanned.getSpanStart(it), spanned.getSpanEnd(it)) == text }
            when {
                link != null -> link.onClick(view)
                view.text.toString() == text && view.isClickable -> view.performClick()
                else -> return false
            }
            settle()
            return true
        }
        return view is ViewGroup && (0 until view.childCount).any { tap(text, view.getChildAt(it)) }
    }
}
