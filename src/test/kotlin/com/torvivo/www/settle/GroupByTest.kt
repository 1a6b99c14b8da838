/*
 * Robolectric tests drive the room detail screen through redeeming a group-buy voucher, with every
 * server answer stubbed. vouchersOfTheLine registers the replies for the room's lines and the
 * voucher config, opens room 102, taps its only line and picks 团购券 from that line's menu. The
 * first test picks a verified voucher, takes its code from the scanner, checks it through the
 * receipt request, then redeems it through confirm, first failing and then succeeding. The second
 * test picks a price-difference voucher that needs no code. Each reply must be registered before
 * the tap that sends its request.
 */
package com.torvivo.www.settle

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.king.camera.scan.CameraScan
import com.torvivo.www.R
import com.torvivo.www.ui.GroupByScanActivity
import com.torvivo.www.ui.RoomManagerDetailSettleActivity
import com.torvivo.www.ui.model.RoomModel
import com.torvivo.www.utils.GSON
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.shadows.ShadowToast

/** A group-buy voucher picked for a line of a room, its code typed or scanned, checked and redeemed. */
class GroupByTest : SettleTest() {
    /**
     * Config reply with one platform group holding a single verified voucher, g1 priced 88, and no
     * price-difference entries; the first test expects g1 back as the receipt's ConfigId.
     */
    private val vouchers = """{"RetCode":0,"RetData":{"Items":[{"Name":"美团","Items":[
        {"Id":"g1","ItemId":"i9","ItemName":"足疗团购","Price":88,"PlatformId":"mt","PlatformName":"美团","IsVerify":true}]}],"Diffs":[]}}"""

    /** The room's screen, its line's menu opened on 团购券. */
    private fun vouchersOfTheLine(json: String): RoomManagerDetailSettleActivity {
        // One line, c1, so the menu opens on it and its ConsumeId is what the voucher config
        // request and both voucher requests carry.
        server.reply("/api/Consume/GetConsumeListPC", """{"RetCode":0,"RetData":{"ConsumeList":[
            {"ConsumeId":"c1","ItemId":"i1","ItemName":"足疗","Price":100,"ClockType":1,"CTime":"2026-01-01 10:00:00"}]}}""")
        server.reply("/api/groupbuy/item/config", json)
        val room = GSON.fromJson("""{"RoomCode":"102","RoomState":2}""", RoomModel::class.java)
        val detail = start(RoomManagerDetailSettleActivity::class.java, "key_obj", room)
        idleUntil { detail.findViewById<View>(R.id.room_detail_manager_consume_rv).has("足疗") }
        detail.findViewById<View>(R.id.room_detail_manager_consume_rv).tap("足疗")
        // Moves the menu's list to position 11 so the 团购券 row is bound to a view before it is
        // found and tapped by its text.
        dialog.findViewById<RecyclerView>(R.id.simple_rv_vertical).scrollToPosition(11)
        idle()
        dialog.tap("团购券")
        return detail
    }

