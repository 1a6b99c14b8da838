/*
 * Drives ConsumeAddActivity, the order-entry screen, through the helpers of OrderTest. Each test
 * logs in a user, queues the item list, and opens the screen with an intent whose extras
 * (roomCode, channel, bu) set the mode. It then adds items from the tab pages, fills the pickers
 * that open as dialogs, and submits. Technicians (socket type 2) and rooms (type 1) are answered
 * with answer() after the screen asks for them, and HTTP calls are stubbed with server.reply
 * before the tap that makes them. The order bodies read back with body() are checked field by
 * field, along with the totals, badge and toasts on screen.
 */
package com.torvivo.www.orders

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import com.torvivo.www.R
import com.torvivo.www.net.model.ResOrgSetModel
import com.torvivo.www.net.model.sysOrgSet
import com.torvivo.www.ui.ConsumeAddActivity
import com.torvivo.www.ui.RoomManagerDetailSettleActivity
import com.torvivo.www.ui.model.RoomModel
import com.torvivo.www.utils.GSON
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** Adding and back-filling an order. */
class ConsumeAddTest : OrderTest() {

    /**
     * One main item (Category 1) with wheel, buy and add prices and durations, two goods (Category
     * 3) of different types, and a package (Category 4) binding two units of the main item; these
     * prices give every total asserted below.
     */
    private val items = """[
        {"Id":"i1","Code":"Z01","Name":"足疗","Letter":"ZL","Category":1,"ItemTypeName":"足道","WheelPrice":98,"BuyPrice":128,"AddPrice":50,"WheelDuration":60,"BuyDuration":60,"AddDuration":30},
        {"Id":"g1","Code":"G01","Name":"可乐","Letter":"KL","Category":3,"ItemTypeName":"饮料","WheelPrice":8,"Units":"瓶"},
        {"Id":"g2","Code":"G02","Name":"薯片","Letter":"SP","Category":3,"ItemTypeName":"零食","WheelPrice":6},
        {"Id":"k1","Code":"K01","Name":"双人套餐","Category":4,"ItemTypeName":"套餐","WheelPrice":300,
         "BindItemList":[{"ItemId":"i1","ItemName":"足疗","ItemCode":"Z01","ItemNum":2,"Category":1,"Sort":1}]}]"""

    /**
     * The item list is queued before start so that the screen's first load receives it, and
     * waiting for 可乐 to show means the goods page is built before anything is tapped.
     */
    private fun open(intent: Intent): ConsumeAddActivity {
        server.reply("/api/Item/GetItemList", ok(items))
        return start<ConsumeAddActivity>(intent).also { idleUntil { settle(); it.window.decorView.has("可乐") } }
    }

    /**
     * Reads the tab titles in order, to show which categories the user and the mode let through.
     */
    private fun ConsumeAddActivity.tabs() =
        findViewById<TabLayout>(R.id.consume_add_tab).let { t -> (0 until t.tabCount).map { t.getTabAt(it)!!.text.toString() } }

    private fun ConsumeAddActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** The add button of the item on the tab pages. */
    private fun ConsumeAddActivity.add(name: String) =
        tap(findViewById<View>(R.id.consume_add_vp).row(name).findViewById(R.id.item_goods_add))

    /** A counter's − (0) or + (2). */
    private fun counter(view: View, id: Int, button: Int) = tap(view.findViewById<ViewGroup>(id).getChildAt(button))

    /**
     * The clock lines of an order body, sent in DispatchList apart from the goods in
     * ConsumeItemList.
     */
    private val JsonObject.dispatch get() = this["DispatchList"].asJsonArray.map { it.asJsonObject }

