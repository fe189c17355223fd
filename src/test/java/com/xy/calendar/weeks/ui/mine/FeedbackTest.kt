/*
 * Robolectric tests for WeekFeedbackActivity, driven against the local server and the waitUntil
 * helper that AppTest provides. Each test builds a fresh activity through the full setup
 * lifecycle. Each submit goes through fill, which clears toasts before the click so the latest
 * toast always belongs to that submit. The tests cover the request the server records, the type
 * radios and their colours, validation and network-failure toasts, and the contact dialog's
 * clipboard copy.
 */
package com.xy.calendar.weeks.ui.mine

import android.content.ClipboardManager
import android.content.Context
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import com.xy.calendar.weeks.AppTest
import com.xy.calendar.weeks.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class FeedbackTest : AppTest() {

    private fun page() = Robolectric.buildActivity(WeekFeedbackActivity::class.java).setup().get()

    /**
     * Types both fields, resets ShadowToast and only then clicks commit, so an earlier toast
     * cannot satisfy the caller's toast assertion.
     */
    private fun WeekFeedbackActivity.fill(idea: String, phone: String) {
        findViewById<EditText>(R.id.et_idea).setText(idea)
        findViewById<EditText>(R.id.et_phone).setText(phone)
        ShadowToast.reset()
        findViewById<TextView>(R.id.tv_commit).performClick()
    }

    @Test
    fun submitReachesServerAndClosesPage() {
        val page = page()
        page.findViewById<RadioButton>(R.id.rb_gz).performClick()
        // The padded idea checks trimming: the server must receive "页面打不开" without the spaces, and
        // rb_gz must send feedbackType as the string "3".
        page.fill(" 页面打不开 ", "13800138000")
        // Submitting is asynchronous, so the test waits for the page to finish before reading the
        // server; single() then fails on zero or on duplicate requests.
        waitUntil("page closed") { page.isFinishing }
        val sent = server.feedbacks.single()
        assertEquals(listOf("3", "页面打不开", "13800138000"), listOf("feedbackType", "content", "contactInformation").map { sent[it].asString })
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun radiosSetTypeAndColours() {
        val page = page()
        // Each radio id is paired with the feedbackType it must set; rb_qt maps to 99, not 4.
        val radios = listOf(R.id.rb_jy to 1, R.id.rb_ts to 2, R.id.rb_gz to 3, R.id.rb_qt to 99)
        val (on, off) = listOf(R.color.common_assist1, R.color.common_assist2).map { page.resources.getColor(it) }
        // Goes from rb_qt back to rb_jy; after every click, only the clicked radio may show
        // common_assist1 and all three others common_assist2.
        for ((id, type) in radios.reversed()) {
            page.findViewById<RadioButton>(id).performClick()
            assertEquals(type, page.feedbackType)
            radios.forEach { assertEquals(if (it.first == id) on else off, page.findViewById<RadioButton>(it.first).currentTextColor) }
        }
    }

    @Test
    fun validationAndLengthWarningKeepThePageOpen() {
        val page = page()
        // At 199 characters no toast has appeared yet; appending the 200th must show the limit
        // warning, so the warning fires at exactly 200.
        page.findViewById<EditText>(R.id.et_idea).setText("字".repeat(199))
        assertNull(ShadowToast.getTextOfLatestToast())
        page.findViewById<EditText>(R.id.et_idea).append("字")
        assertEquals("已达到最大输入限制", ShadowToast.getTextOfLatestToast())
        // Cases: "好" with a 10-digit phone gives the phone-format toast, while a blank idea or an
        // all-space 11-character phone gives the empty-field toast.
        for ((idea, phone, toast) in listOf(Triple("好", "1380013800", "请输入正确的手机号码"),
                Triple("   ", "13800138000", "反馈内容或者联系人不能为空"), Triple("好", " ".repeat(11), "反馈内容或者联系人不能为空"))) {
            page.fill(idea, phone)
            assertEquals(toast, ShadowToast.getTextOfLatestToast())
        }
        // With the server stopped, the submit must fail: nothing is recorded, the failure toast
        // shows and the page stays open.
        server.stop()
        page.fill("好", "13800138000")
        waitUntil("the failed submit") { ShadowToast.getTextOfLatestToast() != null }
        assertTrue(server.feedbacks.isEmpty())
        assertEquals("提交失败，请检查网络是否连接!", ShadowToast.getTextOfLatestToast())
        assertFalse(page.isFinishing)
    }

    @Test
    fun contactDialogCopiesTheNumber() {
        val page = page()
        page.findViewById<TextView>(R.id.tv_lxkf).performClick()
        // The copy button sits in the dialog opened by tv_lxkf; the clipboard's first item must
        // then hold "123456789".
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_fz).performClick()
        val clipboard = page.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("123456789", clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast())
    }
}