    @Test
    fun aVoucherIsCheckedAndRedeemedForALineOfTheRoom() {
        val detail = vouchersOfTheLine(vouchers)
        waitFor { dialog.has("足疗团购") }
        // The config request carries the line as a query parameter, so the value of ConsumerId is
        // pulled out of the path and must be c1.
        assertEquals("c1", server.requests.first { it.path.startsWith("/api/groupbuy/item/config") }.path.let {
            Regex("ConsumerId=(\\w+)").find(it)?.groupValues?.get(1) })
        val picker = dialog
        picker.findViewById<View>(R.id.btn_ensure).performClick()
        assertEquals("请选择团购券", ShadowToast.getTextOfLatestToast())
        picker.tap("足疗团购")
        picker.findViewById<View>(R.id.btn_ensure).performClick()
        idle()
        // dialog returns the last dialog still showing, so after ensure it is the code dialog,
        // which is a different view from picker.
        val os = dialog
        assertEquals("团购价¥88.00", os.byText("团购价¥88.00").text.toString())
        // a blank code is not checked
        os.findViewById<View>(R.id.btn_group_by_os).performClick()
        assertEquals("团购券码不能为空", ShadowToast.getTextOfLatestToast())

        // the scanner hands its code to the dialog, which checks it at once
        os.findViewById<View>(R.id.image_scan).performClick()
        // The scanner's started intent is opened by hand with MT123 as its SCAN_TEXT extra; the
        // scanner finishes and the dialog checks the code at once as ReceiptType 1.
        val scan = open(started(detail, GroupByScanActivity::class.java).putExtra(CameraScan.SCAN_TEXT, "MT123"), GroupByScanActivity::class.java)
        idle()
        assertEquals(true, scan.isFinishing)
        val receipt = sent("/api/groupbuy/receipt/consume")
        assertEquals("MT123", receipt.getString("ReceiptCode"))
        assertEquals("c1", receipt.getString("ConsumeId"))
        assertEquals(1, receipt.getInt("ReceiptType"))
        assertEquals("g1", receipt.getString("ConfigId"))
        assertEquals("MT123", os.findViewById<EditText>(R.id.edit_code).text.toString())

        // RetCode 1 makes the failure's RetMsg show as a toast and keeps the dialog open, so the
        // same button can send confirm again.
        server.reply("/api/groupbuy/confirm", """{"RetCode":1,"RetMsg":"券已使用"}""")
        os.findViewById<View>(R.id.btn_ensure).performClick()
        server.takeRequest("/api/groupbuy/confirm")
        idleUntil { ShadowToast.getTextOfLatestToast() == "券已使用" }
        server.reply("/api/groupbuy/confirm", """{"RetCode":0}""")
        // Clearing the log makes sent below find the second confirm and the reload that follows
        // it, not the first attempt.
        server.requests.clear()
        os.findViewById<View>(R.id.btn_ensure).performClick()
        assertEquals("MT123", sent("/api/groupbuy/confirm").getString("ReceiptCode"))
        // once redeemed the room's lines are loaded again
        assertEquals("102", sent("/api/Consume/GetConsumeListPC").getString("RoomCode"))
        // After redeeming, no further receipt check may arrive within 100 ms.
        assertNull(server.takeRequest("/api/groupbuy/receipt/consume", 100))
    }

    @Test
    fun aPriceDifferenceVoucherNeedingNoCodeIsRedeemedAsType2() {
        // Only a price-difference voucher exists: g2 on item i8 with DiffPrice 40 and IsVerify
        // false, so the picker has to switch to 补差券 first.
        vouchersOfTheLine("""{"RetCode":0,"RetData":{"Items":[],"Diffs":[{"Name":"抖音","Items":[
            {"Id":"g2","ItemId":"i8","ItemName":"精油团购","Price":60,"DiffPrice":40,"PlatformId":"dy","PlatformName":"抖音","IsVerify":false}]}]}}""")
        waitFor { dialog.has("补差券") }
        val picker = dialog
        picker.tap("补差券")
        waitFor { picker.has("精油团购") }
        picker.tap("精油团购")
        picker.findViewById<View>(R.id.btn_ensure).performClick()
        idle()
        val os = dialog
        assertEquals(View.GONE, os.findViewById<View>(R.id.layout_group_by_os).visibility)
        assertEquals("【补差¥40.00】", os.findViewById<android.widget.TextView>(R.id.text_diff_price).text.toString())
        os.findViewById<View>(R.id.btn_ensure).performClick()
        val confirm = sent("/api/groupbuy/confirm")
        // With no code to check, confirm goes out as ReceiptType 2 and names the voucher's item i8
        // as DiffItemId.
        assertEquals(2, confirm.getInt("ReceiptType"))
        assertEquals("i8", confirm.getString("DiffItemId"))
    }
}