    @Test
    fun managerOrdersForARoomFromItsDetail() {
        // The manager holds APP_LP_FJ_XD, and the detail's 新增消费 entry is expected to open the add
        // screen with room 101, channel 1 and bu false.
        user(false, "APP_LP_FJ_XD")
        server.reply("/api/Consume/GetConsumeListPC", ok("""{"ConsumeList":[]}"""))
        val room = GSON.fromJson("""{"RoomCode":"101","RoomState":2}""", RoomModel::class.java)
        val detail = start<RoomManagerDetailSettleActivity>(Intent(app, RoomManagerDetailSettleActivity::class.java).putExtra("key_obj", room))
        idleUntil { settle(); detail.window.decorView.has("新增消费") }
        detail.window.decorView.tap("新增消费")
        val intent = detail.started()
        assertEquals(ConsumeAddActivity::class.java.name, intent.component?.className)
        assertEquals("101", intent.getStringExtra("roomCode"))
        assertEquals(1, intent.getIntExtra("channel", 0))
        assertFalse(intent.getBooleanExtra("bu", true))

        val act = open(intent)
        // A manager outside back-fill sees all four tabs, 套餐 included.
        assertEquals(listOf("主项", "附项", "商品", "套餐"), act.tabs())
        act.add("可乐")
        act.add("可乐")
        act.add("足疗")
        // the clock picker: an M钟 needs its technician, T8, who can do the item
        val picker = act.top()
        picker.tap("M钟")
        picker.tap(R.id.picker_item_submit)
        assertEquals("请选择技师", toast())
        picker.tap(R.id.picker_item_artificer)
        val techs = act.top()
        answer(2, """[{"Id":"p108","Code":"T8","Name":"小周","PersonState":1},{"Id":"p109","Code":"T9","Name":"小吴","PersonState":1}]""")
        idleUntil { settle(); techs.has("T8") }
        // GetPersonItemList is queued before T8 is tapped; its answer listing Z01 is what lets T8
        // be selected for this item.
        server.reply("/api/Person/GetPersonItemList", ok("""[{"ItemCode":"Z01"}]"""))
        techs.tap("T8")
        idleUntil { settle(); techs.findViewById<RecyclerView>(R.id.picker_artificer_rv_selected).adapter!!.itemCount == 1 }
        techs.tap("确定")
        assertTrue(picker.has("小周(T8)"))
        picker.tap(R.id.picker_item_submit)
        // Two 可乐 at 8 make 16, plus 足疗 at its BuyPrice of 128 for the M钟, giving 144.00; the badge
        // counts 3 units, while the tips count 2 lines.
        assertEquals("合计2件商品", act.text(R.id.consume_tips))
        assertEquals("3", act.text(R.id.tv_badge))
        assertEquals("144.00", act.text(R.id.consume_price))

        act.window.decorView.tap(R.id.consume_submit)
        val dialog = act.top()
        // The guest dialog starts with the logged-in user as seller and the room from the intent;
        // tapping the seller opens a person list from GetPersonList.
        assertTrue(dialog.texts().containsAll(listOf("录入消费客人信息", "王敏(001)", "101")))
        server.reply("/api/Person/GetPersonList", ok("""[{"Id":"p2","Code":"002","Name":"小陈"}]"""))
        dialog.tap("王敏(001)")
        val sellers = act.top()
        idleUntil { settle(); sellers.has("(002)小陈") }
        sellers.tap("(002)小陈")
        assertTrue(dialog.has("小陈(002)"))
        dialog.tap("确定")
        // The goods go in ConsumeItemList with Num 2, and the clock goes in DispatchList with
        // ClockType 6 for M钟, technician T8, one unit and Force false.
        val order = body("/api/Person/DoOrder")
        assertEquals("101", order["RoomCode"].asString)
        assertEquals("002", order["SalesCode"].asString)
        val goods = order["ConsumeItemList"].asJsonArray.single().asJsonObject
        assertEquals("G01", goods["ItemCode"].asString)
        assertEquals(2, goods["Num"].asInt)
        val clock = order.dispatch.single()
        assertEquals("Z01", clock["ItemCode"].asString)
        assertEquals(6, clock["ClockType"].asInt)
        assertEquals("T8", clock["TechCode"].asString)
        assertEquals(1.0, clock["ItemNum"].asDouble, 0.0)
        assertFalse(clock["Force"].asBoolean)
        idleUntil { toast() == "下单成功" }
        assertTrue(act.isFinishing)
        // After success the screen finishes, and a socket frame of request type 38 is expected to
        // follow.
        idleUntil { server.frames.any { it.contains("\"RequestType\":38") } }
    }

