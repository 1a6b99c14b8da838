/*
 * Drives the floor and technician staff screens and their editors under Robolectric. Each list
 * screen loads GetPersonList and shows the result in three tab fragments ("f0" to "f2"). A search
 * box filters every tab at once. A row tap queues an intent, which the test then uses to start the
 * editor itself, because Robolectric does not launch it. Editors are checked by saving again and
 * again: each missing or bad field gives a toast, and a valid form sends SavePerson, after which
 * the editor finishes and the list reloads.
 */
package com.torvivo.www.manager

import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.torvivo.www.R
import com.torvivo.www.ui.ManagerFloorActivity
import com.torvivo.www.ui.ManagerFloorEditActivity
import com.torvivo.www.ui.ManagerTechActivity
import com.torvivo.www.ui.ManagerTechEditActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** 楼面管理 and 技师管理: the staff lists by tab and search, and their editors. */
class StaffTest : ManagerTest() {

    /**
     * Three floor people. p3 is off the job, only p2 carries a post and hire date, and the phones
     * are set so that the search text "1380" matches p2 and p4 only.
     */
    private val floor = """{"RetCode":0,"RetData":[
        {"Id":"p2","Code":"002","Name":"小周","Phone":"13800000012","IsJob":true,"PostId":"s1","PostName":"收银","HireDate":"2020-03-01 00:00:00"},
        {"Id":"p3","Code":"003","Name":"小吴","Phone":"13900000013","IsJob":false},
        {"Id":"p4","Code":"004","Name":"小郑","Phone":"13800000014","IsJob":true}]}"""

    /** The rows' titles of each tab (全部, 在职, 离职). */
    private fun AppCompatActivity.tabs() = (0..2).map { i ->
        supportFragmentManager.findFragmentByTag("f$i")!!.requireView().find<RecyclerView>(R.id.simple_rv_vertical)
    }

    /**
     * Lays the list out first, so every row is bound, then reads each row's item_row_title and
     * skips rows without one.
     */
    private fun RecyclerView.titles() = laidOut().let { (0 until childCount).mapNotNull { i -> getChildAt(i).findViewById<TextView>(R.id.item_row_title)?.text?.toString() } }

    @Test
    fun floorStaffAreListedByTabAndSearchAndARowOpensItsEditor() {
        manager()
        server.reply("/api/Person/GetPersonList", floor)
        val screen = start(ManagerFloorActivity::class.java)
        body("/api/Person/GetPersonList").let {
            // The floor list is asked with DeptId 1 and DataType 2. The technician screen asks
            // with DeptId 2.
            assertEquals(1, it["DeptId"].asInt)
            assertEquals(2, it["DataType"].asInt)
        }
        // Waits until the 全部 tab holds all three rows before the tabs are split into named values.
        until { screen.tabs()[0].titles().size == 3 }
        val (all, onJob, left) = screen.tabs()
        // The 在职 tab keeps people with IsJob true, and 离职 keeps the rest, both in server order.
        assertEquals(listOf("小周(002)", "小郑(004)"), onJob.titles())
        assertEquals(listOf("小吴(003)"), left.titles())
        assertTrue(all.row("小周").texts().containsAll(listOf("收银 13800000012", "在职")))

        // the search keeps the codes and phones holding the text
        screen.find<EditText>(R.id.view_search).setText("1380")
        // The search filters every tab. The 离职 tab empties because its one phone does not hold the
        // text.
        until { all.titles() == listOf("小周(002)", "小郑(004)") }
        assertEquals(emptyList<String>(), left.titles())

        onJob.row("小郑").click()
        val intent = nextStarted()!!
        assertEquals(ManagerFloorEditActivity::class.java.name, intent.component?.className)
        // position is the index within the filtered 在职 list: p2 is 0 and p4 is 1.
        assertEquals(1, intent.getIntExtra("position", -1))
        // The editor is built from the captured intent, since starting activities is only recorded
        // by Robolectric.
        val editor = start(ManagerFloorEditActivity::class.java, intent)
        assertEquals("小郑", editor.find<EditText>(R.id.view_name).text.toString())
        editor.find<View>(R.id.base_menu).click()
        // p4 has no post, so the save is refused before any request is made.
        assertEquals("请选择岗位", toast())
        // Queued just before the post picker opens, because the picker requests the post list on
        // click.
        server.reply("/api/Person/GetAllPostList", """{"RetCode":0,"RetData":[{"Id":"s2","Name":"前台","DeptId":"1"},{"Id":"s3","Name":"足疗技师","DeptId":"2"}]}""")
        editor.find<View>(R.id.view_post).click()
        until { dialogView().texts().contains("前台") }
        // The posts carry a DeptId, and only those with DeptId "1" are offered in the floor
        // editor.
        assertFalse(dialogView().texts().contains("足疗技师")) // the floor's posts only
        pick("前台")
        editor.find<View>(R.id.base_menu).click()
        body("/api/Person/SavePerson").let {
            // OptType 2 is the edit path, and the model keeps the existing Id.
            assertEquals(2, it["OptType"].asInt)
            assertEquals("s2", it["Model"].asJsonObject["PostId"].asString)
            assertEquals("p4", it["Model"].asJsonObject["Id"].asString)
        }
        until { editor.isFinishing }
        assertEquals("修改成功", toast())
        body("/api/Person/GetPersonList") // the list loads again (bus 1020)

        screen.find<View>(R.id.view_edit).click()
        // The add button starts the editor without itemData, which puts it in add mode.
        assertFalse(nextStarted()!!.hasExtra("itemData"))
    }

