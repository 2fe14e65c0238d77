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
        field.setText("  ")
        Device.tap("提交")
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast())
        for (text in listOf("游戏卡顿", "奖励没到账")) {
            field.setText(text)
            Device.tap("提交")
            assertTrue(Device.until { field.text.isEmpty() })
        }
        assertEquals(listOf("游戏卡顿", "奖励没到账"), server.feedback.map { it["content"].asString })
        Device.tap("反馈历史")
        assertTrue(Device.top() is FeedbackHisActivity)
    }

    @Test
    fun historyPagesByCursor() {
        server.data.addProperty("pageSize", 2)
        listOf("一", "二", "三").forEach { server.feedback += JsonObject().apply { addProperty("content", it) } }
        openFeedback()
        Device.tap("反馈历史")
        val history = Device.top() as FeedbackHisActivity
        val list = history.findViewById<RecyclerView>(R.id.rec_list)
        assertTrue(Device.until { list.adapter?.itemCount == 2 })
        assertTrue("反馈历史" in Device.texts())
        val scrolled = View::class.java.getDeclaredMethod("onScrollChanged", Int::class.java, Int::class.java, Int::class.java, Int::class.java)
        scrolled.isAccessible = true
        fun scroll() = scrolled.invoke(list, 0, 1, 0, 0)
        // However many scroll events come while a page loads, one request goes out.
        repeat(5) { scroll() }
        assertTrue(Device.until { "三" in Device.texts() })
        assertEquals(1, server.requests.count { it == "/api/feedback/history?pos=2" })
        // The last page's blank cursor keeps the one before.
        scroll()
        assertTrue(Device.until { server.requests.count { it == "/api/feedback/history?pos=2" } == 2 })
        Device.until(300) { false }
        // A non-zero code changes nothing; a failed request says so.
        server.data.add("channels", JsonArray())
        scroll()
        assertTrue(Device.until { server.requests.count { it == "/api/feedback/history?pos=2" } == 3 })
        Device.until(300) { false }
        assertEquals(1, list.adapter?.itemCount)
        System.setProperty(DataClient.BASE_URL_PROPERTY, "http://127.0.0.1:9/")
        scroll()
        assertTrue(Device.until { ShadowToast.getTextOfLatestToast() == "请检查网络后再试" })
        assertEquals(1, list.adapter?.itemCount)
        val toolbar = history.findViewById<Toolbar>(R.id.navigationBar)
        (0 until toolbar.childCount).map(toolbar::getChildAt).first { it is ImageButton }.performClick()
        assertTrue(history.isFinishing)
    }
}