    @Test
    fun technicianBackFillsAnMClockWithThemselvesAsItsTechnician() {
        // Logs in technician 101 with no auth codes; bu true selects the back-fill mode titled
        // 消费补单.
        user(true)
        // the home's 同事补单 button starts the screen so
        val act = open(Intent(app, ConsumeAddActivity::class.java).putExtra("bu", true))
        assertTrue(act.window.decorView.has("消费补单"))
        // In back-fill the 套餐 tab is absent.
        assertEquals(listOf("主项", "附项", "商品"), act.tabs())
        act.add("足疗")
        val picker = act.top()
        // No 轮钟 is offered here; the M钟 goes in without a technician being picked, and the order
        // carries the user's own code 101.
        assertFalse(picker.has("轮钟"))
        answer(2, """[{"Id":"p101","Code":"101","Name":"李静","PersonState":1},{"Id":"p102","Code":"102","Name":"小王","PersonState":1}]""")
        idleUntil { settle(); picker.has("李静(101)") }
        picker.tap("M钟")
        picker.tap(R.id.picker_item_submit)
        // 128.00 is the BuyPrice of 足疗 for one M钟.
        assertEquals("128.00", act.text(R.id.consume_price))

        act.window.decorView.tap(R.id.consume_submit)
        val dialog = act.top()
        dialog.tap("请选择")
        // The room list comes from a type 1 request: 102 in state 2 is listed, while 103 in state
        // 3 is not, and the order goes to Supplement rather than DoOrder.
        val rooms = act.top()
        answer(1, """[{"RoomId":"r2","RoomCode":"102","RoomName":"102","RoomState":2,"RoomTypeName":"足疗房"},
            {"RoomId":"r3","RoomCode":"103","RoomName":"103","RoomState":3,"RoomTypeName":"足疗房"}]""")
        idleUntil { settle(); rooms.has("102") }
        assertFalse(rooms.has("103"))
        rooms.tap("102")
        rooms.tap("确定")
        assertTrue(dialog.has("102"))
        dialog.tap("确定")
        val order = body("/api/Consume/Supplement")
        assertEquals("102", order["RoomCode"].asString)
        val clock = order.dispatch.single()
        assertEquals(6, clock["ClockType"].asInt)
        assertEquals("101", clock["TechCode"].asString)
        assertEquals(1.0, clock["ItemNum"].asDouble, 0.0)
    }

    @Test
    fun theCartStacksGoodsSplitsRoundClocksBySexAndEmpties() {
        user(false)
        // 自由开单 and the dashboard start the screen without a room
        val act = open(Intent(app, ConsumeAddActivity::class.java))
        act.window.decorView.tap(R.id.consume_submit)
        assertEquals("购物车为空", toast())
        act.add("可乐")
        act.add("可乐")
        act.add("足疗")
        val picker = act.top()
        // One + on the male count and two on the unrestricted count give 3 wheel-clock units of
        // 足疗.
        counter(picker, R.id.picker_item_count_male, 2)
        counter(picker, R.id.picker_item_count_all, 2)
        counter(picker, R.id.picker_item_count_all, 2)
        picker.tap(R.id.picker_item_submit)
        // 16 for the cola plus 3 × 98 WheelPrice makes 310.00; the badge reads 2 + 3 = 5, and the
        // tips count 3 lines: cola, 不限 and 男.
        assertEquals("合计3件商品", act.text(R.id.consume_tips))
        assertEquals("5", act.text(R.id.tv_badge))
        assertEquals("310.00", act.text(R.id.consume_price))

        act.window.decorView.tap(R.id.consume_shopping_car)
        val cart = act.findViewById<RecyclerView>(R.id.consume_car_rv)
        assertTrue(cart.has("60分钟 轮钟 不限(2)"))
        // a clock line counted down to nothing leaves the cart
        counter(cart.row("60分钟 轮钟 不限(2)"), R.id.item_goods_count, 0)
        assertTrue(cart.has("60分钟 轮钟 不限(1)"))
        // The 男 line is scrolled into view and laid out with settle before its − is tapped.
        cart.scrollToPosition(2)
        settle()
        counter(cart.row("60分钟 轮钟 男(1)"), R.id.item_goods_count, 0)
        assertFalse(cart.has("60分钟 轮钟 男(1)"))
        assertEquals("合计2件商品", act.text(R.id.consume_tips))
        // One 不限 unit is left: 16 + 98 = 114.00 over 2 lines.
        assertEquals("114.00", act.text(R.id.consume_price))

        act.window.decorView.tap("清空")
        // 清空 asks for confirmation in a dialog; after 确定 the totals read zero and the badge is
        // hidden.
        act.top().tap("确定")
        assertEquals("合计0件商品", act.text(R.id.consume_tips))
        assertEquals("0.00", act.text(R.id.consume_price))
        assertEquals(View.GONE, act.findViewById<View>(R.id.tv_badge).visibility)
    }

