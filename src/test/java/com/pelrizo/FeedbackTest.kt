/*
 * Covers the feedback screen opened from the bridge and its cursor-paged history list. Submissions
 * are checked through the server's stored feedback, and the history through request paths and the
 * RecyclerView's item count. Scroll events are fired by calling View.onScrollChanged reflectively.
 * Failures come from changing the server's data or pointing the base URL at an unreachable local
 * address.
 */
package com.pelrizo

import android.view.View
import android.widget.ImageButton
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.pelrizo.a.activity.FeedbackActivity
import com.pelrizo.a.activity.FeedbackHisActivity
import com.pelrizo.start.Device
import com.pelrizo.support.data.DataClient
import com.wzmapt.oeapntu.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

class FeedbackTest : AppTest() {

    private fun openFeedback(): FeedbackActivity {
        boot()
        call("""{"func":"openFeedback"}""")
        assertTrue(Device.until { Device.top() is FeedbackActivity })
        return Device.top() as FeedbackActivity
    }

    @Test
    fun submitsFeedbackAndOpensHistory() {
        val screen = openFeedback()
        val field = screen.findViewById<EditText>(R.id.et_content)
        // Text of only whitespace is rejected with a toast, and nothing is stored on the server.
        field.setText("  ")
        Device.tap("提交")
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast())
        for (text in listOf("游戏卡顿", "奖励没到账")) {
            field.setText(text)
            Device.tap("提交")
            // A successful submit clears the field, which is what the loop waits for.
            assertTrue(Device.until { field.text.isEmpty() })
        }
        assertEquals(listOf("游戏卡顿", "奖励没到账"), server.feedback.map { it["content"].asString })
        Device.tap("反馈历史")
        assertTrue(Device.top() is FeedbackHisActivity)
    }

    @Test
    fun historyPagesByCursor() {
        // A page size of 2 over three stored entries forces a second page at cursor 2.
        server.data.addProperty("pageSize", 2)
        listOf("一", "二", "三").forEach { server.feedback += JsonObject().apply { addProperty("content", it) } }
        openFeedback()
        Device.tap("反馈历史")
        val history = Device.top() as FeedbackHisActivity
        val list = history.findViewById<RecyclerView>(R.id.rec_list)
        // The first page fits, so its layout scrolls on to the cursor's page.
        assertTrue(Device.until { "三" in Device.texts() })
        assertTrue("/api/feedback/history?pos=2" in server.requests)
        assertTrue("反馈历史" in Device.texts())
        // onScrollChanged is protected, so it is called through reflection to simulate a scroll on
        // the list.
        val scrolled = View::class.java.getDeclaredMethod("onScrollChanged", Int::class.java, Int::class.java, Int::class.java, Int::class.java)
        scrolled.isAccessible = true
        fun scroll() = scrolled.invoke(list, 0, 1, 0, 0)
        fun requests() = server.requests.count { it.startsWith("/api/feedback/history") }
        // Waits a fixed 500 ms, since the condition never holds.
        fun settle() = Device.until(500) { false }
        settle()
        // However many scroll events come while a page loads, one request goes out; an empty
        // page's blank cursor keeps the one before, and each page adds to the list.
        var sent = requests()
        repeat(5) { scroll() }
        // Leaves 300 ms for any duplicate request to appear before counting.
        Thread.sleep(300)
        assertEquals(1, requests() - sent)
        assertEquals("/api/feedback/history?pos=3", server.requests.last())
        settle()
        // The empty page added nothing, so the list still has the three entries.
        assertEquals(3, list.adapter?.itemCount)
        // A non-zero code or a failed request keeps the list.
        server.data.add("channels", JsonArray())
        sent = requests()
        scroll()
        assertTrue(Device.until { requests() > sent })
        settle()
        assertEquals(3, list.adapter?.itemCount)
        // With the base URL unreachable, the network toast appears and the list keeps its three
        // items.
        System.setProperty(DataClient.BASE_URL_PROPERTY, "http://127.0.0.1:9/")
        scroll()
        assertTrue(Device.until { ShadowToast.getTextOfLatestToast() == "请检查网络后再试" })
        assertEquals(3, list.adapter?.itemCount)
        val toolbar = history.findViewById<Toolbar>(R.id.navigationBar)
        (0 until toolbar.childCount).map(toolbar::getChildAt).first { it is ImageButton }.performClick()
        assertTrue(history.isFinishing)
    }
}