    @Test
    fun theFloorEditorChecksTheFormAndAddsAPerson() {
        manager()
        server.reply("/api/Person/GetAllPostList", """{"RetCode":0,"RetData":[{"Id":"s2","Name":"前台","DeptId":"1"}]}""")
        val editor = start(ManagerFloorEditActivity::class.java)
        // Started with no extras, the editor shows the add title.
        assertEquals("新增楼面人员", editor.find<TextView>(R.id.base_title).text.toString())
        // The toast is read right after the click, so each check here must be settled without
        // network.
        fun save(toast: String) {
            editor.find<View>(R.id.base_menu).click()
            assertEquals(toast, toast())
        }
        // The checks run in a fixed order: code, name, phone, phone format and then id card, each
        // stopping the save at the first failure.
        save("请输入工号")
        editor.find<EditText>(R.id.view_code).setText("005")
        save("请输入姓名")
        editor.find<EditText>(R.id.view_name).setText("小冯")
        save("请输入手机号")
        editor.find<EditText>(R.id.view_phone).setText("12345")
        save("请输入正确的手机号")
        editor.find<EditText>(R.id.view_phone).setText("13800000015")
        editor.find<View>(R.id.view_post).click()
        pick("前台")
        server.reply("/api/Person/GetClassList", """{"RetCode":0,"RetData":[{"Id":"c1","Name":"早班"},{"Id":"c2","Name":"晚班"}]}""")
        editor.find<View>(R.id.view_classic).click()
        pick("晚班")
        editor.find<EditText>(R.id.view_id_card).setText("1234")
        save("请输入正确的身份证号")
        // An empty id card passes, while a malformed one is refused.
        editor.find<EditText>(R.id.view_id_card).setText("")
        editor.find<View>(R.id.view_entry_time).click()
        dialogView().find<View>(R.id.dialog_base_submit).click()
        // The picker's default day is kept and later sent as the hire date at 00:00:00.
        val day = editor.find<TextView>(R.id.view_entry_time).text.toString()
        editor.find<CheckBox>(R.id.view_job).isChecked = false

        // A RetCode of 1 shows RetMsg as a toast and leaves the editor open, so the form can be
        // saved again.
        server.reply("/api/Person/SavePerson", """{"RetCode":1,"RetMsg":"工号已存在"}""")
        editor.find<View>(R.id.base_menu).click()
        until { toast() == "工号已存在" }
        // OptType 1 is the add path.
        assertEquals(1, body("/api/Person/SavePerson")["OptType"].asInt)
        assertFalse(editor.isFinishing)
        server.reply("/api/Person/SavePerson", """{"RetCode":0}""")
        editor.find<View>(R.id.base_menu).click()
        body("/api/Person/SavePerson")["Model"].asJsonObject.let {
            assertEquals("小冯", it["Name"].asString)
            assertEquals("13800000015", it["Phone"].asString)
            assertEquals("c2", it["ClassId"].asString)
            assertEquals("$day 00:00:00", it["HireDate"].asString)
            assertFalse(it["IsJob"].asBoolean)
        }
        until { editor.isFinishing }
        assertEquals("添加成功", toast())
    }