    @Test
    fun anAddedClockCountsTheClocksEntered() {
        user(false)
        val act = open(Intent(app, ConsumeAddActivity::class.java).putExtra("roomCode", "101"))
        act.add("足疗")
        val picker = act.top()
        picker.tap("加钟")
        // After 加钟 is chosen, picker_clock_add is tapped once, and the cart line reads 30 minutes
        // and 1.5 clocks.
        picker.tap(R.id.picker_clock_add)
        picker.tap(R.id.picker_item_artificer)
        val techs = act.top()
        answer(2, """[{"Id":"p108","Code":"T8","Name":"小周","PersonState":1}]""")
        idleUntil { settle(); techs.has("T8") }
        server.reply("/api/Person/GetPersonItemList", ok("""[{"ItemCode":"Z01"}]"""))
        techs.tap("T8")
        idleUntil { settle(); techs.findViewById<RecyclerView>(R.id.picker_artificer_rv_selected).adapter!!.itemCount == 1 }
        techs.tap("确定")
        picker.tap(R.id.picker_item_submit)
        act.window.decorView.tap(R.id.consume_shopping_car)
        assertTrue(act.findViewById<View>(R.id.consume_car_rv).has("30分钟 加1.5个钟 小周(T8)"))
        // AddPrice 50 × 1.5 = 75.00; the order sends ClockType 4 with ItemNum 1.5.
        assertEquals("75.00", act.text(R.id.consume_price))
        act.window.decorView.tap(R.id.consume_submit)
        act.top().tap("确定")
        val clock = body("/api/Person/DoOrder").dispatch.single()
        assertEquals(4, clock["ClockType"].asInt)
        assertEquals(1.5, clock["ItemNum"].asDouble, 0.0)
    }

    @Test
    fun aTechnicianOrdersWithoutMainItemsGroupedByTypeAndSearched() {
        // A technician outside back-fill gets no 主项 tab, so 足疗 shows nowhere.
        user(true)
        val act = open(Intent(app, ConsumeAddActivity::class.java))
        val root = act.window.decorView
        assertEquals(listOf("附项", "商品", "套餐"), act.tabs())
        assertFalse(root.has("足疗"))
        // the goods' types, in descending order, each a page
        assertFalse(root.has("薯片"))
        // Tapping the 零食 type tab shows 薯片, which the first page did not hold.
        root.tap("零食")
        idleUntil { settle(); root.has("薯片") }
        // The search text filters the pages: "kl" keeps 可乐 and drops 双人套餐, while "套" keeps the
        // package and drops 可乐.
        act.findViewById<EditText>(R.id.consume_add_et).setText("kl")
        idleUntil { settle(); !root.has("双人套餐") }
        assertTrue(root.has("可乐"))
        act.findViewById<EditText>(R.id.consume_add_et).setText("套")
        idleUntil { settle(); root.has("双人套餐") }
        assertFalse(root.has("可乐"))
    }

