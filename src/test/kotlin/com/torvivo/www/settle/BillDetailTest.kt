/*
 * Robolectric tests of the consumption bill and recharge bill detail screens, each started with
 * its report row model as the "model" extra. Replies for lines, payment types and org auth codes
 * are registered before the screen starts, and the tests wait until the lines are drawn. Actions
 * are reached through the base_menu dialog or the anti-settle button. Each action is checked
 * through the JSON that sent() returns for its endpoint, then through the toast or the text the
 * screen redraws. The tests swap replies between taps, so one endpoint can fail in different ways
 * within the same test.
 */
package com.torvivo.www.settle

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.torvivo.www.R
import com.torvivo.www.net.model.AnalyseConsumeModel
import com.torvivo.www.net.model.AnalyseRechargeModel
import com.torvivo.www.ui.AnalyseConsumeDetailActivity
import com.torvivo.www.ui.AnalyseRechargeDetailActivity
import com.torvivo.www.ui.BillRoomChooseActivity
import com.torvivo.www.utils.GSON
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

/** A settled bill (anti-settle, its payment and opener) and a recharge bill (payment, sellers), opened from their report rows. */
class BillDetailTest : SettleTest() {
    /**
     * Two payment types. The edit dialogs below change p1 现金 to p2 微信.
     */
    private val types = """{"RetCode":0,"RetData":[{"Id":"p1","Name":"现金","PaymentType":1},{"Id":"p2","Name":"微信","PaymentType":2}]}"""
    /**
     * The reply for GetAppReptCorsOrgAuthList, registered in both bill setups before their detail
     * screen starts.
     */
    private val orgs = """{"RetCode":0,"RetData":[{"OrgId":"o1","AuthCodeList":["APP_YYFX_SYZD_XGZFFS","APP_YYFX_SYZD_XGKFR","APP_YYFX_CZZD_XGZF","APP_YYFX_CZZD_YJFP"]}]}"""

    /**
     * Bill s1 paid 100 in cash against a consumption of 120 with a discount (VirTotal) of 20. The
     * wait on "¥100.00" holds until the single item line from consume-bills/items has been drawn.
     */
    private fun bill(): AnalyseConsumeDetailActivity {
        server.reply("/api/consume-bills/items", """{"RetCode":0,"RetData":[{"ItemName":"足疗","TechCode":"T1","Amount":100}]}""")
        server.reply("/api/Consume/GetPaymentList", types)
        server.reply("/api/Person/GetAppReptCorsOrgAuthList", orgs)
        val model = GSON.fromJson("""{"SettleId":"s1","SettleNo":"N001","Consume":120,"Pay":100,"VirTotal":20,"RoomCode":"102",
            "CName":"张三","CCode":"003","Payments":[{"PaymentId":"p1","Name":"现金","Amount":100}]}""", AnalyseConsumeModel::class.java)
        return start(AnalyseConsumeDetailActivity::class.java, "model", model).also { d ->
            idleUntil { d.findViewById<View>(R.id.rv_lines).has("¥100.00") }
        }
    }

    /**
     * Opens the screen's menu dialog and taps the option with that text in it.
     */
    private fun more(a: android.app.Activity, option: String) {
        a.findViewById<View>(R.id.base_menu).performClick()
        idle()
        dialog.tap(option)
    }

    @Test
    fun aSettledBillIsShownAndAntiSettledThenItsRoomsAreChosenAgain() {
        val d = bill()
        // The bill's lines are asked for with SettleId=s1 in the query string.
        assertTrue(server.requests.first { it.path.startsWith("/api/consume-bills/items") }.path.contains("SettleId=s1"))
        assertEquals("单号：N001", d.text(R.id.text_settle_no))
        // Pay 100 and VirTotal 20 are shown as 实收 ¥100.00 and 优惠 ¥20.00.
        assertEquals("实收：¥100.00  优惠：¥20.00", d.text(R.id.text_pay))
        assertTrue(d.findViewById<View>(R.id.rv_payments).has("现金"))
        var anti = false
        // A listener on bus event 1018 records whether the anti-settle was announced after it
        // succeeded.
        app.bus.listen(kotlinx.coroutines.MainScope(), 1018) { anti = true }
        d.findViewById<View>(R.id.btn_anti).performClick()
        idle()
        alert()
        assertEquals("s1", sent("/api/Consume/AntiSettle").getString("SettleId"))
        idleUntil { d.isFinishing }
        assertTrue(anti)
        started(d, BillRoomChooseActivity::class.java)
    }

    @Test
    fun aTakenRoomAsksForAFreeOneAndRetriesOtherFailuresOnlyTell() {
        // As socket type 1 sends them, room 102 is in state 2 and room 105 is in state 1. Only 105
        // is expected in the room picker.
        server.reply(1, """[{"RoomId":"r102","RoomCode":"102","RoomName":"102","RoomState":2},{"RoomId":"r105","RoomCode":"105","RoomName":"105","RoomState":1}]""")
        val d = bill()
        // The socket connection is awaited so the pushed room list can reach the app before the
        // picker needs it.
        idleUntil { app.socketClient.connected.get() }
        server.reply("/api/Consume/AntiSettle", """{"RetCode":1,"RetMsg":"原房间已占用，请选择空闲房间"}""")
        d.findViewById<View>(R.id.btn_anti).performClick()
        idle()
        alert()
        // The first, failed AntiSettle request is taken off, so the sent() call below reads the
        // retry.
        server.takeRequest("/api/Consume/AntiSettle")
        idleUntil { dialog.has("请选择反结账房间") }
        val ask = dialog
        ask.findViewById<View>(R.id.layout_room_code).performClick()
        waitFor { dialog.has("105") }
        assertTrue(!dialog.has("102"))
        dialog.tap("105")
        dialog.findViewById<View>(R.id.dialog_base_submit).performClick()
        idle()
        assertEquals("105", ask.findViewById<android.widget.TextView>(R.id.item_room_code).text.toString())
        // A second failure with another message is only shown as a toast. The bill screen stays
        // open with its anti-settle button still visible.
        server.reply("/api/Consume/AntiSettle", """{"RetCode":1,"RetMsg":"账单已反结"}""")
        ask.findViewById<View>(R.id.item_ensure).performClick()
        val retry = sent("/api/Consume/AntiSettle")
        assertEquals("s1", retry.getString("SettleId"))
        assertEquals("105", retry.getString("RoomCode"))
        idleUntil { ShadowToast.getTextOfLatestToast() == "账单已反结" }
        assertFalse(d.isFinishing)
        assertEquals(View.VISIBLE, d.findViewById<View>(R.id.btn_anti).visibility)
    }