    @Test
    fun techniciansKeepTheirMainRecordAndTheEditorWantsLevelAndRoomAndSavesSkills() {
        manager()
        // t1 and t1b share code 101, with IsMajor 1 and 2, so they give one row under t1's data.
        // t2 is off the job.
        server.reply("/api/Person/GetPersonList", """{"RetCode":0,"RetData":[
            {"Id":"t1","Code":"101","Name":"李静","Phone":"13800000101","IsJob":true,"IsMajor":1,"PostId":"s3","LevelId":"l1"},
            {"Id":"t1b","Code":"101","Name":"李静","IsJob":true,"IsMajor":2},
            {"Id":"t2","Code":"102","Name":"张悦","IsJob":false,"IsMajor":1}]}""")
        server.reply("/api/Item/GetItemList", """{"RetCode":0,"RetData":[{"Id":"i1","Name":"足疗","ItemTypeName":"足部"},{"Id":"i2","Name":"推拿","ItemTypeName":"全身"}]}""")
        server.reply("/api/Person/GetPersonClockListAndTeachDetail", """{"RetCode":0,"RetData":{"ItemList":[{"ItemId":"i1","ItemName":"足疗"}]}}""")
        val screen = start(ManagerTechActivity::class.java)
        assertEquals(2, body("/api/Person/GetPersonList")["DeptId"].asInt)
        until { screen.tabs()[0].titles().size == 2 }
        // the second record of 101 is kept under the first
        assertEquals(listOf("李静(101)", "张悦(102)"), screen.tabs()[0].titles())
        // Only the on-job technician remains in the 在职 tab.
        assertEquals(listOf("李静(101)"), screen.tabs()[1].titles())

        screen.tabs()[0].row("李静").click()
        val editor = start(ManagerTechEditActivity::class.java, nextStarted())
        // The technician's current skills are asked by code, not by Id.
        assertEquals("101", body("/api/Person/GetPersonClockListAndTeachDetail")["PersonCode"].asString)
        // The catalogue is asked with ItemCategoryList [1].
        assertEquals("[1]", body("/api/Item/GetItemList")["ItemCategoryList"].toString())
        val skills = editor.find<RecyclerView>(R.id.view_skills)
        // The skill list is sectioned by item type name, and each section holds its own inner
        // RecyclerView of items.
        until { skills.texts().containsAll(listOf("足部", "足疗", "全身", "推拿")) }
        // sections by type name, descending
        assertEquals(listOf("足部", "全身"), skills.texts().filter { it == "足部" || it == "全身" })
        skills.row("推拿").find<RecyclerView>(R.id.item_room_section_rv).row("推拿").click()
        // 足疗 is already held from the detail reply, so tapping it drops it, while tapping 推拿 adds
        // it. Only 推拿 is saved.
        skills.row("足疗").find<RecyclerView>(R.id.item_room_section_rv).row("足疗").click()

        server.reply("/api/Person/GetLevelList", """{"RetCode":0,"RetData":[{"Id":"l1","Name":"初级"},{"Id":"l2","Name":"高级"}]}""")
        editor.find<View>(R.id.view_level).click()
        pick("高级")
        editor.find<View>(R.id.base_menu).click()
        // The level is set, but saving still needs a technician room.
        assertEquals("请选择所属技师房", toast())
        server.reply("/api/Room/GetTechRoomList", """{"RetCode":0,"RetData":[{"Id":"r1","Name":"一号技师房"}]}""")
        editor.find<View>(R.id.view_tech_room).click()
        pick("一号技师房")
        editor.find<View>(R.id.base_menu).click()
        body("/api/Person/SavePerson").let {
            assertEquals(2, it["OptType"].asInt)
            assertEquals("l2", it["Model"].asJsonObject["LevelId"].asString)
            assertEquals("r1", it["Model"].asJsonObject["TechRoomId"].asString)
            // The saved skill list carries ItemId and ItemName for each selected item.
            assertEquals("[{\"ItemId\":\"i2\",\"ItemName\":\"推拿\"}]", it["Item"].toString())
        }
        until { editor.isFinishing }
    }
}