    @Test
    fun packageLinesFilledInTheEditorReachTheOrder() {
        user(false)
        val act = open(Intent(app, ConsumeAddActivity::class.java).putExtra("roomCode", "101"))
        // The package enters the cart with one of its two bound units filled (子项目1件), and
        // image_edit opens the editor for the rest.
        act.add("双人套餐")
        act.window.decorView.tap(R.id.consume_shopping_car)
        val cart = act.findViewById<View>(R.id.consume_car_rv)
        assertTrue(cart.has("子项目1件"))
        tap(cart.row("双人套餐").findViewById(R.id.image_edit))
        // the package's 2 units are filled in one by one: the first as 点钟 by T8
        val editor = act.top()
        val first = editor.row("足疗")
        // 点钟 is chosen on the row, then the technician is picked from a type 2 answer.
        tap(first.find("点钟"))
        tap(editor.row("足疗").findViewById(R.id.text_tech_code))
        val techs = act.top()
        answer(2, """[{"Id":"p108","Code":"T8","Name":"小周","PersonState":1}]""")
        idleUntil { settle(); techs.has("T8") }
        techs.tap("T8")
        techs.tap("确定")
        assertTrue(editor.has("T8"))
        // Confirming the editor brings the count to both units.
        editor.tap(R.id.layout_ensure)
        assertTrue(cart.has("子项目2件"))

        act.window.decorView.tap(R.id.consume_submit)
        act.top().tap("确定")
        // Package lines go as an Items array inside the package's ConsumeItemList entry; the first
        // carries ClockType 2 for 点钟, techCode in lower camel case as the body has it, and ItemNum
        // 1.
        val lines = body("/api/Person/DoOrder")["ConsumeItemList"].asJsonArray.single().asJsonObject["Items"].asJsonArray
        assertEquals(2, lines.size())
        val picked = lines[0].asJsonObject
        assertEquals(2, picked["ClockType"].asInt)
        assertEquals("T8", picked["techCode"].asString)
        assertEquals(1, picked["ItemNum"].asInt)
    }

    @Test
    fun aHandPlateStoreTakesGoodsOnTheHandCardTyped() {
        user(false)
        // With hand plates on, the guest dialog asks for a hand card, and confirming with none
        // typed only shows 请选择手牌.
        sysOrgSet = ResOrgSetModel.RetData().apply { isHandPlate = true }
        val act = open(Intent(app, ConsumeAddActivity::class.java))
        act.add("可乐")
        act.window.decorView.tap(R.id.consume_submit)
        val dialog = act.top()
        // goods alone need a hand card and no room
        dialog.tap("确定")
        assertEquals("请选择手牌", toast())
        dialog.findViewById<EditText>(R.id.dialog_hand_code).setText("A08")
        dialog.tap("确定")
        val order = body("/api/Person/DoOrder")
        assertEquals("A08", order["HandCardCode"].asString)
        // The body carries HandCardCode and has no RoomCode key at all.
        assertFalse(order.has("RoomCode"))
    }

    @Test
    fun aRefusalIsShownAndAnUnskilledTechnicianIsDispatchedOnlyOnceAgreed() {
        user(false)
        val act = open(Intent(app, ConsumeAddActivity::class.java).putExtra("roomCode", "101"))
        act.add("足疗")
        val picker = act.top()
        // One + on the unrestricted count puts a single 轮钟 unit without a technician in the cart.
        counter(picker, R.id.picker_item_count_all, 2)
        picker.tap(R.id.picker_item_submit)

        // A RetCode of 1 is expected to show RetMsg as a toast and keep the screen open for
        // another try.
        server.reply("/api/Person/DoOrder", """{"RetCode":1,"RetMsg":"房间已结账"}""")
        act.window.decorView.tap(R.id.consume_submit)
        act.top().tap("确定")
        body("/api/Person/DoOrder")
        idleUntil { toast() == "房间已结账" }
        assertFalse(act.isFinishing)

        // This refusal message makes the screen offer 继续派工 in a dialog, and tapping it sends the
        // same order again with Force true.
        server.reply("/api/Person/DoOrder", """{"RetCode":1,"RetMsg":"技师不会做该项目"}""")
        act.window.decorView.tap(R.id.consume_submit)
        act.top().tap("确定")
        assertFalse(body("/api/Person/DoOrder").dispatch.single()["Force"].asBoolean)
        idleUntil { settle(); act.top().has("继续派工") }
        server.reply("/api/Person/DoOrder", """{"RetCode":0,"RetMsg":"ok"}""")
        act.top().tap("继续派工")
        assertTrue(body("/api/Person/DoOrder").dispatch.single()["Force"].asBoolean)
        idleUntil { toast() == "下单成功" }
    }
}