    @Test
    fun thePaymentTypeAndTheOpenerOfABillAreChanged() {
        server.reply("/api/Person/GetPersonList", """{"RetCode":0,"RetData":[{"Id":"e5","Code":"005","Name":"李四"}]}""")
        val d = bill()
        more(d, "修改支付")
        idleUntil { dialog.has("现金") }
        val edit = dialog
        edit.findViewById<View>(R.id.layout_pay_way).performClick()
        idleUntil { dialog.has("微信") }
        dialog.tap("微信")
        edit.findViewById<View>(R.id.dialog_base_submit).performClick()
        val pay = sent("/api/Consume/UpdateSettlePayType")
        assertEquals("s1", pay.getString("SettleId"))
        val row = pay.getJSONArray("PayTypeList").getJSONObject(0)
        assertEquals("p2", row.getString("PaymentId"))
        // The new payment row keeps the old payment's amount, 100, and changes only the PaymentId.
        assertEquals(100.0, row.getDouble("Amount"), 0.001)
        idleUntil { ShadowToast.getTextOfLatestToast() == "修改成功" }
        assertTrue(d.findViewById<View>(R.id.rv_payments).has("微信"))

        more(d, "修改开单人")
        idleUntil { dialog.has("(005)李四") }
        dialog.tap("(005)李四")
        // Tapping a person in the "(Code)Name" list sends the code at once, and the opener line
        // then reads 开单人：李四 005.
        assertEquals("005", sent("/api/Consume/UpdateOpenRoomOptPerson").getString("OpenRoomOptCode"))
        idleUntil { d.text(R.id.text_opener) == "开单人：李四 005" }
    }

    @Test
    fun aRechargeBillsPaymentAndSellersAreChanged() {
        // The recharge bill's detail is fetched by its CardTradeId in the path, and it supplies
        // the card number and the sellers.
        server.reply("/api/recharge-bills/t1", """{"RetCode":0,"RetData":{"CardNo":"K900","Sales":[{"Code":"003","Name":"张三","Amount":500}]}}""")
        server.reply("/api/Consume/GetPaymentList", types)
        server.reply("/api/Person/GetAppReptCorsOrgAuthList", orgs)
        server.reply("/api/Person/GetPersonList", """{"RetCode":0,"RetData":[{"Id":"e5","Code":"005","Name":"李四"}]}""")
        val model = GSON.fromJson("""{"CardTradeId":"t1","SnNo":"R001","CardName":"储值卡","CardOptType":"充值","MemberName":"韩梅","MemberPhone":"137",
            "Total":500,"Donate":50,"Payments":[{"Id":"p1","Name":"现金","Amount":500}]}""", AnalyseRechargeModel::class.java)
        val d = start(AnalyseRechargeDetailActivity::class.java, "model", model)
        idleUntil { d.findViewById<View>(R.id.rv_sales).has("张三 003") }
        // The card line joins CardName and CardOptType, then adds CardNo after a space.
        assertEquals("储值卡充值 K900", d.text(R.id.text_card))
        assertEquals("充值：¥500.00  赠送：¥50.00", d.text(R.id.text_amount))

        more(d, "修改支付")
        idleUntil { dialog.has("现金") }
        val edit = dialog
        edit.findViewById<View>(R.id.layout_pay_way).performClick()
        idleUntil { dialog.has("微信") }
        dialog.tap("微信")
        edit.findViewById<View>(R.id.dialog_base_submit).performClick()
        val pay = sent("/api/Member/EditCardTradeDetail").getJSONArray("Payments").getJSONObject(0)
        // Each payment row sent to EditCardTradeDetail carries the bill's CardTradeId next to the
        // new PaymentId.
        assertEquals("t1", pay.getString("CardTradeId"))
        assertEquals("p2", pay.getString("PaymentId"))

        more(d, "业绩分配")
        idleUntil { dialog.has("张三 003") }
        val sales = dialog
        sales.tap("张三 003")
        idleUntil { dialog.has("(005)李四") }
        dialog.tap("(005)李四")
        // The seller is replaced by 李四, and the first row's amount is edited from 500 to 300
        // before the dialog is submitted.
        sales.findViewById<RecyclerView>(R.id.simple_rv_vertical).getChildAt(0).findViewById<EditText>(R.id.view_amount).setText("300")
        sales.findViewById<View>(R.id.dialog_base_submit).performClick()
        val body = sent("/api/Member/EditCardTradeSale")
        assertEquals("t1", body.getString("CardTradeId"))
        val sale = body.getJSONArray("RechargeSalesList").getJSONObject(0)
        assertEquals("005", sale.getString("Code"))
        assertEquals(300.0, sale.getDouble("Amount"), 0.001)
    }
}
